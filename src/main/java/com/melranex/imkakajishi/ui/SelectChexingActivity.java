/*
 * Lets the user pick a car type across three levels and returns it as the activity result. It
 * first loads the top-level brands (parent id "0") into MainAdapter, which groups rows by the
 * first letter of getCap and can jump to a letter through the SideBar or through the pinyin of the
 * search text. Tapping a brand title calls OpenSecondListView, which fetches the brand's series
 * into param1; GetChexing then fetches each series' models one request at a time, and each reply
 * posts message 1 to handler, which starts the next request until pParam holds one list per
 * series. The handler then flattens these lists into param, stores running totals in size, and
 * calls initThird to show the models in a dialog whose selection sets the result and finishes.
 */
package com.melranex.imkakajishi.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.melranex.imkakajishi.model.CarType;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.sortlistview.CharacterParser;
import com.melranex.imkakajishi.ui.sortlistview.DensityUtil;
import com.melranex.imkakajishi.ui.sortlistview.SideBar;
import com.melranex.imkakajishi.ui.view.SYNCImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectChexingActivity extends BaseNewActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener {

    public static final int RESULT_CODE = 8019;
    protected static final String TAG = "SelectChenxingActivity";


    private String uid;
    private ListView listView;// 主界面Listview
    private MainAdapter adapter;// 主界面适配器
    /**
     * Emptied in initData and read only by onChildClick, which looks up a group key in dogIndex
     * and a child in the list under that key.
     */
    private HashMap<String, ArrayList<CarType>> CarTypesMap;
    private ArrayList<String> dogIndex;
    private SideBar sideBar;
    private TextView dialog;

    private int currentSelectTab = 0;// 此值恒为0
    private ImageDownloader mDownloader;

    private String keywordstring;
    private EditText keyword;

    /**
     * Replaced by the brand list from the first request; MainAdapter keeps a reference to that
     * list.
     */
    private ArrayList<CarType> pinpailist = new ArrayList<>(); //所有的品牌


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chexing);
        keywordstring = "";
        uid = MelranexApplication.getdUserInfo().getUid();
        initTopBar("选择车型");

        initView();

        initchexing();


    }

    private void initchexing(){
        showProgressDialog("数据载入中,请稍后 ...");

        // Parent id "0" requests the top level. On success the handler's message 0 builds the
        // list; on failure the progress dialog is closed and an error toast is shown.
        NetworkController.getCarTyoes(SelectChexingActivity.this, "0", new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    pinpailist = (ArrayList<CarType>) taskResult.retObj;
                    handler.sendMessage(handler.obtainMessage(0));
                } else {
                    dismissProgressDialog();
                    showToast(R.string.network_error);
                }
            }
        });
    }
    /**
     * Message 0 follows the brand load. Message 1 follows each series' model list, or arrives at
     * once when a brand has no series.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dismissProgressDialog();
                initData();
            }

            if (msg.what == 1) {
                // size has one slot per series, so the sizes match once every series has answered.
                // For example, with model counts 3, 2 and 4, param receives the 9 models in series
                // order, size becomes {3, 5, 9} and count ends at 9. With no series, both sizes
                // are 0 and an empty dialog is shown.
                if (size.length == pParam.size()) {
                    for (int i = 0; i < pParam.size(); i++) {
                        for (int j = 0; j < pParam.get(i).size(); j++) {
                            param.add(pParam.get(i).get(j));
                        }
                        size[i] = pParam.get(i).size() + count;
                        count = size[i];
                    }
                    initThird((CarType) msg.obj);
                } else {
                    // zhonglei is raised before the call, so the second message requests param1
                    // index 1. Because each request starts only after the previous reply, pParam
                    // keeps the same order as param1, which is what size and DialogListAdapter
                    // depend on.
                    GetChexing((CarType) msg.obj, ++zhonglei);
                }
            }
        }
    };

    /**
     * The adapter is built on pinpailist, the list the brand request just stored.
     */
    private void initData() {
        CarTypesMap = new HashMap<>();
        dogIndex = new ArrayList<>();

        adapter = new MainAdapter(SelectChexingActivity.this, pinpailist);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private ListView secondListView;
    private Dialog mDialog;
    private LinearLayout layout;

    private ListView mycarList;

    /**
     * Series of the brand being opened; the dialog uses it for the group headers.
     */
    private ArrayList<CarType> param1 = new ArrayList<>();
    private List<CarType> param2 = new ArrayList<>();
    /**
     * All models of the brand, flattened in series order; dialog row i is param.get(i).
     */
    private ArrayList<CarType> param = new ArrayList<>();
    /**
     * One model list per series, in the same order as param1; it grows by one with each GetChexing
     * reply.
     */
    private List<List<CarType>> pParam = new ArrayList<>();
    /**
     * Built while param1 is still empty, so it starts with length 0; it is reallocated once the
     * series arrive.
     */
    private int size[] = new int[param1.size()];
    private int count = 0;
    /**
     * Index in param1 of the series whose models are being fetched.
     */
    private int zhonglei = 0;

    /**
     * Every per-brand list is reset so a second brand tap starts fresh; size and count are reset
     * in the callback once the number of series is known.
     */
    private void OpenSecondListView(final CarType pSecondparam) {
        zhonglei = 0;
        param1 = new ArrayList<>();
        param2 = new ArrayList<>();
        param = new ArrayList<>();
        pParam = new ArrayList<>();

        showProgressDialog("数据请求中...");

        NetworkController.getCarTyoes(SelectChexingActivity.this, "" + pSecondparam.getId(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    param1 = (ArrayList<CarType>) taskResult.retObj;
                    size = new int[param1.size()];
                    count = 0;

                    // A brand with no series skips the model requests, and the handler treats it
                    // as complete.
                    if (param1.isEmpty()) {
                        handler.sendMessage(handler.obtainMessage(1, pSecondparam));
                    } else {
                        GetChexing(pSecondparam, zhonglei);
                    }

                } else {
                    dismissProgressDialog();
                    showToast(R.string.network_error);
                }
            }
        });

    }
    /**
     * Fetches the models of series i, adds them to pParam and reports to the handler; after a
     * failure the chain stops with a toast and no dialog.
     */
    private void GetChexing(final CarType carType, int i) {
        NetworkController.getCarTyoes(SelectChexingActivity.this, ""+param1.get(i).getId(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    param2 = (ArrayList<CarType>) taskResult.retObj;
                    pParam.add(param2);

                    Message msg = handler.obtainMessage(1);
                    msg.obj = carType;

                    handler.sendMessage(msg);
                } else {
                    dismissProgressDialog();
                    showToast(R.string.network_error);
                }
            }
        });
    }


    private void initThird(CarType pSecondparam){

        dismissProgressDialog();

        // The adapter takes the flattened models, the series list for headers and the running
        // totals that mark where each series starts.
        DialogListAdapter pAdapter = new DialogListAdapter(SelectChexingActivity.this, param,param1,size);

        secondListView.setAdapter(pAdapter);
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CarType _CarType = param.get(position);
                Intent intent = new Intent();
                intent.putExtra("selchexing", _CarType);
                // The result carries the chosen CarType, its logo path joined to the image base
                // address, and its id.
                intent.putExtra("logo", "http://m.carshop.example/" + param.get(position).getLogo());
                intent.putExtra("id", param.get(position).getId());
                setResult(RESULT_OK, intent);

                HideKeyboard(keyword);
                mDialog.dismiss();
                finish();

            }
        });
        // The inflated layout is reused by each dialog, and a view can have only one parent, so it
        // is removed from the previous dialog before being set on the new one. On the first call
        // mDialog is null and this step is skipped.
        if (mDialog != null && layout != null && secondListView != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }

        layout.setPadding(5, 10, 5, 10);

        TextView tvTitle = null;
        SYNCImageView imgLogo = null;
        // The dialog header shows the logo and name of the brand that was tapped.
        String url = "http://m.carshop.example/" + pSecondparam.getLogo();
        imgLogo = (SYNCImageView)layout.findViewById(R.id.logo);
        imgLogo.loadImageFromURL(url, R.drawable.nopic);
        tvTitle = (TextView)layout.findViewById(R.id.title);
        tvTitle.setText(pSecondparam.getU());

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_background));
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The height covers the brand list, the search box and 20dp. The width is three quarters
        // of the list width, divided before multiplying: a 1080-pixel list gives 1080/4*3 = 810.
        p.height = listView.getHeight()+keyword.getHeight()+DensityUtil.dip2px(this, 20);
        p.width = listView.getWidth()/4*3; // 宽度

        dialogWindow.setAttributes(p);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }



    /**
     * Returns the default display's width in pixels; getScreenHeight below does the same for
     * height.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    private void initView() {

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.kind_sideBar);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's char code is the section; -1 means no brand has a cap starting with
                // it, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView = (ListView) findViewById(R.id.kind_listview);

        // Inflated once with no parent; each initThird moves this same view into its new dialog.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        secondListView = (ListView) layout.findViewById(R.id.second_listview);
        secondListView.setDividerHeight(0);

        /*搜索框*/
        keyword = (EditText) findViewById(R.id.keyword);
        keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The trimmed text is converted to pinyin, and its first letter, in upper case,
                // selects the first brand in that letter group. For example, text whose pinyin
                // starts with "b" jumps to the first "B" row, and empty text scrolls back to the
                // top.
                keywordstring = keyword.getText().toString().trim();

                String pinyin = CharacterParser.getInstance().getSelling(keywordstring);

                if (!keywordstring.equals("")) {
                    int position = adapter.getPositionForSection(pinyin.toUpperCase().charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                } else {
                    listView.setSelection(0);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mycar: // 我的车型
                break;

            default:
                break;
        }

    }

    /**
     * The group position indexes dogIndex to get a key, and the child position picks from that
     * key's list in CarTypesMap; the chosen type is returned as "selchexing" before finishing.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        HashMap<String, ArrayList<CarType>> curVarMap = null;
        ArrayList<String> curIndex = null;
        switch (currentSelectTab) {
            case 0:
                curVarMap = CarTypesMap;
                curIndex = dogIndex;
                break;

            default:
                break;
        }
        String index = curIndex.get(groupPosition);
        final CarType _CarType = curVarMap.get(index).get(childPosition);
        Intent intent = new Intent();
        intent.putExtra("selchexing", _CarType);
        setResult(RESULT_OK, intent);
        //隐藏键盘
        HideKeyboard(keyword);
        finish();

        return true;

    }

    /**
     * Rows are the flattened models; a row's catalog header is shown only where a new series
     * begins.
     */
    class DialogListAdapter extends BaseAdapter{

        private ViewHolder pViewHolder;

        private Context context;
        private ArrayList<CarType> Param ;
        private ArrayList<CarType> Param1 ;
        private int size[];

        public DialogListAdapter(Context context, ArrayList<CarType> Param,ArrayList<CarType> Param1,int size[]) {
            this.context = context;
            this.Param = Param;
            this.Param1 = Param1;
            this.size = size;
        }

        @Override
        public int getCount() {

            return Param.size();

        }

        @Override
        public Object getItem(int i) {
            return Param.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            pViewHolder = null;
            if(view == null){
                pViewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.item1, null);
                pViewHolder.tvTitle = (TextView)view.findViewById(R.id.title);
                pViewHolder.imgLogo = (SYNCImageView) view.findViewById(R.id.logo);
                pViewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
                view.setTag(pViewHolder);
            } else {
                pViewHolder = (ViewHolder)view.getTag();
            }

            pViewHolder.tvTitle.setText(this.Param.get(i).getU());
            String _typename = "";

            // 每个分组的第一项显示其所属车系名称
            if (i != 0) {

                // size holds running totals, so i == size[j] marks the start of series j+1. With
                // size = {3, 5, 9}, i = 3 shows series 1 and i = 5 shows series 2. i = 9 never
                // occurs, because param then has 9 entries. Row 0 shows the first series with models.
                for (int j = size.length - 1; j >= 0; j--) {
                    if (i == size[j]) {

                        _typename = Param1.get(j+1).getU();
                        pViewHolder.tvLetter.setVisibility(View.VISIBLE);
                        pViewHolder.tvLetter.setText(_typename);
                        break;
                    } else {
                        // Each non-matching slot hides the header, so a row that starts no series
                        // ends with it hidden.
                        pViewHolder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else {
                pViewHolder.tvLetter.setVisibility(View.VISIBLE);
                int k = 0;
                // Row 0 shows the first series that has models: with size {0, 0, 3}, k stops at 2.
                while (size[k] == 0) {
                    k++;
                }
               _typename = Param1.get(k).getU();
                pViewHolder.tvLetter.setText(_typename);
            }
            String url = "http://m.carshop.example/" + this.Param.get(i).getImgurl();
            pViewHolder.imgLogo.loadImageFromURL(url, R.drawable.nopic);
            return view;
        }


    }
    /**
     * ListItem的ViewHolder类
     *
     */
    static final class ViewHolder {
        /**
         * Used by both adapters; MainAdapter fills it from the item layout and DialogListAdapter
         * from item1.
         */
        TextView tvTitle;
        TextView tvLetter;
        SYNCImageView imgLogo;
    }
    /**
     * Sections are the char codes of the first character of each brand's cap; getSections gives an
     * empty array, so only the two position lookups are used.
     */
    class MainAdapter extends BaseAdapter implements SectionIndexer {

        private ViewHolder viewHolder;

        private Context context;
        private List<CarType> Param;

        public MainAdapter(Context context, List<CarType> Param) {
            this.context = context;
            this.Param = Param;
        }

        @Override
        public int getSectionForPosition(int i) {
            // The section is the raw char code, for example 65 for a cap starting with "A".
            return Param.get(i).getCap().charAt(0);
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getCount() {

            return Param.size();

        }

        @Override
        public Object getItem(int i) {
            return Param.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            viewHolder = null;
            if(view == null){
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.item, null);
                viewHolder.tvTitle = (TextView)view.findViewById(R.id.title);
                viewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
                viewHolder.imgLogo = (SYNCImageView) view.findViewById(R.id.logo);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }



            viewHolder.tvTitle.setText(this.Param.get(i).getU());

            //根据position获得分类的首字母的char ascii值
            int section = getSectionForPosition(i);

            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if(i == getPositionForSection(section)){
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                // Shown only on the first row of each letter group, using that row's cap text.
                viewHolder.tvLetter.setText(this.Param.get(i).getCap());
            }else{
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            // Only the title opens the series dialog; the listener is set again on each bind, so a
            // recycled row opens its current brand.
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenSecondListView(Param.get(i));
                }
            });

            //小图显示
            String url = "http://m.carshop.example/" + this.Param.get(i).getLogo();
            viewHolder.imgLogo.setTag(url);
            viewHolder.imgLogo.loadImageFromURL(url, R.drawable.nopic);
            return view;
        }

        @Override
        public int getPositionForSection(int i) {
            // Linear scan that returns the first brand whose upper-cased cap starts with the
            // section character, or -1 if none does; getView calls it for every row.
            for(int j = 0; j < getCount(); j++){
                String sortStr = this.Param.get(j).getCap();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if(firstChar == i){
                    return j;
                }
            }
            return -1;
        }
    }



}
