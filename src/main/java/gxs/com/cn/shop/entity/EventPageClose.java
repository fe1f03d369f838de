package gxs.com.cn.shop.entity;

/**
 * Event asking the login screen to close.
 */
public class EventPageClose {
    private boolean close;

    /**
     * The flag is fixed at construction; the event cannot change afterwards.
     */
    public EventPageClose(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
