/*
 * Hashes a string with MD5 and returns the digest as a lowercase hex string.
 */
package gxs.com.cn.shop.util.payweixin;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写MD5，charsetname为空时用默认编码
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetname == null || "".equals(charsetname) ? origin.getBytes() : origin.getBytes(charsetname);
            // The signum 1 makes the digest positive, and %032x left-pads with zeros so digests
            // starting with zero bytes still give 32 characters.
            return String.format("%032x", new BigInteger(1, md.digest(bytes)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
