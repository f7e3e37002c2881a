// Stand-in for the AMap search SDK's RideRouteResult (only its listener callback is used; no search makes one).
package com.amap.api.services.route;

public class RideRouteResult {
}
