package gxs.com.cn.shop.entity;

/**
 * Holds no fields or methods; an instance carries no data.
 */
public class SmsObserver {
}
