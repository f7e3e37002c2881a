/*
 * Shows a paged, pull-to-refresh list of Paihang entries fetched from the server by distance and
 * filter flags, and opens an order detail screen when a row is tapped. onCreateView sets the
 * default filters, wires the XListView to this fragment and requests page 1. onRefresh goes back
 * to page 1 with an empty list, onLoadMore moves to the next page, and both call getData.
 * NetworkController calls back into onTaskFinished, which appends the returned rows to
 * PaihangLists and switches between the list and the empty view. The filter dialog writes haspic,
 * fitmyfuwu, isshowpic and jiansuojuli, which getData and the adapter read on the next request and
 * redraw.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Paihang;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.OrderDetailsActivity;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class PaihangbangFragment extends Fragment implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        XListView.IXListViewListener, ITaskFinishListener, AdapterView.OnItemClickListener {
    /**
     * Page number sent with each request; reset to 1 on refresh and incremented by onLoadMore.
     */
    private int page = 1;

    private DataAdapter adapter;
    private XListView listView;
    /**
     * haspic and fitmyfuwu are server-side filters that getData sends as "1" or "0".
     */
    private boolean haspic;
    private boolean fitmyfuwu;
    /**
     * Display-only flag: it decides whether rows show their thumbnail and is never sent with the
     * request.
     */
    private boolean isshowpic;
    /**
     * Label inside the currently open filter dialog; it is reassigned each time the dialog is
     * built and then updated by onProgressChanged.
     */
    private TextView gonglishu; // 公里数
    /**
     * Search radius in kilometres, sent as a decimal string; it is always 5 plus the seek bar
     * progress.
     */
    private int jiansuojuli;
    private RelativeLayout shuaixuanbtn;
    private RelativeLayout nodata;
    /**
     * Rows shown by DataAdapter. Refresh replaces this list and onTaskFinished appends to it, and
     * the adapter reads the field on every call rather than keeping its own copy.
     */
    private ArrayList<Paihang> PaihangLists;
    /**
     * Holds the most recent dialog from showProgressDialog; it stays null until the first one is
     * shown.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reads PaihangLists directly, so a replaced list takes effect on the next
     * notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return PaihangLists.size();
        }

        @Override
        public Object getItem(int position) {
            return PaihangLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when one is passed back, so every view below must
         * be set on every call, or a recycled row would show values from the row it last
         * displayed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final Paihang mPaihang = PaihangLists.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_paihang_list, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.des = (TextView) convertView.findViewById(R.id.des);
                viewHolder.comments = (TextView) convertView
                        .findViewById(R.id.comments);
                viewHolder.quote = (TextView) convertView.findViewById(R.id.quote);

                viewHolder.typeicon = (SyncCircleImageView) convertView
                        .findViewById(R.id.typeicon);

                viewHolder.thumb = (SyncScaleImageView) convertView
                        .findViewById(R.id.thumb);
                viewHolder.addtime = (TextView) convertView
                        .findViewById(R.id.addtime);
                viewHolder.jilitxt = (TextView) convertView
                        .findViewById(R.id.jilitxt);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(mPaihang.getChexing());
            viewHolder.des.setText(mPaihang.getBeizhu());
            viewHolder.comments.setText(String.valueOf(mPaihang.getComment_num()));
            viewHolder.quote.setText(String.valueOf(mPaihang.getBaojia_num()));
            // The distance label appears only for a non-null, non-empty value; for "3.2" it reads
            // 距离：3.2 公里.
            if (mPaihang.getDistance() != null && !mPaihang.getDistance().equals("")) {
                viewHolder.jilitxt.setText("距离：" + mPaihang.getDistance() + " 公里");
                viewHolder.jilitxt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.jilitxt.setVisibility(View.GONE);
            }

            // Maps the work type string to one of six icons; any other value clears the icon so a
            // recycled row does not keep the old one. getGongzhong must not return null, because a
            // switch on a null String throws NullPointerException.
            switch (mPaihang.getGongzhong()) {
                case "美容":
                    viewHolder.typeicon.setImageResource(R.drawable.types_1);
                    break;
                case "保养":
                    viewHolder.typeicon.setImageResource(R.drawable.types_2);
                    break;
                case "喷漆":
                    viewHolder.typeicon.setImageResource(R.drawable.types_3);
                    break;
                case "修理":
                    viewHolder.typeicon.setImageResource(R.drawable.types_4);
                    break;
                case "轮胎":
                    viewHolder.typeicon.setImageResource(R.drawable.types_5);
                    break;
                case "急救":
                    viewHolder.typeicon.setImageResource(R.drawable.types_6);
                    break;

                default:
                    viewHolder.typeicon.setImageDrawable(null);
                    break;
            }

            //缩略图
            if (mPaihang.getThumb() != null && !mPaihang.getThumb().equals("")) {
                viewHolder.thumb.setVisibility(View.VISIBLE);
                // The load starts before the isshowpic check, so the image is requested even when
                // the thumbnail ends up hidden.
                viewHolder.thumb.loadImageFromURL(mPaihang.getThumb(), R.drawable.banner);
                if (isshowpic) {
                    viewHolder.thumb.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.thumb.setVisibility(View.GONE);
                }
            } else {
                viewHolder.thumb.setVisibility(View.GONE);
            }

            viewHolder.addtime.setText(mPaihang.getAddtime());
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a new row is inflated.
         */
        private class ViewHolder {
            public TextView title;
            public TextView des;
            public TextView comments;
            public TextView quote;
            public SyncCircleImageView typeicon;
            public SyncScaleImageView thumb;
            public TextView addtime;
            public TextView jilitxt;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paihangbang, container, false);
        // Defaults are restored each time the view is created: a 20 km radius, both server filters
        // off and thumbnails shown.
        jiansuojuli = 20;
        haspic = false;
        fitmyfuwu = false;
        isshowpic = true;

        //筛选页面
        shuaixuanbtn = (RelativeLayout) view.findViewById(R.id.shuaixuanbtn);
        shuaixuanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog layout is inflated on each tap and seeded from the current fields,
                // so it reflects the filters last applied.
                final View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_shaixuan, null);

                Switch switch1 = (Switch) view2.findViewById(R.id.switch1);
                Switch switch2 = (Switch) view2.findViewById(R.id.switch2);
                Switch switch3 = (Switch) view2.findViewById(R.id.switch3);

                // Final copies make the three switches readable from the anonymous button listener
                // below.
                final Switch switch4 = switch1;
                final Switch switch5 = switch2;
                final Switch switch6 = switch3;

                SeekBar seekBar = (SeekBar) view2.findViewById(R.id.seekBar);

                switch1.setChecked(haspic);
                switch2.setChecked(fitmyfuwu);
                switch3.setChecked(isshowpic);

                // The seek bar stores the radius minus 5, the inverse of onProgressChanged, so the
                // default 20 km becomes progress 15.
                seekBar.setProgress(jiansuojuli - 5);
                // Moving the bar changes jiansuojuli at once through onProgressChanged, not only
                // when 筛选 is pressed, so the new radius is kept for the next request even if the
                // dialog is closed with 取消.
                seekBar.setOnSeekBarChangeListener(PaihangbangFragment.this);

                gonglishu = (TextView) view2.findViewById(R.id.gonglishu);
                gonglishu.setText(jiansuojuli + " 公里");


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("任务筛选");
                builder.setView(view2);
                // Non-cancelable, so the dialog closes only through its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("筛选",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Switch states are copied back only when the positive button is
                                // pressed; 取消 leaves the three flags unchanged.
                                haspic = switch4.isChecked();
                                fitmyfuwu = switch5.isChecked();
                                isshowpic = switch6.isChecked();

                                showProgressDialog("数据载入中 ...");

                                // onRefresh clears the list and requests page 1 with the new
                                // filters; onTaskFinished dismisses the progress dialog.
                                onRefresh();

                            }
                        });

                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });


        // The list must exist before the adapter attached below is asked for its count.
        PaihangLists = new ArrayList<Paihang>();

        nodata = (RelativeLayout) view.findViewById(R.id.nodata);

        listView = (XListView) view
                .findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh and load-more are routed to onRefresh and onLoadMore through
        // setXListViewListener.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);


        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        showProgressDialog("正在载入数据，请稍后 ...");
        // First request of the page sequence; its rows arrive in onTaskFinished.
        page = 1;
        getData();

        PushAgent.getInstance(getActivity()).onAppStart();
        return view;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to 5 km, so the radius never goes below 5; progress 15 gives 20 km.
        jiansuojuli = progress + 5;
        gonglishu.setText(String.valueOf(jiansuojuli) + " 公里");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard for the window of v when the input method is active; any exception
     * is swallowed.
     */
    protected void HideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    protected void showProgressDialog(String text) {
        // Each call creates a new dialog and overwrites progressDialog, so dismissProgressDialog
        // closes only the latest one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds the request parameters. The flags become "1" or "0", the user id and coordinates come
     * from MelranexApplication, and the radius is sent as text, so 20 becomes "20". Because this
     * fragment is passed as the listener, the reply lands in onTaskFinished.
     */
    private void getData() {
        String haspictxt = "0";
        if (haspic) {
            haspictxt = "1";
        }
        String fitmyfuwutxt = "0";
        if (fitmyfuwu) {
            fitmyfuwutxt = "1";
        }
        String userid = MelranexApplication.getdUserInfo().getUid(); //用户ID
        String lat = MelranexApplication.getLatitude();
        String lng = MelranexApplication.getLongitude();
        NetworkController.getPaihangbang(getActivity(), this,
                userid, page, lat, lng, haspictxt, fitmyfuwutxt, String.valueOf(jiansuojuli));
    }


    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // The indicators are stopped and the refresh time stamped on every callback, whether or
        // not data came back.
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils
                .getShowTime(System.currentTimeMillis()));

        if (taskResult != null) {
            if (taskResult.retObj != null) {
                // retObj is assumed to be an ArrayList of Paihang. Appending suits load-more, and
                // onRefresh has already swapped in an empty list for a new page 1.
                ArrayList<Paihang> mPaihang = (ArrayList<Paihang>) taskResult.retObj;

                PaihangLists.addAll(mPaihang);
                adapter.notifyDataSetChanged();
            }
        }


        // The empty view replaces the list whenever no rows are held, including when page 1 came
        // back with nothing.
        if (PaihangLists == null || PaihangLists.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        // A new empty list plus notifyDataSetChanged clears the rows on screen before page 1 is
        // requested.
        PaihangLists = new ArrayList<Paihang>();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to the existing rows by onTaskFinished.
        page++;
        getData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are offset by one from the data index, so tapping position 1 opens element 0;
        // the id is passed as a string extra named orderid.
        final Paihang mPaihang = PaihangLists.get(position - 1);
        Intent intent = new Intent(getActivity(),
                OrderDetailsActivity.class);
        intent.putExtra("orderid", String.valueOf(mPaihang.getId()));
        startActivity(intent);
    }
}
