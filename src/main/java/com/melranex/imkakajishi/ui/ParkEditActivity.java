/*
 * Lets the user edit an existing parking lot that arrives as a serialized Park in the "ParkInfo"
 * extra, and prefills the form from the park and its first park space entry. The type is picked
 * from a dialog that stores which + 1 in selectleixing. The location is picked in PositionActivity
 * and comes back through onActivityResult under request code 10089. Both write fields that are
 * read only when wancheng is tapped. That tap checks the inputs in order, shows a toast and stops
 * at the first failure, and otherwise sends every value to NetworkController.EditUserPark, closing
 * the screen when the response code is true.
 */
package com.melranex.imkakajishi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.Park;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class ParkEditActivity extends BaseNewActivity {

    private EditText name;
    private EditText dianhua;
    private EditText dizhi;
    private EditText leixing;
    private EditText danjia;
    private TextView wancheng;
    private EditText shuliangtxt;
    /**
     * Coordinates start at 0.0, and the submit check treats exactly 0.0 as no location chosen.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    private String province;
    private String city;
    private String district;
    /**
     * This is the address that gets submitted, not the dizhi text; onActivityResult updates both
     * together.
     */
    private String addressstring = "";
    private Switch switch4;
    private Park mPark;
    /**
     * 0 means no type chosen yet; 1 to 3 follow the order of the dialog items.
     */
    private int selectleixing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_add);

        initTopBar("编辑停车场");
        // The code below requires this extra to be present with at least one park space entry,
        // because it calls get(0) without checking.
        mPark = (Park) getIntent().getSerializableExtra("ParkInfo");

        name = findViewById(R.id.name);
        dianhua = findViewById(R.id.dianhua);
        dizhi = findViewById(R.id.dizhi);
        leixing = findViewById(R.id.leixing);
        danjia = findViewById(R.id.danjia);
        wancheng = findViewById(R.id.wancheng);
        shuliangtxt = findViewById(R.id.shuliang);
        switch4 = findViewById(R.id.switch4);
        name.setText(mPark.getParking_name());
        dianhua.setText(mPark.getTelephone());
        dizhi.setText(mPark.getAddress());
        if (mPark.getPark_space().get(0).getType() == 1) {
            leixing.setText("室内收费停车场");
        } else if (mPark.getPark_space().get(0).getType() == 2) {
            leixing.setText("室外收费停车场");
        } else if (mPark.getPark_space().get(0).getType() == 3) {
            leixing.setText("商户消费免费停车");
        }
        // The park stores its coordinates as strings, so they are parsed here; a non-numeric value
        // throws NumberFormatException.
        lat = Double.valueOf(mPark.getLat());
        lng = Double.valueOf(mPark.getLng());
        province = mPark.getProvince();
        city = mPark.getCity();
        district = mPark.getDistrict();
        addressstring = mPark.getAddress();
        selectleixing = mPark.getPark_space().get(0).getType();
        // Only guding == 1 turns the switch on; every other value leaves it off.
        switch4.setChecked(mPark.getPark_space().get(0).getGuding() == 1);
        danjia.setText(String.valueOf(mPark.getPark_space().get(0).getUnit_price()));

        // Clickable but not focusable, so a tap opens the type dialog instead of a keyboard.
        leixing.setClickable(true);
        leixing.setFocusableInTouchMode(false);
        leixing.setFocusable(false);
        leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //声明一个创建警告框的构造器
                AlertDialog.Builder builder = new AlertDialog.Builder(ParkEditActivity.this);
                String[] items = new String[]{"室内收费停车场",
                        "室外收费停车场",
                        "商户消费免费停车"};
                builder.setTitle("选择类型");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectleixing = which + 1;
                        leixing.setText(items[which]);
                    }
                });
                builder.show();
            }
        });
        shuliangtxt.setText(String.valueOf(mPark.getPark_space().get(0).getShuliang()));
        // dizhi is set up the same way, so a tap opens the position picker instead of allowing
        // typed input.
        dizhi.setClickable(true);
        dizhi.setFocusableInTouchMode(false);
        dizhi.setFocusable(false);
        dizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParkEditActivity.this, PositionActivity.class);
                intent.putExtra("lat", "");
                intent.putExtra("lng", "");
                intent.putExtra("address", "");
                intent.putExtra("isShowPos", false);
                // This request code must match the case handled in onActivityResult, or the picked
                // location is dropped.
                startActivityForResult(intent, 10089);
            }
        });
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All values are read at tap time; address comes from addressstring, which only
                // the prefill and the picker result change.
                String parking_id = String.valueOf(mPark.getId());
                String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                String parking_name = name.getText().toString();
                String address = addressstring;
                String telephone = dianhua.getText().toString();
                String shuliang = shuliangtxt.getText().toString();
                String type = String.valueOf(selectleixing);
                String guding;
                if (switch4.isChecked()) {
                    guding = "1";
                } else {
                    guding = "0";
                }
                // The space name is a fixed constant and is not taken from the form.
                String cheweiname = "停车位";
                String unit_price = danjia.getText().toString();
                if (parking_name.equals("")) {
                    showToast("请填写停车场名称");
                    return;
                }
                // The location counts as unset if the address is empty or either coordinate is
                // exactly 0.0, so a park loaded with lat "0" has to be picked again before saving.
                if (address.equals("") || lat == 0.0 || lng == 0.0) {
                    showToast("请重新设置您的位置");
                    return;
                }
                if (telephone.equals("")) {
                    showToast("请填写联系电话");
                    return;
                }
                if (shuliang.equals("")) {
                    showToast("请填写停车位数量");
                    return;
                }
                // "0" is the initial selectleixing, which remains when neither the stored data nor
                // the dialog gave a type.
                if (type.equals("0") || type.equals("")) {
                    showToast("请选择停车场类型");
                    return;
                }
                if (unit_price.equals("")) {
                    showToast("请填写停车单价");
                    return;
                }
                showProgressDialog("数据提交中 ...");
                NetworkController.EditUserPark(ParkEditActivity.this, parking_id, userid, parking_name, address, telephone, String.valueOf(lat), String.valueOf(lng), province, city, district, shuliang, type, guding, cheweiname, unit_price, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        // The progress dialog is dismissed first, so it closes whatever the
                        // result.
                        dismissProgressDialog();
                        // A null result or retObj shows nothing and keeps the screen open with its
                        // edits.
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode() == true) {
                                finish();
                                showToast(response.getMsg());
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored, so the previous location stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10089:
                    // 反馈地址
                    String pos_lat = data.getStringExtra("pos_lat");
                    String pos_lng = data.getStringExtra("pos_lng");
                    String pos_province = data.getStringExtra("pos_province");
                    String pos_city = data.getStringExtra("pos_city");
                    String pos_address = data.getStringExtra("pos_address");
                    String pos_district = data.getStringExtra("pos_district");

                    // All six location values are replaced together, so the submitted address,
                    // coordinates and region come from the same pick.
                    dizhi.setText(pos_address);
                    lat = Double.valueOf(pos_lat);
                    lng = Double.valueOf(pos_lng);
                    addressstring = pos_address;
                    province = pos_province;
                    city = pos_city;
                    district = pos_district;
                    break;
                default:
                    break;

            }
        }
    }

}
