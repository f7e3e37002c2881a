/*
 * Shows the device call log as a pull-to-refresh list and hands the tapped entry back to the
 * caller. onCreate sets up the list, its divider, the empty view and the click handler, then
 * starts the first load. Each refresh runs getData, which checks the read permission, reads the
 * call log newest first, fills in missing names from contacts and gives the rebuilt list to the
 * adapter. Tapping a row returns that CallLog under the extra "selectedCallLog" with RESULT_OK, so
 * the screen is meant to be started for a result.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.CallLogListAdapter;
import com.melranex.imkakajishi.model.CallLog;
import com.melranex.imkakajishi.ui.view.RecyclerViewEmptySupport;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class CallLogActivity extends BaseNewActivity {

    private CallLogListAdapter mAdapter;
    /**
     * Reused on every refresh: getData clears it, refills it and passes it to the adapter.
     */
    private ArrayList<CallLog> CallLogLists;
    /**
     * The spinner is turned on before the first load, and getData turns it off at its end.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_log);
        initTopBar("通话记录");

        CallLogLists = new ArrayList<CallLog>();
        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);//这里用线性显示 类似于listview
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable mDivider = getResources().getDrawable(R.drawable.list_deliver);
        mDividerItemDecoration.setDrawable(mDivider);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);

        mAdapter = new CallLogListAdapter();
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which is the list last passed to
                // setNewData.
                CallLog callLog = (CallLog) adapter.getData().get(position);
                Intent intent = new Intent();
                // Putting a CallLog into an Intent extra needs the model to be Serializable or
                // Parcelable.
                intent.putExtra("selectedCallLog", callLog);
                CallLogActivity.this.setResult(RESULT_OK, intent);
                CallLogActivity.this.finish();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);

        // The spinner is switched on here by hand because a programmatic setRefreshing(true) does
        // not fire the refresh listener, which only runs on a user swipe.
        mSwipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    public void Refresh() {
        getData();
    }

    private void getData() {
        // Without the permission, the method returns before the spinner is cleared, and the
        // dialog's OK button closes the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            MessageDialog.show(this, getString(R.string.message_title),
                    "缺少读取通话记录的权限，需要完成授权后才能使用。", "确定").setOnOkButtonClickListener((baseDialog, v) -> {
                finish();
                return false;
            });
            return;
        }

        Cursor callLogCursor = null;
        try {
            String name;
            String phoneNumber;

            // start from an empty list so a refresh does not duplicate entries
            CallLogLists.clear();

            String[] callLogColumns = {
                    android.provider.CallLog.Calls.CACHED_NAME,//名字
                    android.provider.CallLog.Calls.NUMBER,//号码
                    android.provider.CallLog.Calls.TYPE,//类型 呼入 还是呼出
                    android.provider.CallLog.Calls.DATE,//拨打时间
                    android.provider.CallLog.Calls.DURATION //拨打时长
            };
            // Newest first, so the 100-row cap below keeps the most recent calls.
            String sortOrder = android.provider.CallLog.Calls.DATE + " DESC";

            callLogCursor = this.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, callLogColumns, null, null, sortOrder);
            if (callLogCursor != null && callLogCursor.getCount() > 0) {
                callLogCursor.moveToFirst();

                // at most the 100 most recent calls
                int count = 0;
                // count goes up for every row read, including skipped short numbers, so the list
                // can hold fewer than 100 entries.
                while (!callLogCursor.isAfterLast() && count < 100) {
                    name = callLogCursor.getString(0);
                    phoneNumber = callLogCursor.getString(1);
                    if (name == null || name.equals("")) {
                        // no cached name: look the number up in the contacts
                        String[] phoneProjection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                        // Exact match on the stored number string, and only the first matching
                        // contact's name is used. If nothing matches, name keeps its null or empty
                        // value.
                        Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{phoneNumber}, null);
                        int index = Objects.requireNonNull(phoneCursor).getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        if (phoneCursor.getCount() > 0) {
                            phoneCursor.moveToFirst();
                            name = phoneCursor.getString(index);
                        }
                        phoneCursor.close();
                    }

                    int calltype = Integer.parseInt(callLogCursor.getString(2));
                    // Numbers of 8 characters or fewer are left out. For example, a 5-digit
                    // service number is skipped but still counts toward the cap.
                    if (phoneNumber.length() > 8) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The DATE column holds milliseconds since the epoch, and it is shown in
                        // the device's local time zone.
                        String calltime = format.format(new Date(Long.parseLong(callLogCursor.getString(3))));
                        int duration = Integer.parseInt(callLogCursor.getString(4));


                        CallLog callLog = new CallLog();
                        callLog.setUsername(name);
                        callLog.setNumber(phoneNumber);
                        callLog.setCalltime(calltime);
                        callLog.setDuration(duration);
                        callLog.setCalltype(calltype);
                        CallLogLists.add(callLog);
                    }
                    callLogCursor.moveToNext();

                    count++;
                }
            }

            mAdapter.setNewData(CallLogLists);

        } catch (Exception e) {
            // Any failure, such as a parse error on a column, shows its message and closes the
            // screen. The adapter is not given the partly built list for that load.
            MessageDialog.show(this, getString(R.string.message_title),
                    e.getMessage(), "确定").setOnOkButtonClickListener((baseDialog, v) -> {
                finish();
                return false;
            });

        } finally {
            // Runs on every path after the query, including when an exception is thrown, so the
            // call log cursor is always released.
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        }
        // Reached after both a successful load and a caught exception, so the spinner stops in
        // either case.
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
