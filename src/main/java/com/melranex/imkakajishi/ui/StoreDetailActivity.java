/*
 * Shows one merchant's detail screen, built from a Shanghu passed in the starting intent, and lets
 * the user text, call or locate that merchant. onCreate reads the Shanghu first. initView then
 * binds the views, wires the click handlers and fills name, phone, fax, description, address,
 * rating and head image from it. onClick reads the same store field at tap time, so the phone, SMS
 * and map actions use whatever object the field holds then. When onTaskFinished receives a
 * Shanghu, it replaces that field and adds one thumbnail per picture URL to the horizontal strip;
 * tapping a thumbnail opens the image viewer at that index.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melranex.imkakajishi.model.Comment;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.Shanghu;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SYNCImageView;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;

import java.util.ArrayList;

/**
 * 商户专页
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener,
        ITaskFinishListener {
    /**
     * Extra key under which the caller must put a serializable Shanghu; onCreate reads it with
     * getSerializableExtra and casts it.
     */
    public static final String INTENT_STORE = "intent_store";
    public static final String COMMENT_FORMAT = "(共%s条)";

    /**
     * The merchant on screen, shared by initView, onClick, onTaskFinished and the thumbnail
     * listener; onTaskFinished may replace it after creation.
     */
    private Shanghu store;

    private SyncCircleImageView headImg;
    private TextView nameTxt;
    private TextView shangjiadianhua;
    private TextView shangjiachuanzhen;
    private TextView shangjiamiaoshu;
    private TextView addressTxt;
    private View topLayout;
    private View addressLayout;
    private View callBtn;
    private View positionBtn;
    private View commentBtn;
    private RatingBar rattingBar;
    private HorizontalScrollView imgsScrollView;
    private LinearLayout imgsLayout;
    private View divider3;
    private View commentLayout;
    private View commentView1;
    private View commentView2;
    private View commentView3;
    private TextView commentSumTxt;
    private View commentMoreBtn;
    private ImageView breedingImg;
    private ImageView hospitalImg;
    private ImageView trainingImg;
    private ImageView homeImg;
    private ImageView storeImg;
    private ImageView goodsImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);

        store = (Shanghu) getIntent()
                .getSerializableExtra(INTENT_STORE);

        // initView must run after store is assigned, because it dereferences store at once to fill
        // the views; an intent without the extra fails here.
        initView();
        initTopBar();
    }

    private void initView() {
        nameTxt = (TextView) findViewById(R.id.store_detail_name_txt);
        addressTxt = (TextView) findViewById(R.id.store_detail_address_txt);
        headImg = (SyncCircleImageView) findViewById(R.id.store_detail_head_icon);
        topLayout = findViewById(R.id.top_layout);
        addressLayout = findViewById(R.id.address_layout);
        // The address row, position button, call button, SMS button and phone label all route to
        // this activity's onClick, which switches on the view id.
        addressLayout.setOnClickListener(this);
        callBtn = findViewById(R.id.store_detail_call_btn);
        callBtn.setOnClickListener(this);
        positionBtn = findViewById(R.id.store_detail_position_btn);
        positionBtn.setOnClickListener(this);
        commentBtn = findViewById(R.id.store_detail_send_message_btn);
        commentBtn.setOnClickListener(this);
        rattingBar = (RatingBar) findViewById(R.id.store_detail_ratting_bar);
        imgsScrollView = (HorizontalScrollView) findViewById(R.id.store_detail_horizontal_view);
        imgsLayout = (LinearLayout) findViewById(R.id.store_detail_horizontal_linearlayout);
        divider3 = findViewById(R.id.divider3);
        commentLayout = findViewById(R.id.comment_layout);
        commentView1 = findViewById(R.id.store_detail_comment1);
        commentView2 = findViewById(R.id.store_detail_comment2);
        commentView3 = findViewById(R.id.store_detail_comment3);
        commentSumTxt = (TextView) findViewById(R.id.store_detail_comment_sum);
        commentMoreBtn = findViewById(R.id.store_detail_comment_more);
        shangjiadianhua= (TextView) findViewById(R.id.shangjiadianhua);
        shangjiadianhua.setOnClickListener(this);
        shangjiachuanzhen= (TextView) findViewById(R.id.shangjiachuanzhen);
        shangjiamiaoshu= (TextView) findViewById(R.id.shangjiamiaoshu);

        nameTxt.setText(store.getTitle());
        // An empty or null phone or fax leaves its label blank rather than showing the prefix
        // alone, while an empty description falls back to a fixed placeholder text.
        if (store.getTel()!=null && !store.getTel().equals("")){
            shangjiadianhua.setText("电话："+store.getTel());
        }else{
            shangjiadianhua.setText("");
        }
        if (store.getFax()!=null && !store.getFax().equals("")){
            shangjiachuanzhen.setText("传真："+store.getFax());
        }else{
            shangjiachuanzhen.setText("");
        }
        if (store.getShanghumiaoshu()!=null && !store.getShanghumiaoshu().equals("")){
            shangjiamiaoshu.setText(store.getShanghumiaoshu());
        }else{
            shangjiamiaoshu.setText("暂无介绍信息");
        }
        addressTxt.setText(store.getAddress());
        // The rating is turned into text and parsed back, so whatever getXing returns must print
        // as a number: 4 becomes "4" and a rating of 4.0, 3.5 stays 3.5.
        rattingBar.setRating(Float.parseFloat(store.getXing()+""));
        // Every loading callback is empty, so success or failure of the head image changes nothing
        // else on screen; R.drawable.shanghu is handed to the loader along with the URL.
        headImg.loadImageFromURL(store.getThumb(),new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        },R.drawable.shanghu);
    }

    /**
     * Fills one comment row: makes it visible, then looks up the child views by id inside that
     * row, so any row passed in must contain all five ids.
     */
    private void updateCommentView(View view, Comment comment) {
        view.setVisibility(View.VISIBLE);
        SYNCImageView headImg = (SYNCImageView) view.findViewById(R.id.store_comment_item_head_img);
        TextView nameTxt = (TextView) view.findViewById(R.id.store_comment_item_name);
        TextView contentTxt = (TextView) view.findViewById(R.id.store_comment_item_content);
        TextView fromTxt = (TextView) view.findViewById(R.id.store_comment_item_from);
        TextView timeTxt = (TextView) view.findViewById(R.id.store_comment_item_time);

        // The avatar is requested only for a non-null URL; otherwise the image view keeps what it
        // already shows.
        if(comment.getUser_avatar() != null) {
            headImg.loadImageFromURL(comment.getUser_avatar());
        }

        nameTxt.setText(comment.getNickname());
        contentTxt.setText(comment.getComment_txt());
        // A null source falls back to a fixed label.
        fromTxt.setText(comment.getFrom() == null ? "来自大众点评网" : comment.getFrom());
        timeTxt.setText(comment.getCreate_time());
    }

    @Override
    public void onClick(View v) {
        // Cases are matched on the tapped view's id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.store_detail_send_message_btn:{
                // SMS confirmation: cancel only closes the dialog (null listener), confirm opens a
                // messaging app through ACTION_SENDTO with an smsto URI built from the store's
                // phone.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(StoreDetailActivity.this);
                mBuilder.setMessage("确定要发短信给" + store.getTitle() + "吗?");
                mBuilder.setNegativeButton(
                        "取消", null);
                mBuilder.setPositiveButton(
                        "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Uri uri = Uri.parse("smsto://"+store.getTel());
                                Intent mintent = new Intent(Intent.ACTION_SENDTO,uri);
                                startActivity(mintent);
                            }
                        });
                mBuilder.show();

            }
                break;
            // The position button and the address row share this case and open the same map screen
            // with the store's coordinates, address and isShowPos set to true.
            case R.id.store_detail_position_btn:
            case R.id.address_layout:{
                Intent intent = new Intent(StoreDetailActivity.this,ShanghuPositionActivity.class);
                intent.putExtra("lat",store.getLatitude());
                intent.putExtra("lng",store.getLongitude());
                intent.putExtra("address",store.getAddress());
                intent.putExtra("isShowPos",true);
                startActivity(intent);
            }
                break;
            // The call button and the phone label share one confirm dialog; ACTION_DIAL only opens
            // the dialer with the number filled in, and the user still places the call.
            case R.id.store_detail_call_btn:
            case R.id.shangjiadianhua:
                AlertDialog.Builder cBuilder = new AlertDialog.Builder(StoreDetailActivity.this);
                cBuilder.setMessage("确定要打电话给" + store.getTitle() + "吗?");
                cBuilder.setNegativeButton(
                        "取消", null);
                cBuilder.setPositiveButton(
                        "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + store.getTel()));
                                startActivity(intent);
                            }
                        });
                cBuilder.show();
                break;
        }
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // A missing result or an empty payload shows a network error and keeps the current store
        // and thumbnails.
        if(taskResult == null || taskResult.retObj == null) {
            showToast(R.string.network_error);
            return;
        }
        // The payload replaces store, so later taps, thumbnail taps included, use the new data.
        store = (Shanghu) taskResult.retObj;
        ArrayList<String> imgs = store.getPics();

        // With a null picture list the strip stays as the layout left it; any non-null list, even
        // an empty one, shows the strip and divider. Thumbnails are appended and existing children
        // are kept.
        if(imgs != null) {
            imgsScrollView.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            imgsLayout.setPadding(20,0,20,0);
            int size = imgs.size();
            for (int i = 0; i < size; i++) {
                String image = imgs.get(i);
                final SYNCImageView syncImage = new SYNCImageView(this);
                syncImage.setImageResource(R.drawable.icon);
                // Sizes are dp scaled by screen density and truncated to whole pixels: at density
                // 1.5 the side is 117 px and distance is 15, so the left and right margins are 7
                // px (integer halving) and top and bottom are 15 px.
                int len = (int)(78* MelranexApplication.getDensity());
                int distance = (int)(10* MelranexApplication.getDensity());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        len, len);
                syncImage.setLayoutParams(param);
                // The margins are set after setLayoutParams but on the same params object, so they
                // still apply when the view is added below.
                param.leftMargin = distance/2;
                param.topMargin = distance;
                param.bottomMargin = distance;
                param.rightMargin = distance/2;
                imgsLayout.addView(syncImage);
                //点击图片
                syncImage.setOnClickListener(new ImageClickedListener(i));
                // Index i is captured by the click listener so a tap opens the viewer on this
                // picture; R.drawable.icon, also set as the starting image, is passed with the
                // URL.
                syncImage.loadImageFromURL(image,R.drawable.icon);
            }
        }

    }

    /**
     * Remembers the picture index a thumbnail was built for and opens the full-screen viewer at
     * that index.
     */
    private class ImageClickedListener implements android.view.View.OnClickListener {

        private int position;

        private ImageClickedListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {

            // The viewer takes a list of Image, so each picture URL is wrapped for both sizes.
            ArrayList<Image> images = new ArrayList<Image>();
            // The list is rebuilt from store at tap time, so the saved position lines up only
            // while store's picture list keeps the order it had when the thumbnails were built.
            for (String url : store.getPics()) {
                Image image = new Image();
                image.setBigImg(url);
                image.setSmallImg(url);
                images.add(image);
            }
            Intent intent = new Intent(StoreDetailActivity.this, ImageViewerActivity.class);
            // The viewer gets the start index and the whole list under intent_position and
            // intent_urls.
            intent.putExtra("intent_position", position);
            intent.putExtra("intent_urls", images);
            startActivity(intent);
        }
    }
}
