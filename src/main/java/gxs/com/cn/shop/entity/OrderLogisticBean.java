/*
 * Read-only tracking reply: a success flag, a numeric state and a list of DataBean rows, each a
 * time and context text. An absent state reads as 0, and data is null rather than empty when
 * missing.
 */
package gxs.com.cn.shop.entity;

import java.util.List;

/**
 * Shipment tracking of an order; state is the carrier's status code 0-7.
 */
public class OrderLogisticBean {
    private boolean success;
    private int state;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public int getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
