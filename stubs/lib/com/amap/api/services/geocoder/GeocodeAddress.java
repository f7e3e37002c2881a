// Stand-in for the AMap search SDK's GeocodeAddress (the app only keeps lists of them).
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
