/*
 * Exposes three public static, non-final key strings that any class can read or reassign at
 * runtime.
 */
package gxs.com.cn.shop.util.payzfb;

public class Config {
    // Base64-encoded RSA private keys
    public static String paykey = "YOUR_PAY_PRIVATE_KEY";
    public static String my = "YOUR_MERCHANT_PRIVATE_KEY";
    public static String appid = "YOUR_APP_PRIVATE_KEY";
}
