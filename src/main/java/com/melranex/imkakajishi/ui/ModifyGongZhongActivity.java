/*
 * Lets the user pick one or more work categories from a fixed set of six and returns them as one
 * comma-separated string. The incoming "type" extra, in that same format, is matched against name
 * to preset the flags in check. Tapping a row toggles its flag and refreshes DataAdapter, which
 * draws a check mark for each set flag. The top-bar button refuses an empty selection; otherwise
 * it asks for confirmation and, once accepted, joins the checked names in array order and returns
 * them under "type".
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.CustomDialog;

public class ModifyGongZhongActivity extends BaseNewActivity {

    /**
     * Labels of the six categories; their order fixes both the row order and the order of names in
     * the returned string.
     */
    private String[] name = {"美容","钣喷","轮胎","机修","线路及电路板","驾驶陪练"};//6个
    /**
     * Parallel to name: 1 means selected and 0 means not, and index i always describes name[i].
     */
    private int[] check = {0,0,0,0,0,0};
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gongzhong);

        list = (ListView) findViewById(R.id.gongzhong_list);

        initTopBar("工种");

        final DataAdapter adapter = new DataAdapter();
        list.setAdapter(adapter);

        list.setDivider(getResources().getDrawable(R.color.white));

        String type = getIntent().getStringExtra("type");
        // Each comma-separated part is compared with every label; parts matching no label are
        // ignored, and repeats just set the same flag again. For a string holding name[0] and
        // name[2], check becomes {1,0,1,0,0,0}.
        if(type!=null&&!type.equals("")){
            String[] ptype = type.split(",");
            for(int i=0;i<name.length;i++){
                for(int j=0;j<ptype.length;j++){
                    if(ptype[j].equals(name[i])){
                        check[i] = 1;
                    }
                }
            }
            adapter.notifyDataSetChanged();

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's flag flips between 1 and 0, so tapping twice restores the earlier
                // state.
                if(check[position]==1){
                    check[position] = 0;
                }else {
                    check[position] = 1;
                }

                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CustomDialog mCustomDialog = new CustomDialog(ModifyGongZhongActivity.this, 5);
                mCustomDialog.setMessage("擅长工种只能设置一次，设置后将不能修改，确定设置？");
                mCustomDialog.setButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {
                        Intent intent = new Intent();
                        String type = "";
                        // join the checked names with commas, no comma after the last checked one
                        for(int i=0;i<check.length;i++){
                            // A name gets no trailing comma only when every later flag is 0. With
                            // flags {1,0,1,0,0,0}: at i=0, check[2] is 1, so the else branch adds
                            // name[0] and a comma; at i=2, indexes 3 to 5 are 0, so name[2] is
                            // added bare, giving name[0],name[2].
                            if(check[i]==1){
                                if(i==5){
                                    type+=name[i];
                                }else if(i==4&&check[5]==0){
                                    type+=name[i];
                                }else if(i==3&&check[4]==0&&check[5]==0){
                                    type+=name[i];
                                }else if(i==2&&check[3]==0&&check[4]==0&&check[5]==0){
                                    type+=name[i];
                                }else if(i==1&&check[2]==0&&check[3]==0&&check[4]==0&&check[5]==0){
                                    type+=name[i];
                                }else if(i==0&&check[1]==0&&check[2]==0&&check[3]==0&&check[4]==0&&check[5]==0){
                                    type+=name[i];
                                }else {
                                    type+=name[i]+",";
                                }
                            }
                        }
                        intent.putExtra("type",type);
                        setResult(Activity.RESULT_OK,intent);
                        mCustomDialog.dismiss();
                        ModifyGongZhongActivity.this.finish();;
                    }

                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        mCustomDialog.dismiss();
                    }
                });
                // This runs before the dialog is shown and looks at indexes 0–5, so an empty
                // selection triggers the toast and the dialog is not shown.
                if(check[0]==0&&check[1] == 0&&check[2] == 0&&check[3] == 0&&check[4] == 0&&check[5] == 0){
                    showToast("请选择工种类别");
                    return;
                }
                mCustomDialog.show();
            }
        });

    }

    /**
     * Adapter over the fixed name array; getView reads check[i] to show or hide the check mark,
     * which is why every change to check is followed by notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter{

        ViewHolder holder;

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int i) {
            return name[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their views in the ViewHolder tag; visibility is set in both
            // branches so a reused row never keeps an old check mark.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ModifyGongZhongActivity.this).inflate(
                        R.layout.view_item_gongzhong_list, null);
                holder.pName = (TextView) view.findViewById(R.id.name);
                holder.pChecked = (ImageView) view.findViewById(R.id.checked);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.pName.setText(name[i]);
            if(check[i]==0){
                holder.pChecked.setVisibility(View.GONE);
            }else {
                holder.pChecked.setVisibility(View.VISIBLE);
            }

            return view;
        }

        class ViewHolder {
            TextView pName;
            ImageView pChecked;
        }
    }
}
