/*
 * Lets the user submit a quote for a repair order passed in as the "order" Intent extra. The
 * screen shows the order's number, time and title. It keeps a BaoJiaList of labour units with a
 * unit price plus a list of parts, and the parts picker can replace it through onActivityResult.
 * The quote button sends the labour figures, the parts as JSON, and the user's position and
 * address. Every reply's message is shown as a toast; a successful reply closes this screen and
 * opens the main screen.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaoJiaList;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.GongShi;
import com.melranex.imkakajishi.model.Order;
import com.melranex.imkakajishi.model.PeiJian;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.JsonUtils;

import java.util.ArrayList;

public class MyOrderBaojiaActivity extends BaseActivity implements View.OnClickListener, ITaskFinishListener {

    public static final int REQUEST_RESULT = 30002;
    /**
     * Request code for the parts picker, matched in onActivityResult.
     */
    private static final int REQUESTCODE_PEIJIAN = 30003;
    private TextView name, addtime, title;
    private RelativeLayout choose_peijian;
    private Button baojia;
    private Order order;
    private String uid, address;
    /**
     * Starts as an empty list; onCreate fills it and a picker result replaces it whole.
     */
    private BaoJiaList baojialist = new BaoJiaList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderbaojia);
        // initView reads this order's number, time and title, so it must run after this line and
        // the extra must be present.
        order = (Order) getIntent().getSerializableExtra("order");
        uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        address = MelranexApplication.getdUserInfo().getAddress();
        initTopBar();
        initView();

        // 数据给假数据
        GongShi gongshi = new GongShi();
        // The initial quote is 3 labour units at 100 each plus one part line of 2 units at 500; it
        // is kept until the picker returns a list.
        gongshi.setNumber("3");
        gongshi.setSingle_price("100");

        baojialist.setGongshi(gongshi);

        PeiJian peijian = new PeiJian();
        peijian.setName("轮胎");
        peijian.setPinpai("米其林");
        peijian.setNumbers("2");
        peijian.setPer("500");

        ArrayList<PeiJian> peijians = new ArrayList<>();
        peijians.add(peijian);

        baojialist.setPeijians(peijians);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.order_id);
        addtime = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.detail);
        choose_peijian = (RelativeLayout) findViewById(R.id.choose_peijian);
        baojia = (Button) findViewById(R.id.baojia);
        choose_peijian.setOnClickListener(this);
        baojia.setOnClickListener(this);

        name.setText(order.getSn());
        addtime.setText(order.getAddtime());
        title.setText(order.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.choose_peijian:// 打开选择配件页面
                Intent intent = new Intent(this, OfferDetailsActivity.class);
                startActivityForResult(intent, REQUESTCODE_PEIJIAN);

                break;
            case R.id.baojia:
                BaoJia();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_PEIJIAN:
                // With no returned Intent, the earlier quote is kept.
                if (data != null) {
                    baojialist = (BaoJiaList) data.getSerializableExtra("baojialist");
                }
                break;
        }
    }

    private void BaoJia() {
        // The labour unit price and count are sent as the strings they are stored as; the parts go
        // as one JSON array string.
        String per = baojialist.getGongshi().getSingle_price();
        String numbers = baojialist.getGongshi().getNumber();
        String peijian = JsonUtils.toJson(baojialist.getPeijians());
        String content = "备注内容";
        // Position comes from the stored user info, not from the application's latitude and
        // longitude getters.
        String lat = MelranexApplication.getdUserInfo().getLat();
        String lng = MelranexApplication.getdUserInfo().getLng();
        // The order id is turned into a string, and this activity receives the reply in
        // onTaskFinished.
        NetworkController.Editbaojia(MyOrderBaojiaActivity.this, order.getId() + "", uid, numbers, per, content, peijian, lat, lng, address, this);

    }

    @Override
    public void onTaskFinished(TaskResult result) {
        if (result != null && result.retObj != null) {
            BaseResponse response = (BaseResponse) result.retObj;
            // The server message is shown whether or not the code signals success.
            showToast(response.getMsg());
            if (response.getCode()) {
                // Finishing before starting the main screen means Back does not return to the
                // submitted quote.
                finish();
                Intent intent = new Intent(this, KakaMainActivity.class);
                startActivity(intent);
            }
        } else {
            // A missing result or payload counts as a network failure and leaves the screen open.
            Toast.makeText(MyOrderBaojiaActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
