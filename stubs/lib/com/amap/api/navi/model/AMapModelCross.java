// Stand-in for the AMap navigation SDK's AMapModelCross (only passed to listeners; the stand-in makes none).
package com.amap.api.navi.model;

public class AMapModelCross {
}
