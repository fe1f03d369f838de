package gxs.com.cn.shop.entity;

/**
 * Reply to a file upload (picUrl is the stored path) or to a member info update.
 */
public class RootUpLoad {
    private boolean success;
    /**
     * For a member info update only success is set; picUrl stays null.
     */
    private String picUrl;

    public boolean isSuccess() {
        return success;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
