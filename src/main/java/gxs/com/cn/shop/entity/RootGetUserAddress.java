/*
 * Read-only reply for the default address: a success flag, a message and a nested AddressBean with
 * id, contact name, phone, street and region parts.
 */
package gxs.com.cn.shop.entity;

/**
 * The member's default address; message is "还没默认地址" when there is none.
 */
public class RootGetUserAddress {
    private boolean success;
    private String message;
    /**
     * Null when the reply carries no address object, so check it before reading fields.
     */
    private AddressBean address;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public AddressBean getAddress() {
        return address;
    }

    public static class AddressBean {
        /**
         * An int, so a missing id reads as 0 rather than null.
         */
        private int ID;
        private String NAME;
        private String MOBILE;
        private String ADDRESS;
        private String PCADETAIL;
        private String CITY;
        private String AREA;

        public int getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public String getPCADETAIL() {
            return PCADETAIL;
        }

        public String getCITY() {
            return CITY;
        }

        public String getAREA() {
            return AREA;
        }
    }
}
