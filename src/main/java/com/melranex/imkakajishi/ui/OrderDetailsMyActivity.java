/*
 * Loads one order, named by the "orderid" intent extra, and fills a scrolling detail screen with
 * it. onCreate binds the views, then getInfo hides the content, shows a progress dialog and asks
 * NetworkController for the order, passing this activity as the listener. onTaskFinished stores
 * the result in _Order and calls SetValue, which fills the text fields, the quote list, the
 * comment link, the status-dependent user block and bottom button, and the picture gallery. _Order
 * is the state shared by SetValue, the list adapter and every click handler, so none of them can
 * work before a non-null result has arrived.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.NewBaojia;
import com.melranex.imkakajishi.model.NewOrderInfo;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.AdGalleryHelper;
import com.melranex.imkakajishi.ui.view.MyListView;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;

import java.util.ArrayList;

public class OrderDetailsMyActivity extends BaseNewActivity implements View.OnClickListener,ITaskFinishListener {
    /**
     * Stays null until onTaskFinished gets a non-null result; nothing that reads it checks for
     * null first.
     */
    private NewOrderInfo _Order;

    private ScrollView neirongbox;
    private LinearLayout bottom_bar;
    private RelativeLayout galleryContainer;
    private LinearLayout yuyueriqibox;
    private TextView bianhao;
    private TextView leixing;
    private TextView zhuangtai;
    private TextView yuyueriqi;
    private TextView shijian;
    private TextView miaoshu;
    private TextView chexing;
    private TextView baojialist;
    private  TextView pinglunlist;
    private MyListView baojialistview;
    private DataAdapter adapter;
    private Button dingdananniu;
    /**
     * Read from the intent in onCreate before the request is sent, and passed on unchanged to the
     * comment list screen.
     */
    private String orderid;
    /**
     * Created only when the order has at least one picture.
     */
    private AdGalleryHelper mGalleryHelper;

    //用户信息
    private LinearLayout userinfobox;
    private SyncCircleImageView usertouxiang;
    private TextView usernickname;
    private TextView useraddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // current content view.
        this.setContentView(R.layout.activity_orderdetailsmy);
        initTopBar("订单详情");
        // initView must run before getInfo, which hides neirongbox.
        initView();

        // If the extra is missing, this is null and is sent as is in the request.
        orderid = getIntent().getStringExtra("orderid");

        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 控件初始化
     */
    private void initView() {
        yuyueriqibox = (LinearLayout) this.findViewById(R.id.yuyueriqibox);
        neirongbox = (ScrollView) this.findViewById(R.id.neirongbox);
        bianhao = (TextView) this.findViewById(R.id.bianhao);
        leixing = (TextView) this.findViewById(R.id.leixing);
        zhuangtai = (TextView) this.findViewById(R.id.zhuangtai);
        shijian = (TextView) this.findViewById(R.id.shijian);
        yuyueriqi = (TextView) this.findViewById(R.id.yuyueriqi);
        miaoshu = (TextView) this.findViewById(R.id.miaoshu);
        chexing = (TextView) this.findViewById(R.id.chexing);
        baojialist = (TextView) this.findViewById(R.id.baojialist);
        pinglunlist = (TextView) this.findViewById(R.id.pinglunlist);
        dingdananniu = (Button) this.findViewById(R.id.dingdananniu);
        baojialistview = (MyListView) this.findViewById(R.id.baojialistview);
        baojialistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the adapter's rows because getCount returns the size of this
                // same quote list.
                NewBaojia mNewBaojia=(NewBaojia)_Order.getBaojialist().get(position);
                Intent intent = new Intent(OrderDetailsMyActivity.this, OrderBaojiaInfoActivity.class);
                // The quote id is sent as a string under "baojiaid".
                intent.putExtra("baojiaid", String.valueOf(mNewBaojia.getId()));
                startActivity(intent);
            }
        });
        bottom_bar = (LinearLayout) this.findViewById(R.id.bottom_bar);

        userinfobox = (LinearLayout) this.findViewById(R.id.userinfobox);
        usertouxiang = (SyncCircleImageView) this.findViewById(R.id.usertouxiang);
        usernickname = (TextView) this.findViewById(R.id.usernickname);
        useraddress = (TextView) this.findViewById(R.id.useraddress);
        // The user block starts hidden; SetValue shows it only for some statuses.
        userinfobox.setVisibility(LinearLayout.GONE);
        galleryContainer = (RelativeLayout) findViewById(R.id.galleryContainer);
    }



    /**
     * 打开图片浏览
     * @param position
     * @param ImageList
     */
    private void startImageViewer(int position, ArrayList<Image> ImageList)
    {
        Intent intent = new Intent(this, com.melranex.imkakajishi.ui.ImageViewerActivity.class);
        // The viewer gets the start index and the whole picture list under these two keys.
        intent.putExtra("intent_position", position);
        intent.putExtra("intent_urls", ImageList);
        startActivity(intent);
    }

    /**
     * 填充订单数据
     */
    private void SetValue()
    {
        yuyueriqibox=(LinearLayout)this.findViewById(R.id.yuyueriqibox);
        bianhao=(TextView)this.findViewById(R.id.bianhao);
        leixing=(TextView)this.findViewById(R.id.leixing);
        zhuangtai=(TextView)this.findViewById(R.id.zhuangtai);
        shijian=(TextView)this.findViewById(R.id.shijian);
        miaoshu=(TextView)this.findViewById(R.id.miaoshu);
        dingdananniu=(Button)this.findViewById(R.id.dingdananniu);

        bianhao.setText("订单："+_Order.getSn());
        leixing.setText(_Order.getGongzhong());
        zhuangtai.setText(_Order.getZh_status());
        shijian.setText(_Order.getAddtime());
        miaoshu.setText(_Order.getBeizhu());
        chexing.setText(_Order.getChexing());
        yuyueriqi=(TextView)this.findViewById(R.id.yuyueriqi);
        // The order's address is shown first; for statuses 5, 10 and 15 with user info it is
        // replaced by the user's address below.
        useraddress.setText(_Order.getAddress());
        // The booking-date row is shown only when the date is neither null nor empty.
        if(_Order.getYuyueriqi()!=null && !_Order.getYuyueriqi().equals(""))
        {
            yuyueriqi.setText(_Order.getYuyueriqi());
            yuyueriqibox.setVisibility(LinearLayout.VISIBLE);
        }else
        {
            yuyueriqibox.setVisibility(LinearLayout.GONE);
        }
        // The adapter reads _Order directly, so setting a new one here makes the list follow the
        // order just received.
        adapter = new DataAdapter();
        baojialistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A null or empty quote list swaps the list for a placeholder text row.
        if(_Order.getBaojialist()!=null && _Order.getBaojialist().size()>0)
        {
            baojialist.setVisibility(TextView.GONE);
            baojialistview.setVisibility(View.VISIBLE);
        }else
        {
            baojialist.setText("暂无报价信息");
            baojialist.setVisibility(TextView.VISIBLE);
            baojialistview.setVisibility(View.GONE);
        }

        // The count is put in as returned, for example "共3个" for 3 comments.
        pinglunlist.setText("订单评价，共"+_Order.getComment_count() + "个");
        pinglunlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailsMyActivity.this, PinglunListActivity.class);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
            }
        });

        // Status picks the layout: 0 hides both the bar and the user block; 5 or 10 with user info
        // shows both and turns the button into contact/navigate; 15 shows the user block when
        // there is info but hides the bar; 100 hides only the bar. Any other status leaves both as
        // they were, so the user block stays hidden from initView.
        if(_Order.getStatus()==0)
        {
            bottom_bar.setVisibility(LinearLayout.GONE);
            userinfobox.setVisibility(LinearLayout.GONE);
        }else  if(_Order.getStatus()==5 || _Order.getStatus()==10)
        {
            if(_Order.getUserinfo()!=null)
            {
                userinfobox.setVisibility(LinearLayout.VISIBLE);
                bottom_bar.setVisibility(LinearLayout.VISIBLE);
                usertouxiang.loadImageFromURL(_Order.getUserinfo().getTouxiang(), R.drawable.avatar);
                usernickname.setText(_Order.getUserinfo().getUsername());
                useraddress.setText(_Order.getUserinfo().getAddress());
                dingdananniu.setText("联系用户/导航位置");
                bottom_bar.setVisibility(LinearLayout.VISIBLE);
                // The button opens a two-item chooser: item 0 confirms a call, item 1 opens a map.
                dingdananniu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsMyActivity.this); // 先得到构造器
                        String [] items={"打电话","导航"};
                        builder.setTitle("选择操作"); // 设置标题

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        AlertDialog.Builder cBuilder = new AlertDialog.Builder(OrderDetailsMyActivity.this);
                                        cBuilder.setMessage("拨打 " + _Order.getUserinfo().getMobile() +"?");
                                        cBuilder.setNegativeButton("取消", null);
                                        cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            // 确认拨号
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in; the user still has to place the call.
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ _Order.getUserinfo().getMobile()));
                                                startActivity(intent);
                                            }
                                        });
                                        cBuilder.show();
                                        break;
                                    case 1:
                                        try {
                                            // Builds a geo URI such as "geo:30.5,114.3?q=..." from
                                            // the user's coordinates; Uri.encode escapes the
                                            // address so spaces and commas do not break the query.
                                            Uri mUri=Uri.parse("geo:"+_Order.getUserinfo().getLat()+","+_Order.getUserinfo().getLng()+"?q="+Uri.encode(_Order.getUserinfo().getAddress()));
                                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                            startActivity(mIntent);
                                        }catch (Exception e)
                                        {
                                            // startActivity throws when no installed app handles
                                            // the geo URI, and this catch turns that into a toast.
                                            showToast("手机未安装导航软件");
                                        }
                                        break;
                                }
                            }
                        });

                        builder.show();
                    }
                });


            }else
            {
                bottom_bar.setVisibility(LinearLayout.GONE);
                userinfobox.setVisibility(LinearLayout.GONE);
            }
        } else if(_Order.getStatus()==15)
        {
            // Like the 5/10 branch, the user block is shown only when user info exists.
            if(_Order.getUserinfo()!=null)
            {
                // Only the user block is filled here; the bottom button gets its text but its bar
                // is hidden below.
                userinfobox.setVisibility(LinearLayout.VISIBLE);
                usertouxiang.loadImageFromURL(_Order.getUserinfo().getTouxiang(), R.drawable.avatar);
                usernickname.setText(_Order.getUserinfo().getUsername());
                useraddress.setText(_Order.getUserinfo().getAddress());
            }else
            {
                userinfobox.setVisibility(LinearLayout.GONE);
            }
            dingdananniu.setText("服务评价");
            bottom_bar.setVisibility(LinearLayout.GONE);
        }else if(_Order.getStatus()==100)
        {
            bottom_bar.setVisibility(LinearLayout.GONE);
        }


        // The gallery is built only for a non-null, non-empty picture list; otherwise
        // galleryContainer keeps its layout visibility.
        if(_Order.getPics()!=null && _Order.getPics().size()>0)
        {
            mGalleryHelper = new AdGalleryHelper(this, _Order.getPics(), 5000);
            galleryContainer.addView(mGalleryHelper.getLayout());
            mGalleryHelper.startAutoSwitch();
            galleryContainer.setVisibility(LinearLayout.VISIBLE);

            galleryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere on the gallery always opens the viewer at the first picture.
                    startImageViewer(0, _Order.getPics());
                }
            });
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }



    private void getInfo() {
        // The content stays hidden until a result arrives; if the request fails, it stays hidden.
        neirongbox.setVisibility(ScrollView.GONE);
        showProgressDialog("正在加载订单数据，请稍后 ...");
        // The user id comes from the application's stored user info and is sent as a string.
        String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        // The result comes back through onTaskFinished, because this activity is passed as the
        // listener.
        NetworkController.getMyOrderInfoForJishi(this, this, orderid, userid);

    }





    @Override
    public void onTaskFinished(TaskResult taskResult) {
        dismissProgressDialog();
        // A null result or a null payload only shows the network error toast; _Order stays unset.
        if (taskResult == null || taskResult.retObj == null) {
            showToast(R.string.network_error);
        } else {
            neirongbox.setVisibility(ScrollView.VISIBLE);
            // The cast assumes the payload for this request is a NewOrderInfo.
            _Order = (NewOrderInfo) taskResult.retObj;
            SetValue();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    //数据适配器
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null quote list, so getView is never asked for a row.
            return _Order.getBaojialist() != null ?  _Order.getBaojialist().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return _Order.getBaojialist() != null ? _Order.getBaojialist().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the quote id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No null check here, since rows are requested only when getCount is above 0.
            NewBaojia mNewBaojia = (NewBaojia)_Order.getBaojialist().get(position);
            ViewHolder holder;

            // Inflates and caches the child views once per row view; reused rows take their holder
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderDetailsMyActivity.this).inflate(R.layout.view_item_baojia_list2, null);
                holder = new ViewHolder();
                holder.jishimingcheng = (TextView) convertView.findViewById(R.id.jishimingcheng);
                holder.jishibaojia=(TextView)convertView.findViewById(R.id.jishibaojia);
                holder.fanganneirong = (TextView) convertView.findViewById(R.id.fanganneirong);
                holder.baojiashijian=(TextView)convertView.findViewById(R.id.baojiashijian);
                holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
                holder.jishiaddress=(TextView)convertView.findViewById(R.id.jishiaddress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.jishimingcheng.setText(mNewBaojia.getJishirealname());
            // Html.fromHtml lets markup in the price or description render; "" + value turns a
            // null into the text "null".
            holder.jishibaojia.setText(Html.fromHtml("金额：￥"+mNewBaojia.getPrice()+"元"));
            holder.fanganneirong.setText(Html.fromHtml("描述："+mNewBaojia.getContent()));
            holder.jishiaddress.setText(Html.fromHtml(""+mNewBaojia.getAddress()));
            holder.baojiashijian.setText(Html.fromHtml("" + mNewBaojia.getAddtime()));
            holder.touxiang.loadImageFromURL(mNewBaojia.getJishitouxiang(), R.drawable.avatar);
            return convertView;
        }

        private class ViewHolder {
            public TextView jishimingcheng;
            public TextView jishibaojia;
            public TextView baojiashijian;
            public TextView fanganneirong;
            public TextView jishiaddress;
            public  SyncCircleImageView touxiang;
        }
    }
}
