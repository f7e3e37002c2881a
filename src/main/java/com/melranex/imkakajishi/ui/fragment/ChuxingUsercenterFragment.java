/*
 * Shows the driver's profile summary and links to related screens. onCreateView binds the views
 * and sets click listeners. Each listener opens an activity, opens WebViewActivity with a title
 * and a URL built from the user id, or shows a dial dialog. It then starts one refresh. onRefresh,
 * whether from the pull gesture or that first call, runs getInfo. getInfo requests driver info
 * through NetworkController, fills the labels, shows or hides the wallet box and unread badge,
 * loads the avatar and stops the spinner. mDriverInfo keeps the last good result.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.DriverInfo;
import com.melranex.imkakajishi.ui.ChuxingOrderListActivity;
import com.melranex.imkakajishi.ui.ChuxingQianbaoActivity;
import com.melranex.imkakajishi.ui.ShezhiActivity;
import com.melranex.imkakajishi.ui.GuanliFuwuActivity;
import com.melranex.imkakajishi.ui.MyMessageListActivity;
import com.melranex.imkakajishi.ui.TixianActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ChuxingUsercenterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = getClass().getCanonicalName();

    /**
     * Bundle keys written by the two-string factory below.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Latest DriverInfo from getInfo; null until a request returns a result, and left unchanged
     * when a later request returns null.
     */
    private DriverInfo mDriverInfo;

    private TextView wodexiaoxi;
    private TextView gerenshezhi;
    private TextView fenxiang;
    private LinearLayout kahefenbtn;
    private LinearLayout jifenbtn;
    private LinearLayout qianbaobox;
    private TextView zaixianchongzhi;
    private TextView kaohefen;
    private LinearLayout chengjiaolv;
    private TextView chengjiao;
    private TextView danshu;
    private TextView messagecount;

    private SyncCircleImageView avatar;
    private TextView xingming;
    private TextView xingji;
    private TextView wodexingcheng;
    private TextView wodecheliang;
    private TextView chengjichaxun;
    private TextView guanlifuwu;

    private TextView pingfendengji;
    private RelativeLayout userinfobox;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stores the section number under the "type" key in the arguments bundle.
     */
    public static ChuxingUsercenterFragment newInstance(int sectionNumber) {
        ChuxingUsercenterFragment fragment = new ChuxingUsercenterFragment();
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChuxingUsercenterFragment.
     */
    public static ChuxingUsercenterFragment newInstance(String param1, String param2) {
        ChuxingUsercenterFragment fragment = new ChuxingUsercenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chuxing_usercenter, container, false);

        // wodeqianbao stays a local because it only needs its click listener, set below, and is
        // not touched after this method.
        kaohefen = (TextView) view.findViewById(R.id.kaohefen);
        TextView wodeqianbao = (TextView) view.findViewById(R.id.wodeqianbao);
        wodexiaoxi = (TextView) view.findViewById(R.id.wodexiaoxi);
        wodecheliang = (TextView) view.findViewById(R.id.wodecheliang);
        gerenshezhi = (TextView) view.findViewById(R.id.gerenshezhi);

        xingming = (TextView) view.findViewById(R.id.xingming);
        chengjichaxun = (TextView) view.findViewById(R.id.chengjichaxun);
        avatar = (SyncCircleImageView) view.findViewById(R.id.avatar);
        zaixianchongzhi = (TextView) view.findViewById(R.id.zaixianchongzhi);

        xingji = (TextView) view.findViewById(R.id.xingji);
        danshu = (TextView) view.findViewById(R.id.danshu);
        chengjiao = (TextView) view.findViewById(R.id.chengjiao);
        userinfobox = (RelativeLayout) view.findViewById(R.id.userinfobox);
        kahefenbtn = (LinearLayout) view.findViewById(R.id.kahefenbtn);
        wodexingcheng = (TextView) view.findViewById(R.id.wodexingcheng);
        chengjiaolv = (LinearLayout) view.findViewById(R.id.chengjiaolv);
        jifenbtn = (LinearLayout) view.findViewById(R.id.jifenbtn);
        pingfendengji = (TextView) view.findViewById(R.id.pingfendengji);
        messagecount = (TextView) view.findViewById(R.id.messagecount);
        guanlifuwu = (TextView) view.findViewById(R.id.guanlifuwu);
        qianbaobox = (LinearLayout) view.findViewById(R.id.qianbaobox);
        fenxiang = (TextView) view.findViewById(R.id.fenxiang);

        // Each WebViewActivity launch passes "title" and "url" extras; the user id is read from
        // the application when the tap happens, not when the view is built, so the URL uses
        // whatever id is current at click time.
        kahefenbtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "服务分");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/kaohefenlist/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
        chengjiaolv.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "月单量");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/dingdantongji/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
        // Screens that need no extras are started with a plain explicit Intent.
        wodexingcheng.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChuxingOrderListActivity.class);
            startActivity(intent);
        });
        jifenbtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "我的积分");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/jifenshangcheng/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
        wodeqianbao.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChuxingQianbaoActivity.class);
            startActivity(intent);
        });
        wodexiaoxi.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MyMessageListActivity.class);
            startActivity(intent);
        });
        wodecheliang.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "我的车辆");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/mydrivercar/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
        // Asks for confirmation before handing the number to the dialer.
        fenxiang.setOnClickListener(v -> {
            AlertDialog.Builder cBuilder = new AlertDialog.Builder(getActivity());
            cBuilder.setTitle("客服电话");
            cBuilder.setMessage("拨打" + " 0000-12345678?");
            // A null listener means the negative button only dismisses the dialog.
            cBuilder.setNegativeButton("取消", null);
            cBuilder.setPositiveButton("确认", (dialogInterface, which) -> {
                // ACTION_DIAL only fills in the dialer with the number; the user still places the
                // call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-12345678"));
                startActivity(intent);
            });
            cBuilder.show();
        });
        chengjichaxun.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "成绩查询");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/queryformyresult/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
        gerenshezhi.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ShezhiActivity.class);
            startActivity(intent);
        });
        zaixianchongzhi.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TixianActivity.class);
            startActivity(intent);
        });

        userinfobox.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "个人信息");
            intent.putExtra("url", "https://api.driverportal.example/Portal/Chuxing/driverinfo/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });

        guanlifuwu.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), GuanliFuwuActivity.class);
            startActivity(intent);
        });

        // The refresh layout drives getInfo through this fragment's onRefresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so the spinner is set after the layout is attached and laid out; set directly at
        // this point, the indicator may not appear.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        // setRefreshing(true) does not notify the listener, so the first load is started by
        // calling onRefresh directly.
        onRefresh();

        return view;
    }

    @SuppressLint("SetTextI18n")
    private void getInfo() {
        // Passes the activity as context and the application's user id as the last argument; the
        // lambda receives the task result when the request finishes.
        NetworkController.getDriverInfo(getActivity(), taskResult -> {
            // Cleared before the null check, so a failed or empty result still stops the spinner.
            mSwipeRefreshLayout.setRefreshing(false);
            // With no result or no retObj, every label keeps its previous text and mDriverInfo
            // keeps its previous value.
            if (taskResult != null && taskResult.retObj != null) {
                mDriverInfo = (DriverInfo) taskResult.retObj;

                // Parsed as HTML, so tags in this field render as styling rather than literal
                // text; the same holds for getXingji below.
                xingming.setText(Html.fromHtml(mDriverInfo.getXingmingbianhao()));
                // Numeric values are turned into strings before setText, because an int passed to
                // setText would be taken as a string resource id.
                xingji.setText(String.valueOf(mDriverInfo.getStar()) + "分");
                kaohefen.setText(String.valueOf(mDriverInfo.getKaohefen()));
                danshu.setText(String.valueOf(mDriverInfo.getScore()));
                chengjiao.setText(String.valueOf(mDriverInfo.getOrdercount()));
                pingfendengji.setText(Html.fromHtml(mDriverInfo.getXingji()));
                // The wallet box is shown only when the flag is exactly 1; any other value,
                // including 0 or 2, hides it.
                if (mDriverInfo.getIswalletenable() == 1) {
                    qianbaobox.setVisibility(View.VISIBLE);
                } else {
                    qianbaobox.setVisibility(View.GONE);
                }
                // Badge rule: 0 or a negative count hides it; 1 to 9 shows the number, e.g. 5
                // gives "5"; above 9 shows the full count plus "+", e.g. 12 gives "12+".
                if (mDriverInfo.getUnreadmessagecount() > 0) {
                    if (mDriverInfo.getUnreadmessagecount() > 9) {
                        messagecount.setText(String.valueOf(mDriverInfo.getUnreadmessagecount()) + "+");
                    } else {
                        messagecount.setText(String.valueOf(mDriverInfo.getUnreadmessagecount()));
                    }
                    messagecount.setVisibility(View.VISIBLE);
                } else {
                    messagecount.setVisibility(View.GONE);
                }

                // One placeholder drawable covers loading, an empty URI and failure. Memory and
                // disk caching let later refreshes reuse the avatar, EXIF orientation is honoured,
                // and RGB_565 decodes at 2 bytes per pixel with no alpha.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.avatar)
                        .showImageForEmptyUri(R.drawable.avatar)
                        .showImageOnFail(R.drawable.avatar)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                // The listener and progress callbacks take no action; the placeholders in options
                // handle the loading and failure states.
                ImageLoader.getInstance().displayImage(mDriverInfo.getAvatar(), avatar, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                }, (imageUri, view, current, total) -> {

                });
            }
        }, MelranexApplication.getInstance().getUserid());
    }

    @Override
    public void onRefresh() {
        // The only path to getInfo, reached both by the pull gesture and by onCreateView.
        getInfo();
    }
}
