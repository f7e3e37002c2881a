/*
 * Lets the driver publish a trip by picking a start region, a line, a departure time and a seat
 * count, then submitting them. The two region choices come back from child screens through
 * onActivityResult, using request codes 20000 and 20001. The time list is fetched for the chosen
 * line. Seats come from a fixed menu. submit checks the choices in order and returns RESULT_OK to
 * its caller once the server accepts the trip.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.PlanLine;
import com.melranex.imkakajishi.model.PlanStartRegion;
import com.melranex.imkakajishi.model.PlanTime;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.StringUtils;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlanAddActivity extends BaseNewActivity {

    /**
     * Filled only by onActivityResult; picking a new start region clears planLine, so a line
     * always belongs to the current region.
     */
    private PlanStartRegion planStartRegion;
    private PlanLine planLine;
    private ArrayList<PlanTime> planTimes;
    /**
     * Stays 0 until a seat count is picked, which is what submit checks.
     */
    private int number;
    TextView start_region;
    TextView end_region;
    TextView start_time;
    TextView seat_number;
    Switch auto_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("发布行程");
        setContentView(R.layout.activity_plan_add);
        ButterKnife.bind(this);
    }

    /**
     * The result comes back under request code 20000 and is read in onActivityResult.
     */
    public void action_start_region_click(){
        Intent i = new Intent(PlanAddActivity.this, PlanStartRegionActivity.class);
        startActivityForResult(i, 20000);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * The line picker gets the chosen start region as the "planStartRegion" extra and answers
     * under request code 20001.
     */
    public void action_end_region_click(){
        if (planStartRegion != null) {
            Intent i = new Intent(PlanAddActivity.this, PlanListsSelectActivity.class);
            i.putExtra("planStartRegion",planStartRegion);
            startActivityForResult(i, 20001);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            showToast("请先选择出发地区");
        }
    }

    /**
     * Needs a line because the departure times are fetched by planLine's id; a wait dialog shows
     * until the request ends.
     */
    public void action_start_time(){
        if (planLine == null) {
            showToast("请选择行程目的地");
            return;
        }
        WaitDialog.show(this,getString(R.string.loading));
        NetworkController.getPlanTimes(this, planLine.getId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<PlanTime>>>(){}.getType());
                if (app_response !=null){

                    if (app_response.isResult()) {
                        planTimes = (ArrayList<PlanTime>)app_response.getData();
                        List<CharSequence> lists = new ArrayList<>();
                        for (PlanTime planTime: planTimes){
                            lists.add(planTime.getTime());
                        }
                        // Choosing an item only writes its text into start_time, and submit sends
                        // that text as the departure time.
                        BottomMenu.show(PlanAddActivity.this,lists , new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                start_time.setText(text);
                            }
                        }).setTitle("选择出发时间");

                    } else {
                        showToast(app_response.getMessage());
                    }
                }else{
                    showToast(getString(R.string.network_error));
                }
            }
        });
    }

    public void action_seat_number(){
        if (planLine == null) {
            showToast("请选择行程目的地");
            return;
        }
        List<CharSequence> lists = new ArrayList<>();
        // Makes "1人" through "6人", so the menu index 0..5 becomes a seat count of 1..6 through
        // index+1.
        for (int i=1;i<7;i++){
            lists.add(String.format("%d人",i));
        }
        BottomMenu.show(PlanAddActivity.this,lists , new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                seat_number.setText(text);
                number = index+1;
            }
        }).setTitle("行程可提供的座位总数");
    }

    /**
     * Checks run in the same order as the form is filled, so only the first missing choice is
     * reported.
     */
    public void submit(){
        if (planStartRegion==null){
            showToast("请选择出发地");
            return;
        }
        if (planLine==null){
            showToast("请选择抵达地");
            return;
        }
        if (StringUtils.isEmpty(start_time.getText().toString())){
            showToast("请选择出发时间");
            return;
        }
        if (number<=0){
            showToast("请选择可载人数");
            return;
        }
        // The switch is sent as 1 when checked and 0 otherwise.
        int auto = 0;
        if (auto_publish.isChecked()){
            auto=1;
        }
        WaitDialog.show(this,getString(R.string.submitting));
        NetworkController.addPlan(PlanAddActivity.this, planLine.getId(), number, start_time.getText().toString(),auto, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                if (app_response !=null){

                    if (app_response.isResult()) {
                        Intent intent = new Intent();
                        // Success returns RESULT_OK with an empty intent, so the caller can
                        // refresh; a false result shows the server message and keeps the form
                        // open.
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        showToast(app_response.getMessage());
                    }
                }else{
                    showToast(getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Canceled pickers change nothing, and each request code updates only its own choice.
        if(resultCode==RESULT_OK){
            if (requestCode == 20000){
                planStartRegion = (PlanStartRegion)data.getSerializableExtra("plan_start_region");
                if (planStartRegion !=null){
                    start_region.setText(String.format("%s",planStartRegion.getStart_region()));
                    // A new start region drops the chosen line and clears its text, so the
                    // destination must be picked again for that region.
                    planLine = null;
                    end_region.setText("");
                }
            }
            if (requestCode == 20001){
                planLine = (PlanLine)data.getSerializableExtra("planLine");
                if (planLine !=null){
                    end_region.setText(String.format("%s",planLine.getEnd_region()));
                }
            }
        }
    }
}
