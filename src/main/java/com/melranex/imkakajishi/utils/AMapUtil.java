/*
 * Converts a search-service coordinate into a map coordinate, and trims province, city and
 * district prefixes from an address using a reverse-geocode result.
 */
package com.melranex.imkakajishi.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 地图与搜索服务之间的坐标、地址转换
 */
public class AMapUtil {

    /**
     * 把搜索服务的坐标转成地图的坐标
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 去掉地址开头的省、市、区，例如"浙江省杭州市西湖区文三路"得到"文三路"。
     * 去掉后为空时返回原地址。
     */
    public static String getShortAddress(String address, RegeocodeResult result) {
        // Any missing input returns the address unchanged, null included.
        if (address == null || result == null || result.getRegeocodeAddress() == null) {
            return address;
        }
        String shortAddress = address;
        String[] prefixes = {result.getRegeocodeAddress().getProvince(),
                result.getRegeocodeAddress().getCity(),
                result.getRegeocodeAddress().getDistrict()};
        // Each prefix is matched against what remains after the earlier ones were removed, so a
        // prefix that is absent is skipped and the next one is tried on the same text.
        for (String prefix : prefixes) {
            if (prefix != null && !prefix.equals("") && shortAddress.startsWith(prefix)) {
                shortAddress = shortAddress.substring(prefix.length());
            }
        }
        // If every character was a prefix, the full address is returned instead of an empty
        // string.
        return shortAddress.equals("") ? address : shortAddress;
    }
}
