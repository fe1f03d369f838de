package gxs.com.cn.shop.entity;

/**
 * Alipay pre-pay reply; info is the signed order string.
 */
public class RootPayInfo {
    private boolean success;
    private String message;
    /**
     * Pass info on unchanged; any edit breaks its signature.
     */
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }
}
