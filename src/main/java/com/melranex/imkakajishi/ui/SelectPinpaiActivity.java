/*
 * Lets the user pick car brands from a grid, either one brand by tapping a cell or up to three by
 * ticking checkboxes and pressing the done button. initchexing fetches the brand list through
 * NetworkController when the shared CarTypes list is empty, and only then calls initData, which
 * builds the adapter, the click handlers and the read-only keyword field. Checkbox changes write
 * the isselect flag back into CarTypes and rebuild keywordstring, a comma-joined list of selected
 * brand names that the done button returns. A grid tap returns the whole CarType object instead,
 * ignoring any ticked boxes.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.CarType;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.NoScrollGridView;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPinpaiActivity extends BaseActivity implements View.OnClickListener {
    private DataAdapter adapter;
    private NoScrollGridView listView;
    private RelativeLayout wancheng;

    /**
     * Shared by the adapter, the checkbox handlers and the grid click handler; each CarType's
     * isselect flag is the only record of which brands are ticked.
     */
    private List<CarType> CarTypes =new ArrayList<CarType>();
    /**
     * Comma-joined names of ticked brands, kept in step with the keyword field; empty means
     * nothing is selected and the done button refuses to finish.
     */
    private String keywordstring;
    private EditText keyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pinpai);
        // Must be non-null before initData, because the done button calls equals on it.
        keywordstring="";
        initTopBar();
        initchexing();
    }
    private void initchexing() {
        // CarTypes is a fresh empty list at this point in onCreate, so the fetch path is the one
        // taken on first open.
        if(CarTypes !=null && CarTypes.size()==0){
            showProgressDialog("正在载入品牌数据，请勿关闭当前页面 ...");
            NetworkController.getCarTyoes(this,"0", new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    dismissProgressDialog();
                    if(null != taskResult
                            && null != taskResult.retObj){
                        // On a null result only the dialog is dismissed: initData is not called,
                        // so the grid, keyword field and done button stay unwired.
                        CarTypes =(ArrayList<CarType>)taskResult.retObj;
                        initData();
                    }
                }
            });
        }else{
            initData();
        }
    }

    private void initData() {
        // Views are looked up here rather than in onCreate, so they are wired only once the brand
        // list is ready.
        listView = (NoScrollGridView)findViewById(R.id.listview_item_gridview);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarType mCarType= CarTypes.get(position);
                Intent intent=new Intent();
                intent.putExtra("carType",mCarType);
                // Returns a single CarType under "carType", whereas the done button returns the
                // joined names under "pinpai".
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        keyword=(EditText)findViewById(R.id.keyword);
        // All three flags are cleared so the field only displays the joined selection and cannot
        // be edited or focused.
        keyword.setClickable(false);
        keyword.setFocusable(false);
        keyword.setFocusableInTouchMode(false);
        wancheng=(RelativeLayout)findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when at least one brand is ticked; keywordstring goes back to ""
                // whenever the last tick is cleared.
                if(!keywordstring.equals("")){
                    Intent intent=new Intent();
                    intent.putExtra("pinpai",keywordstring);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    showToast("没有选择品牌");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){

       }
    }
    /**
     * Adapts CarTypes to grid cells; each getView call also attaches a fresh checkbox listener
     * bound to that cell's position.
     */
    class DataAdapter extends BaseAdapter {
        private ViewHolder pViewHolder;
        @Override
        public int getCount() {
            return CarTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return CarTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Captured as final so the checkbox listener below updates the CarType at this
            // position.
            final CarType mCarType= CarTypes.get(position);
            pViewHolder = null;
            if (convertView == null) {
                pViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectPinpaiActivity.this).inflate(R.layout.view_item_pinpai, null);
                pViewHolder.title=(TextView)convertView.findViewById(R.id.title);
                pViewHolder.checkbox=(CheckBox)convertView.findViewById(R.id.checkbox);
                pViewHolder.logo=(SyncScaleImageView)convertView.findViewById(R.id.logo);
                convertView.setTag(pViewHolder);
            }else{
                pViewHolder = (ViewHolder)convertView.getTag();
            }
            pViewHolder.title.setText(CarTypes.get(position).getU());
            String url="http://m.melranex.cn/"+CarTypes.get(position).getLogo();
            pViewHolder.logo.loadImageFromURL(url, R.drawable.nopic);
            // Replacing the listener on each bind means a recycled cell's checkbox acts on its
            // current position, not the one it was first inflated for.
            pViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        // Counts brands already ticked before this one, so the cap of three is
                        // checked against existing selections.
                        int t=0;
                        for(int i=0;i< CarTypes.size();i++){
                            if(CarTypes.get(i).isselect()){
                                t=t+1;
                            }
                        }
                        // With two ticked, t is 2 and the new tick is accepted; with three ticked,
                        // t is 3 and it is rejected.
                        if(t<3) {
                            mCarType.setIsselect(b);
                            // The same object is set back at its index, keeping the list entry and
                            // its flag in step.
                            CarTypes.set(position, mCarType);
                            keywordstring = "";
                            for (int i = 0; i < CarTypes.size(); i++) {
                                if (CarTypes.get(i).isselect()) {
                                    // Each ticked name is prefixed with a comma, so ticking A and
                                    // B gives ",A,B" before the leading comma is cut.
                                    keywordstring = keywordstring + "," + CarTypes.get(i).getU();
                                }
                            }
                            if (keywordstring.length() > 0) {
                                // substring(1) drops the leading comma, turning ",A,B" into "A,B";
                                // the length check skips this when nothing is ticked.
                                keywordstring = keywordstring.substring(1, keywordstring.length());
                            }
                            keyword.setText(keywordstring);
                        }else{
                            // Unchecking here fires this listener again with b false, which runs
                            // the else branch and rebuilds the string without this brand.
                            compoundButton.setChecked(false);
                            showToast("最多只能选择3个品牌");
                        }
                    }else{
                        // Clearing a tick needs no cap check; the string is rebuilt from scratch,
                        // so its order follows CarTypes, not the order of ticking.
                        mCarType.setIsselect(b);
                        CarTypes.set(position, mCarType);
                        keywordstring = "";
                        for(int i=0;i<CarTypes.size();i++){
                            if(CarTypes.get(i).isselect()){
                                keywordstring=keywordstring+","+CarTypes.get(i).getU();
                            }
                        }
                        if(keywordstring.length()>0){
                            keywordstring=keywordstring.substring(1,keywordstring.length());
                        }
                        keyword.setText(keywordstring);
                    }
                }
            });
            return convertView;
        }
    }
    static final class ViewHolder {
        TextView title;
        CheckBox checkbox;
        SyncScaleImageView logo;
    }
}
