/*
 * Shows the current user's parking lot on an AMap map together with a text summary. Each onResume
 * requests the user's park list, and the first park becomes mPark. That park drives init (one-time
 * map setup, camera move and marker), the summary fields, and the extra passed to the edit screen.
 * The three panels stay hidden until a response arrives. An empty list shows nodata, and a null
 * result shows a network error toast and closes the activity. The MapView needs its lifecycle
 * forwarded, so every activity callback below passes it on.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Park;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.utils.MapUtils;

import java.util.ArrayList;

public class ParkManageIndexActivity extends BaseNewActivity implements
        AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * The single marker on the map; addMaker replaces it on every refresh.
     */
    private Marker marker;
    private ArrayList<Park> ParkLists;
    private LinearLayout hasdata;
    private LinearLayout nodata;
    private LinearLayout noaotilamn;
    private TextView name;
    private TextView dianhua;
    private TextView dizhi;
    private TextView leixing;
    private TextView danjia;
    private TextView editbtn;
    private TextView addbtn;
    private TextView shuliang;
    private TextView jifei;
    /**
     * Stays null until the first non-empty response, and is then replaced by the first park on
     * each refresh.
     */
    private Park mPark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("停车场设置");
        setContentView(R.layout.activity_park_manage_index);
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used in init.
        mapView.onCreate(savedInstanceState);

        hasdata = findViewById(R.id.hasdata);
        nodata = findViewById(R.id.nodata);
        noaotilamn = findViewById(R.id.noaotilamn);
        name = findViewById(R.id.name);
        dianhua = findViewById(R.id.dianhua);
        dizhi = findViewById(R.id.dizhi);
        leixing = findViewById(R.id.leixing);
        danjia = findViewById(R.id.danjia);
        editbtn = findViewById(R.id.editbtn);
        addbtn = findViewById(R.id.addbtn);
        shuliang = findViewById(R.id.shuliang);
        jifei = findViewById(R.id.jifei);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParkManageIndexActivity.this, ParkAddActivity.class);
                startActivity(intent);
            }
        });
        editbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParkManageIndexActivity.this, ParkEditActivity.class);
                // The key must match the "ParkInfo" extra that ParkEditActivity reads in its
                // onCreate.
                intent.putExtra("ParkInfo", mPark);
                startActivity(intent);
            }
        });
        // All panels are hidden until getData has a result that decides which of them to show.
        hasdata.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        noaotilamn.setVisibility(View.GONE);

        ParkLists = new ArrayList<>();

    }

    private void init() {
        // init runs after every successful load, so the map listeners are attached only the first
        // time; later calls only move the camera and redraw the marker.
        if (this.aMap == null) {
            aMap = mapView.getMap();
            UiSettings setting = aMap.getUiSettings();
            setting.setScaleControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
        }
        String latitude = mPark.getLat();
        String longitude = mPark.getLng();
        // Opens at zoom 12; a marker tap zooms in to 18.
        MapUtils.moveToPosition(aMap,
                Double.valueOf(latitude),
                Double.valueOf(longitude), 12);
        addMaker();
    }

    private void addMaker() {
        // Removing the old marker first stops repeated onResume refreshes from stacking markers at
        // the same spot.
        if (marker != null) {
            marker.remove();
        }
        double lat = Double.valueOf(mPark.getLat());
        double lng = Double.valueOf(mPark.getLng());

        // The icon follows the park's own getType, while the text summary uses the first park
        // space's type; any code other than 1 to 3 falls back to the park_s_1 icon.
        if (mPark.getType() == 1) {
            marker = MapUtils.addMarker(aMap, new LatLng(lat, lng),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_1),
                    mPark.getParking_name(),
                    mPark.getAddress());
        } else if (mPark.getType() == 2) {
            marker = MapUtils.addMarker(aMap, new LatLng(lat, lng),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_2),
                    mPark.getParking_name(),
                    mPark.getAddress());
        } else if (mPark.getType() == 3) {
            marker = MapUtils.addMarker(aMap, new LatLng(lat, lng),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_3),
                    mPark.getParking_name(),
                    mPark.getAddress());
        } else {
            marker = MapUtils.addMarker(aMap, new LatLng(lat, lng),
                    BitmapDescriptorFactory.fromResource(R.drawable.park_s_1),
                    mPark.getParking_name(),
                    mPark.getAddress());
        }

        // Attaching the park lets getInfoWindow read it back from the marker.
        marker.setObject(mPark);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloading on every resume lets changes made in ParkAddActivity or ParkEditActivity
        // appear on return.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        MapUtils.moveToPosition(aMap, marker.getPosition().latitude, marker.getPosition().longitude, 18);
        // Returning true marks the click as handled, after the info window has been shown and the
        // camera zoomed to 18 here.
        return true;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // This local shadows the field and reads the park attached to this marker in addMaker.
        Park mPark = (Park) marker.getObject();
        View holeView = LayoutInflater.from(this).inflate(
                R.layout.view_jishi_marker_detail, null);
        SyncCircleImageView touxiang = holeView.findViewById(R.id.touxiang);
        TextView Parkmingcheng = holeView.findViewById(R.id.jishimingcheng);
        TextView jianjie = holeView.findViewById(R.id.jianjie);

        Parkmingcheng.setText(mPark.getParking_name());
        jianjie.setText(mPark.getAddress());
        touxiang.loadImageFromURL(mPark.getCity(), R.drawable.avatar);

        return holeView;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null is fine here, because getInfoWindow already supplies the whole window
        // view.
        return null;
    }

    private void getData() {
        // The user id is read once when the request is built, not when the callback runs.
        final String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        showProgressDialog("数据载入中 ...");
        NetworkController.getUserParkList(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {
                    ParkLists = (ArrayList<Park>) taskResult.retObj;

                    if (ParkLists != null && ParkLists.size() > 0) {
                        noaotilamn.setVisibility(View.VISIBLE);
                        hasdata.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);

                        // Only the first park is shown; any further parks in the list are ignored.
                        mPark = ParkLists.get(0);
                        // mPark must be assigned before init, because init and addMaker read its
                        // coordinates.
                        init();
                        name.setText(mPark.getParking_name());
                        dianhua.setText("电话：" + mPark.getTelephone());
                        dizhi.setText("地址：" + mPark.getAddress());
                        // The first park space entry must exist, because count, price, type and
                        // billing are all read from get(0).
                        shuliang.setText("车位：" + mPark.getPark_space().get(0).getShuliang() + " 个");
                        danjia.setText("单价：" + mPark.getPark_space().get(0).getUnit_price() + " 元");
                        if (mPark.getPark_space().get(0).getType() == 1) {
                            leixing.setText("类型：" + "室内收费停车场");
                        } else if (mPark.getPark_space().get(0).getType() == 2) {
                            leixing.setText("类型：" + "室外收费停车场");
                        } else if (mPark.getPark_space().get(0).getType() == 3) {
                            leixing.setText("类型：" + "商户消费免费停车");
                        }
                        // Only guding == 1 selects the first billing label; every other value
                        // shows the hourly label.
                        if (mPark.getPark_space().get(0).getGuding() == 1) {
                            jifei.setText("计费：" + "固定金额停车费用方式");
                        } else {
                            jifei.setText("计费：" + "计时收费方式（按小时计费）");
                        }


                    } else {
                        noaotilamn.setVisibility(View.GONE);
                        hasdata.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);

                    }
                } else {
                    // A null result or retObj is treated as a network failure, so the screen
                    // closes instead of showing empty panels.
                    showToast(R.string.network_error);
                    finish();
                }
            }
        }, userid);
    }
}
