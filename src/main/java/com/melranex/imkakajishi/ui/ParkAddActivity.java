/*
 * Collects a new parking lot's details and submits them to the server. A dialog sets the numeric
 * type code, and a PositionActivity result sets the address, coordinates and region fields. The
 * submit handler reads those fields together with the text inputs and the switch. It checks them
 * in a fixed order and sends AddUserPark only when none is empty. A successful reply closes the
 * screen and shows the server's message.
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
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class ParkAddActivity extends BaseNewActivity {

    private EditText name;
    private EditText dianhua;
    private EditText dizhi;
    private EditText leixing;
    private TextView wancheng;
    private EditText shuliangtxt;
    /**
     * Address returned by PositionActivity; it stays null until a position is picked, which the
     * submit check rejects.
     */
    private String addressstring;
    private Switch switch4;
    private EditText danjia;
    /**
     * These are 0.0 until onActivityResult parses the picked coordinates; they are sent as
     * strings.
     */
    private double lat;
    private double lng;
    /**
     * The province, city and district fields are all set from the same position result.
     */
    private String province;
    private String city;
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_add);
        initTopBar("添加停车场");
        name = (EditText) findViewById(R.id.name);
        dianhua = (EditText) findViewById(R.id.dianhua);
        dizhi = (EditText) findViewById(R.id.dizhi);
        leixing = (EditText) findViewById(R.id.leixing);
        danjia=(EditText) findViewById(R.id.danjia);
        wancheng = (TextView) findViewById(R.id.wancheng);
        shuliangtxt = (EditText) findViewById(R.id.shuliang);
        switch4 = (Switch) findViewById(R.id.switch4);

        // The type field cannot take focus, so a tap opens the choice dialog instead of the
        // keyboard; the address field below is set up the same way.
        leixing.setClickable(true);
        leixing.setFocusableInTouchMode(false);
        leixing.setFocusable(false);
        leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(ParkAddActivity.this);

                // The item order defines the type code as index + 1. Example: choosing the third
                // item stores 3.
                final String[] items = {"室内收费停车场", "室外收费停车场", "商户消费免费停车"};

                builder.setTitle("选择类型");
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // A 1-based code is stored so that the field's default of 0 can mean
                        // "nothing chosen", which submit rejects.
                        selectleixing=which+1;
                        leixing.setText(items[which]);
                    }
                });
                builder.show();

            }
        });

        dizhi.setClickable(true);
        dizhi.setFocusableInTouchMode(false);
        dizhi.setFocusable(false);
        dizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkAddActivity.this, PositionActivity.class);
                intent.putExtra("lat", "");
                intent.putExtra("lng", "");
                intent.putExtra("address", "");
                intent.putExtra("isShowPos", false);
                // This request code must match the case in onActivityResult for the picked
                // position to be applied.
                startActivityForResult(intent,10089);
            }
        });


        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This expects getdUserInfo() to return the logged-in user's info.
                String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                String parking_name = name.getText().toString();
                String address = addressstring;
                String telephone = dianhua.getText().toString();
                String shuliang = shuliangtxt.getText().toString();
                String type = String.valueOf(selectleixing);
                String guding;
                // The switch state is sent as "1" or "0".
                if (switch4.isChecked()) {
                    guding = "1";
                } else {
                    guding = "0";
                }
                // The same fixed space name is sent with every new lot.
                String cheweiname="停车位";

                String unit_price=danjia.getText().toString();


                // Only the first empty field is reported, in the order name, address, phone,
                // count, type, price. Values are checked for emptiness only.
                if (parking_name.equals("")) {
                    showToast("请填写停车场名称");
                } else if (address == null || address.equals("")) {
                    showToast("请选择位置");
                } else if (telephone.equals("")) {
                    showToast("请填写联系电话");
                } else if (shuliang.equals("")) {
                    showToast("请填写停车位数量");
                } else if (type.equals("0")||type.equals("")) {
                    showToast("请选择停车场类型");
                } else if (unit_price.equals("")) {
                    showToast("请填写停车单价");
                } else {
                    // The progress dialog is dismissed in the callback for every outcome.
                    showProgressDialog("数据提交中 ...");
                    NetworkController.AddUserPark(ParkAddActivity.this, userid, parking_name, address, telephone,
                            String.valueOf(lat), String.valueOf(lng),province,city,district,shuliang, type, guding,cheweiname,unit_price,
                            new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult result) {
                                    dismissProgressDialog();
                                    // With no result the dialog closes silently and the form stays
                                    // filled for another try.
                                    if (result == null || result.retObj == null) {
                                        return;
                                    }
                                    BaseResponse baseResponse = (BaseResponse) result.retObj;
                                    // getCode() is the success flag. On success the screen
                                    // finishes and the message is still shown as a toast.
                                    if (baseResponse.getCode()) {
                                        finish();
                                        showToast(baseResponse.getMsg());
                                    } else {
                                        showToast(baseResponse.getMsg());
                                    }
                                }
                            });
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the previous address and coordinates unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10089:
                    String latitude_string = intent.getStringExtra("pos_lat");
                    String longitude_string = intent.getStringExtra("pos_lng");
                    String province=intent.getStringExtra("pos_province");
                    String city=intent.getStringExtra("pos_city");
                    String address_string = intent.getStringExtra("pos_address");
                    String district=intent.getStringExtra("pos_district");
                    dizhi.setText(address_string);
                    // The pos_lat and pos_lng extras must be numeric strings, because
                    // Double.valueOf throws otherwise.
                    lat=Double.valueOf(latitude_string);
                    lng=Double.valueOf(longitude_string);
                    addressstring=address_string;

                    // Qualified with the activity instance because the local variables above
                    // shadow these fields.
                    ParkAddActivity.this.province=province;
                    ParkAddActivity.this.city=city;
                    ParkAddActivity.this.district=district;
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * The default 0 means no type has been chosen yet; the type dialog sets it and submit reads
     * it.
     */
    private  int selectleixing;
}
