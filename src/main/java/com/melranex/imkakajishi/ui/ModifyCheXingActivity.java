/*
 * Lets the user edit a list of car brands, starting from a copy of the list held on the
 * application's user info object. Brands are added by launching SelectPinpaiActivity and taking
 * its pick in onActivityResult. They are removed by swiping a row to reveal a delete button. Both
 * paths change the shared cars list and then refresh DataAdapter, which renders that list. Nothing
 * goes back to the caller until the top-bar button's confirmation dialog is accepted; the whole
 * list is then put in the result under the key "cars" and the screen closes.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.CarType;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.ui.sortlistview.DensityUtil;
import com.melranex.imkakajishi.ui.view.CustomDialog;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;

import java.util.ArrayList;

public class ModifyCheXingActivity extends BaseNewActivity {

    private SwipeMenuListView mylist;
    /**
     * Working list that the adapter shows and that is returned as the result; it starts empty and
     * may be replaced in onCreate.
     */
    private ArrayList<CarType> cars;
    private DUserInfo Info;
    /**
     * Request code that routes the SelectPinpaiActivity result to the brand-adding branch of
     * onActivityResult.
     */
    public static final int REQUESTCODE_PINPAI = 1001;
    private DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_chexing);

        mylist = (SwipeMenuListView) findViewById(R.id.my_contacts_list);
        Info = MelranexApplication.getdUserInfo();
        cars = new ArrayList<>();

        // Copying into a new ArrayList means swipe deletions and additions here change only this
        // screen's list, not the one on the user info object, until the caller applies the result.
        if(Info.getGood_at_cars()!=null){
            cars = new ArrayList<>(Info.getGood_at_cars());
        }

        adapter = new DataAdapter();

        mylist.setAdapter(adapter);

        mylist.setDividerHeight(0);

        initTopBar("编辑车型");

        // Builds one red, 90dp-wide delete item per row; because it is the only item added, it is
        // always index 0 in the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(DensityUtil.dip2px(ModifyCheXingActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        findViewById(R.id.time_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyCheXingActivity.this,SelectPinpaiActivity.class);
                startActivityForResult(intent,REQUESTCODE_PINPAI);
            }
        });

        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog mCustomDialog = new CustomDialog(ModifyCheXingActivity.this, 5);
                mCustomDialog.setMessage("擅长车型只能设置一次，设置后将不能修改，确定设置？");
                mCustomDialog.setButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {
                        Intent intent = new Intent();
                        // The whole current list goes back as a serializable extra; if every brand
                        // was deleted, an empty list is returned.
                        intent.putExtra("cars",cars);
                        setResult(Activity.RESULT_OK,intent);
                        mCustomDialog.dismiss();
                        ModifyCheXingActivity.this.finish();;
                    }

                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        mCustomDialog.dismiss();
                    }
                });
                mCustomDialog.show();
            }
        });

        // set creator
        mylist.setMenuCreator(creator);

        // step 2. listener item click event
        mylist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item; removing by row position keeps the list and adapter
                // in step, and the refresh redraws the shorter list.
                switch (index) {
                    case 0://delete
                        cars.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUESTCODE_PINPAI:
                // Null data means the picker returned nothing, so the list is left as it is.
                if(data!=null){
                    CarType carType = (CarType) data.getSerializableExtra("carType");
                    // Duplicates are detected by getU(), the same value shown as the row label: if
                    // the picked brand's getU() matches an existing entry, the method returns at
                    // once, leaving the list unchanged and skipping super.onActivityResult.
                    for(int i=0;i<cars.size();i++){
                        if(carType.getU().equals(cars.get(i).getU())){
                            return;
                        }
                    }
                    cars.add(carType);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the cars list; positions map straight to list indexes, and getItemId returns
     * the position itself.
     */
    class DataAdapter extends BaseAdapter{

        ViewHolder holder;

        public int getCount() {
            return cars.size();
        }

        public Object getItem(int i) {
            return cars.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated once and then recycled, and the ViewHolder tag saves repeated
            // findViewById calls; both views are rebound on every call so a reused row never shows
            // the previous brand.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ModifyCheXingActivity.this).inflate(
                        R.layout.pinpai_list_item, null);
                holder.head = (SyncCircleImageView) view.findViewById(R.id.logo);
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The logo path from the car type is appended to a fixed base address, with the nopic
            // drawable as placeholder.
            holder.head.loadImageFromURL("http://m.carservice.example/"+cars.get(i).getLogo(),R.drawable.nopic);
            holder.name.setText(cars.get(i).getU());
            return view;
        }
    }

    /**
     * Cached views of one brand row: the round logo image and the name label.
     */
    final static class ViewHolder {
        public SyncCircleImageView head;
        public TextView name;
    }
}
