/*
 * Shows a finished ride order for settlement. It loads the order named by the order_id extra and
 * fills the labels. It lets the driver change the mileage charge or enter four extra fees, then
 * sends the confirmed fees to the server. Extra fees are held in two sets of fields: the working
 * values (tingchefee and the others) follow the dialog inputs as they are typed, and the f_ values
 * change only when the dialog's submit button is pressed. Only the f_ values reach the local order
 * totals and the final DriverConfirmFee request, and success there opens the payment screen and
 * closes this one.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.StringUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import okhttp3.Call;

/**
 * Each server call starts with WaitDialog.show, and every onError and onResponse path dismisses it
 * first, so the indicator does not stay up after a reply or an error.
 */
public class ChuxingOrderFinishActivity extends BaseNewActivity {
    /**
     * Defaults to 0 when the launching intent has no order_id extra; every request and the
     * fee-detail URL use this value.
     */
    private int order_id;
    /**
     * Null until the first successful load; btn_amount_click and btn_submit_click return early
     * while it is null, and the dialog's submit only updates labels once it is set.
     */
    private ChuxingOrder mChuxingOrder;

    /**
     * Label and row views assigned by the binding class when ButterKnife.bind runs; unbind sets
     * them back to null.
     */
    TextView order_sn;
    TextView passenger;
    TextView reservationtime;
    TextView start_address;
    TextView end_address;
    TextView lichengfeiyong;
    TextView other_amount;
    TextView zongjine;
    RelativeLayout btn_lichengfeiyong;
    RelativeLayout btn_other_amount;

    /**
     * Dialog views, looked up again each time the extra-fee dialog is bound, so they always point
     * at the most recently shown dialog.
     */
    private EditText tingchefei;
    private EditText xichefei;
    private EditText guolufei;
    private EditText qitafei;
    private TextView hejifeiyong;

    /**
     * Working values, rewritten on every keystroke in the dialog and reset from the f_ values each
     * time it opens; closing without submit leaves them changed but unused.
     */
    private float tingchefee = 0;
    private float xichefee = 0;
    private float guolufee = 0;
    private float qitafee = 0;
    /**
     * Committed values, changed only by the dialog's submit button; they seed the dialog inputs
     * and are what DriverConfirmFee sends.
     */
    private float f_tingchefee = 0;
    private float f_xichefee = 0;
    private float f_guolufee = 0;
    private float f_qitafee = 0;

    /**
     * Whole numbers for the dialog inputs, so a fee of 12 shows as "12" rather than "12.0".
     */
    private final DecimalFormat decimalFormat_0 = new DecimalFormat("0");
    /**
     * Two decimals for the running total, so 12.5 shows as "12.50".
     */
    private final DecimalFormat decimalFormat_2 = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("订单结算");

        order_id = getIntent().getIntExtra("order_id", 0);

        // ButterKnife.bind must follow setContentView because the binding looks views up in the
        // window's decor view, and a required view that is not found throws.
        setContentView(R.layout.activity_chuxing_order_jiesuan);
        ButterKnife.bind(this);

        // The order loads asynchronously, so the labels stay empty until setData runs in the
        // success callback.
        GetOrderInfo();
    }

    /**
     * Fetches the order and, on a successful result, replaces mChuxingOrder and refills the
     * screen; it is also called again after a mileage-fee change so the labels show the amounts
     * the server now reports.
     */
    private void GetOrderInfo() {
        WaitDialog.show(ChuxingOrderFinishActivity.this, getString(R.string.loading));

        NetworkController.getCurrentOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                WaitDialog.dismiss();
                ToastUtil.error(ChuxingOrderFinishActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String s, int i) {
                WaitDialog.dismiss();

                Type type = new TypeToken<BaseResponse<ChuxingOrder>>() {
                }.getType();
                BaseResponse<ChuxingOrder> response = JsonUtils.fromJson(s, type);
                // A failed result shows the server's message, while a reply that fromJson returns
                // as null only dismisses the wait indicator.
                if (response != null && response.isResult()) {
                    mChuxingOrder = response.getData();
                    setData();
                } else if (response != null) {
                    ToastUtil.error(ChuxingOrderFinishActivity.this, response.getMessage());
                }
            }
        });
    }

    /**
     * Fills every label from mChuxingOrder and does nothing while it is null.
     */
    private void setData() {
        if (mChuxingOrder != null) {
            order_sn.setText(String.format("单号：%s", mChuxingOrder.getSn()));
            reservationtime.setText(String.format("时间：%s", mChuxingOrder.getReservationtime()));
            passenger.setText(String.format("乘客：%s（共%s人）", mChuxingOrder.getPassenger_name(), mChuxingOrder.getPassenger_count()));
            lichengfeiyong.setText(String.format("行程费用：¥%s元", mChuxingOrder.getXingchengamount()));
            other_amount.setText(String.format("额外费用：¥%s元", mChuxingOrder.getEwaiamount()));
            zongjine.setText(String.format("订单总额：¥%s元", mChuxingOrder.getTotalamount()));
            start_address.setText(mChuxingOrder.getSaddress());
            end_address.setText(mChuxingOrder.getEaddress());
            // For orders whose source equals this one value, both fee-edit rows are hidden and
            // disabled, so neither editor can be opened; any other source shows and enables them.
            if (mChuxingOrder.getOrder_from().equals("遵行无忧")) {
                btn_lichengfeiyong.setEnabled(false);
                btn_other_amount.setEnabled(false);
                btn_lichengfeiyong.setVisibility(View.GONE);
                btn_other_amount.setVisibility(View.GONE);
            } else {
                btn_lichengfeiyong.setEnabled(true);
                btn_other_amount.setEnabled(true);
                btn_lichengfeiyong.setVisibility(View.VISIBLE);
                btn_other_amount.setVisibility(View.VISIBLE);
            }
            // The spoken prompt is skipped when no MainActivity instance is available.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().SpeechText("行程结束请确认订单费用信息！");
            }
        }
    }

    /**
     * Sums the four working values, not the committed ones, so the dialog total follows the inputs
     * as they are typed; for example 10 + 0 + 2.5 + 0 shows "¥12.50元".
     */
    private void CalOtherAmount() {
        float fee = tingchefee + xichefee + guolufee + qitafee;
        hejifeiyong.setText(String.format("¥%s元", decimalFormat_2.format(fee)));
    }

    /**
     * Text that is not a number, such as "." or "-" typed partway through an entry, counts as 0
     * instead of throwing out of the text watcher.
     */
    private float parseFee(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whole values use the no-decimal format, so 12.0f becomes "12"; others keep Float's own
     * string, so 12.5f becomes "12.5".
     */
    private String formatFee(float fee) {
        return fee == (int) fee ? decimalFormat_0.format(fee) : String.valueOf(fee);
    }

    /**
     * Offers one menu entry; choosing it (index 0) posts editOrderFeeType for this order with 1
     * and 0.0F, then reloads the order on success.
     */
    public void btn_lichengfeiyong_click() {
        BottomMenu.show(ChuxingOrderFinishActivity.this, "修改里程费", new String[]{"按【预估费用】结算"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    WaitDialog.show(ChuxingOrderFinishActivity.this, getString(R.string.posting));
                    NetworkController.editOrderFeeType(order_id, 1, 0.0F, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            WaitDialog.dismiss();
                            ToastUtil.error(ChuxingOrderFinishActivity.this, getString(R.string.network_error));
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            WaitDialog.dismiss();
                            Type type = new TypeToken<BaseResponse<String>>(){}.getType();
                            BaseResponse<String> response = JsonUtils.fromJson(s, type);
                            // Any parsed reply has its message spoken, whether or not it
                            // succeeded; a failure also shows that message as a toast, and a null
                            // reply shows the network error instead.
                            if (response != null) {
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().SpeechText(response.getMessage());
                                }
                                if (response.isResult()) {
                                    GetOrderInfo();
                                } else {
                                    showToast(response.getMessage());
                                }
                            } else {
                                ToastUtil.error(ChuxingOrderFinishActivity.this, getString(R.string.network_error));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens a non-cancelable dialog with four fee inputs and a live total.
     */
    public void btn_other_amount_click() {
        CustomDialog.show(this, R.layout.activity_chuxing_order_jiesuanfeiyong, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                tingchefei = (EditText) v.findViewById(R.id.tingchefei);
                xichefei = (EditText) v.findViewById(R.id.xichefei);
                guolufei = (EditText) v.findViewById(R.id.guolufei);
                qitafei = (EditText) v.findViewById(R.id.qitafei);
                hejifeiyong = (TextView) v.findViewById(R.id.hejifeiyong);

                // Inputs are seeded from the committed values, unrounded.
                tingchefei.setText(formatFee(f_tingchefee));
                xichefei.setText(formatFee(f_xichefee));
                guolufei.setText(formatFee(f_guolufee));
                qitafei.setText(formatFee(f_qitafee));

                // Watchers are added after the inputs are seeded, so the setText calls above do
                // not fire them; the working values are copied from the committed ones below
                // instead.
                tingchefei.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing a field sets its working value to 0 and recomputes the total.
                        if (StringUtils.isNotEmpty(s.toString())) {
                            tingchefee = parseFee(s.toString());
                        } else {
                            tingchefee = 0;
                        }
                        CalOtherAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                xichefei.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (StringUtils.isNotEmpty(s.toString())) {
                            xichefee = parseFee(s.toString());
                        } else {
                            xichefee = 0;
                        }
                        CalOtherAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                guolufei.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (StringUtils.isNotEmpty(s.toString())) {
                            guolufee = parseFee(s.toString());
                        } else {
                            guolufee = 0;
                        }
                        CalOtherAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                qitafei.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (StringUtils.isNotEmpty(s.toString())) {
                            qitafee = parseFee(s.toString());
                        } else {
                            qitafee = 0;
                        }
                        CalOtherAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Discards edits left over from a dialog that was closed without submit, so the
                // live total starts from the committed fees.
                tingchefee = f_tingchefee;
                xichefee = f_xichefee;
                guolufee = f_guolufee;
                qitafee = f_qitafee;

                CalOtherAmount();

                Button btn_close = (Button) v.findViewById(R.id.btn_close);
                Button btn_submit = (Button) v.findViewById(R.id.btn_submit);

                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing keeps the committed values, so the order totals on screen are
                        // unchanged.
                        dialog.doDismiss();
                    }
                });

                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HideKeyboard(tingchefei);
                        HideKeyboard(xichefei);
                        HideKeyboard(guolufei);
                        HideKeyboard(qitafei);

                        // Commits the working values; until this point nothing outside the dialog
                        // has changed.
                        f_tingchefee = tingchefee;
                        f_xichefee = xichefee;
                        f_guolufee = guolufee;
                        f_qitafee = qitafee;

                        // Only the local order copy is updated here, and the server gets these
                        // fees later through btn_submit_click; for example a trip amount of 30
                        // with extras 10 and 2.5 gives an extra amount of 12.5 and a total of
                        // 42.5.
                        float other_amount = f_tingchefee + f_xichefee + f_guolufee + f_qitafee;
                        if (mChuxingOrder != null) {
                            mChuxingOrder.setEwaiamount(other_amount);
                            mChuxingOrder.setTotalamount(mChuxingOrder.getXingchengamount() + other_amount);
                            lichengfeiyong.setText(String.format("行程费用：¥%s元", mChuxingOrder.getXingchengamount()));
                            // Qualified with the activity because the local float other_amount
                            // shadows the label field of the same name.
                            ChuxingOrderFinishActivity.this.other_amount.setText(String.format("额外费用：¥%s元", mChuxingOrder.getEwaiamount()));
                            zongjine.setText(String.format("订单总额：¥%s元", mChuxingOrder.getTotalamount()));
                        }

                        dialog.doDismiss();
                    }
                });
            }
        }).setCancelable(false).setFullScreen(false);
    }

    /**
     * Opens the fee-detail web page with the order id, the current local extra amount and the
     * user's token in the path, using a fade transition.
     */
    public void btn_amount_click() {
        if (mChuxingOrder == null) {
            return;
        }
        Intent intent = new Intent(ChuxingOrderFinishActivity.this, WebViewActivity.class);
        intent.putExtra("title", "费用详情");
        intent.putExtra("url", String.format("https://data.service.example/user/chuxing/orderfee_d/order_id/%d/other_amount/%s/token/%s",
                order_id, mChuxingOrder.getEwaiamount(), MelranexApplication.getUserInfo().getToken()));
        intent.putExtra("canShare", false);
        startActivity(intent);
        ChuxingOrderFinishActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Asks for confirmation with the amounts shown locally, then sends the four committed fees;
     * nothing is sent unless the OK button is pressed.
     */
    public void btn_submit_click() {
        if (mChuxingOrder == null) {
            return;
        }
        MessageDialog.show(ChuxingOrderFinishActivity.this, "费用信息", String.format("行程费用：¥%s元\n" +
                "额外费用：¥%s元\n合计金额：¥%s元。", mChuxingOrder.getXingchengamount(), mChuxingOrder.getEwaiamount(),
                mChuxingOrder.getTotalamount()), "确认", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                WaitDialog.show(ChuxingOrderFinishActivity.this, getString(R.string.submitting));

                NetworkController.DriverConfirmFee(ChuxingOrderFinishActivity.this, order_id, f_tingchefee, f_xichefee, f_guolufee, f_qitafee, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        WaitDialog.dismiss();
                        ToastUtil.error(ChuxingOrderFinishActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        WaitDialog.dismiss();

                        Type type = new TypeToken<BaseResponse<String>>() {
                        }.getType();
                        BaseResponse<String> response = JsonUtils.fromJson(s, type);
                        if (response != null && response.isResult()) {
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().SpeechText("本次订单服务结束，请在安全区域内下车，并提请乘客，带好随身物品，注意下车安全！");
                            }
                            Intent intent = new Intent(ChuxingOrderFinishActivity.this, ChuxingOrderInfoForPayActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP reuses an existing payment screen
                            // in the task and removes the activities above it instead of stacking
                            // a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack once the fees are
                            // confirmed.
                            ChuxingOrderFinishActivity.this.finish();
                        } else if (response != null) {
                            ToastUtil.error(ChuxingOrderFinishActivity.this, response.getMessage());
                        }
                    }
                });
                return false;
            }
        });
    }

}
