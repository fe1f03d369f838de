package gxs.com.cn.shop.entity;

/**
 * Event carrying the WeChat pay result code (0 paid, -1 failed, -2 cancelled).
 */
public class EventMsg {
    private int position;

    /**
     * position holds the payment result code, not a list index.
     */
    public EventMsg(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
