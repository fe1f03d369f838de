/*
 * Holds one product's name, price, number, class name, id and URL as plain fields with matching
 * getters and setters, with no validation or derivation. It repeats six fields of
 * MallOrderInfoBean.OrderDetailBean with the same names and types, but nothing here converts
 * between the two.
 */
package gxs.com.cn.shop.entity;

public class ProductBean {
    private String PRODUCT_NAME;
    /**
     * Unset, this reads as 0.0. Because it is a double, a value such as 12.5 keeps its fraction.
     */
    private double PRODUCT_PRICE;
    private int PRODUCT_NUMBER;
    private String CLASS_NAME;
    private int PRODUCT_ID;
    private String PRODUCT_URL;

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public void setPRODUCT_NAME(String PRODUCT_NAME) {
        this.PRODUCT_NAME = PRODUCT_NAME;
    }

    public double getPRODUCT_PRICE() {
        return PRODUCT_PRICE;
    }

    public void setPRODUCT_PRICE(double PRODUCT_PRICE) {
        this.PRODUCT_PRICE = PRODUCT_PRICE;
    }

    public int getPRODUCT_NUMBER() {
        return PRODUCT_NUMBER;
    }

    public void setPRODUCT_NUMBER(int PRODUCT_NUMBER) {
        this.PRODUCT_NUMBER = PRODUCT_NUMBER;
    }

    public String getCLASS_NAME() {
        return CLASS_NAME;
    }

    public void setCLASS_NAME(String CLASS_NAME) {
        this.CLASS_NAME = CLASS_NAME;
    }

    public int getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public void setPRODUCT_ID(int PRODUCT_ID) {
        this.PRODUCT_ID = PRODUCT_ID;
    }

    public String getPRODUCT_URL() {
        return PRODUCT_URL;
    }

    public void setPRODUCT_URL(String PRODUCT_URL) {
        this.PRODUCT_URL = PRODUCT_URL;
    }
}
