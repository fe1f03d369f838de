package gxs.com.cn.shop.entity;

/**
 * The same city list reply as RootCityData.
 */
public class RootCityList extends RootCityData {
}
