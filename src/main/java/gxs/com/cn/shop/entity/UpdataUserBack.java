package gxs.com.cn.shop.entity;

/**
 * Reply to updating member info; type names the field changed (nickname, sex, userAvatar...).
 */
public class UpdataUserBack {
    private boolean success;
    private String message;
    /**
     * type names the changed field, so one handler can tell replies apart.
     */
    private String type;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
