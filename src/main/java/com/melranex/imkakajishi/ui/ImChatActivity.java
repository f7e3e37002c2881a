/*
 * Shows a one-to-one chat with the account passed in the "UserAccount" intent extra. onCreate
 * wires the input box, send and more buttons, and a permission request. LoadUserData then finds
 * the peer's UserChat in the local FinalDb "kakadriver" store, or over the network if it is not
 * there. setChatAction then builds the adapter over mDatas, registers this activity as
 * UserManager's MIMC listener, logs in and appends stored history. Every UserManager callback here
 * posts its work with runOnUiThread before touching mDatas or the views, and mAdapter exists only
 * once setChatAction has run.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.ChatAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChatMsg;
import com.melranex.imkakajishi.model.DbImMessage;
import com.melranex.imkakajishi.model.Msg;
import com.melranex.imkakajishi.model.UserChat;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.MsgHelper;
import com.melranex.imkakajishi.utils.NotificationUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.melranex.imkakajishi.utils.UserManager;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class ImChatActivity extends BaseNewActivity implements UserManager.OnHandleMIMCMsgListener {
    private ChatAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The one list shared by the adapter, getHistory and onHandleMessage; each change made here is
     * followed by notifyDataSetChanged.
     */
    private List<ChatMsg> mDatas = new ArrayList<ChatMsg>();
    private EditText messagetext;
    private TextView send_btn;
    private ImageView more_btn;
    private LinearLayout more_actions;
    /**
     * Null until LoadUserData resolves it, either at once from the database or later in the
     * network callback.
     */
    private UserChat toUserChat;
    private String ToUserAccount; // 当前会聊用户账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imchat);

        // Key for the local UserChat lookup, for filtering incoming messages, and for the read and
        // login-update requests.
        ToUserAccount = getIntent().getStringExtra("UserAccount");

        send_btn = (TextView)this.findViewById(R.id.send_btn);
        more_btn = (ImageView)this.findViewById(R.id.more_btn);
        more_actions = (LinearLayout)this.findViewById(R.id.more_actions);

        messagetext = (EditText)this.findViewById(R.id.messagetext);
        // Swaps the send and more buttons on content: typing "a" shows an enabled send and hides
        // more, and clearing back to "" reverses it.
        messagetext.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    send_btn.setVisibility(View.GONE);
                    more_btn.setVisibility(View.VISIBLE);
                    send_btn.setEnabled(false);
                } else {
                    send_btn.setVisibility(View.VISIBLE);
                    more_btn.setVisibility(View.GONE);
                    send_btn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        // Gaining focus closes the extra-actions panel; losing focus leaves it as it is.
        messagetext.setOnFocusChangeListener((view, b) -> {
            if (b) {
                more_actions.setVisibility(View.GONE);
            }
        });

        // Sends the text bytes as type "TEXT" to the peer's IM username; mDatas is not touched
        // here, since only onHandleMessage and getHistory append to it.
        send_btn.setOnClickListener(view -> {
            if (!messagetext.getText().toString().equals("")) {
                UserManager.getInstance().sendMsg(this, toUserChat.getIm_username(), messagetext.getText().toString().getBytes(), "TEXT");
                // Clearing the box also fires the text watcher, which swaps the buttons back to
                // the more button.
                messagetext.setText("");
                send_btn.setEnabled(false);
            }
        });

        // Hides the keyboard and drops focus first, then toggles the panel between GONE and
        // VISIBLE.
        more_btn.setOnClickListener(view -> {
            HideKeyboard(messagetext);
            messagetext.clearFocus();

            if (more_actions.getVisibility() == View.GONE) {
                more_actions.setVisibility(View.VISIBLE);
            } else {
                more_actions.setVisibility(View.GONE);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView toolsBtn = (TextView)findViewById(R.id.zixun_chat_btn_0);
        toolsBtn.setOnClickListener(view -> {
            HideKeyboard(messagetext);

            // RxPermissions emits a single Boolean that is true only when all three permissions
            // are granted, so one denial is enough for the error toast.
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (!aBoolean) {
                        ToastUtil.error(ImChatActivity.this, "缺少权限");
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        });

        // LoadUserData may finish at once from the database or later over the network;
        // updateChatLogin is sent either way and its reply is ignored.
        LoadUserData();
        updateChatLogin();
    }

    @Override
    public void onHandleMessage(ChatMsg oMsg) {
        // Accepts a message when the peer is its sender or its receiver, so the peer's messages
        // and this user's own messages to the peer both show. Each accepted message gets a
        // notification, is appended and scrolled to, then saved as P2P history.
        runOnUiThread(()->{
            if (oMsg != null
                    && (oMsg.getFromAccount().equals(ToUserAccount) || (oMsg.getToAccount().equals(ToUserAccount)))) {
                NotificationUtils.show_notification(this, oMsg);
                mDatas.add(oMsg);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);

                MsgHelper.SaveP2PHistory(this, oMsg);
            }
        });
    }

    @Override
    public void onHandleServerAck(MIMCServerAck packet) {
        runOnUiThread(() -> {
            if (UserManager.getInstance() != null) {
                UserManager.getInstance().getMIMCUser().getToken();
            }
        });
    }

    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {
        // Decodes the payload with the platform default charset, the same charset getBytes used
        // when sending.
        runOnUiThread(() -> Toast.makeText(ImChatActivity.this, "Send message timeout: " + new String(message.getPayload()), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onHandleStatusChanged(MIMCConstant.OnlineStatus status) {
        runOnUiThread(() -> {
            // Any status other than ONLINE disables the send button.
            if (status == MIMCConstant.OnlineStatus.ONLINE) {
                send_btn.setEnabled(true);
            } else {
                send_btn.setEnabled(false);
            }
        });
    }

    @Override
    public void onHandlePullP2PHistory(String msg, boolean hasMore) {

    }

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so a value can sit inside '%s' in a where clause: O'Neil
        // becomes O''Neil. Null comes back as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Loads every stored message in either direction between the peer and the logged-in user, maps
     * each to a ChatMsg flagged single, appends them and scrolls to the end. With the peer "a" and
     * the user "b", the clause matches a→b and b→a rows only.
     */
    private void getHistory() {
        runOnUiThread(() -> {
            FinalDb db = FinalDb.create(this, "kakadriver", true);
            List<DbImMessage> dbMsg = db.findAllByWhere(DbImMessage.class, String.format(
                    "(fromAccount = '%s' AND toAccount = '%s') OR (fromAccount = '%s' AND toAccount = '%s')",
                    escapeSql(toUserChat.getIm_username()), escapeSql(MelranexApplication.getUserInfo().getUsername()),
                    escapeSql(MelranexApplication.getUserInfo().getUsername()), escapeSql(toUserChat.getIm_username())));
            // A null or empty result leaves the list and the scroll position unchanged.
            if (dbMsg != null && dbMsg.size() > 0) {
                for (DbImMessage item : dbMsg) {
                    ChatMsg aMsg = new ChatMsg();
                    aMsg.setToAccount(item.getToAccount());
                    aMsg.setBizType(item.getBizType());
                    aMsg.setFromAccount(item.getFromAccount());
                    aMsg.setSingle(true);

                    Msg aDbMsg = new Msg();
                    aDbMsg.setFromNickname(item.getFromNickname());
                    aDbMsg.setMsgId(item.getFromNickname());
                    // The payload is stored as a String and turned back into bytes with the
                    // default charset.
                    aDbMsg.setPayload(item.getPayload().getBytes());
                    aDbMsg.setTimestamp(item.getTimestamp());
                    aDbMsg.setVersion(item.getVersion());

                    aMsg.setMsg(aDbMsg);
                    mDatas.add(aMsg);
                }

                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void LoginAndGetHistory() {
        // The listener is set before login so that callbacks raised by login reach this activity.
        UserManager.getInstance().setHandleMIMCMsgListener(this);
        // A new MIMC user is created, keyed by the app user's username, when none exists or it
        // has no token. Login is tried only if a user object exists afterwards.
        if (UserManager.getInstance().getMIMCUser() == null || UserManager.getInstance().getMIMCUser().getToken() == null) {
            UserManager.getInstance().newMIMCUser(MelranexApplication.getUserInfo().getUsername());
        }
        if (UserManager.getInstance().getMIMCUser() != null) {
            UserManager.getInstance().getMIMCUser().login();
        }

        // History is read right after login is requested, without waiting for the login to finish.
        getHistory();
    }

    /**
     * Looks the peer up by im_username in the local store first and uses the first match. Only
     * when there is none does it ask the server, which either sets toUserChat or shows an error
     * and closes the screen.
     */
    private void LoadUserData() {
        FinalDb db = FinalDb.create(this, "kakadriver", true);
        List<UserChat> userChats = db.findAllByWhere(UserChat.class, String.format("im_username = '%s'", escapeSql(ToUserAccount)));
        if (userChats != null && userChats.size() > 0) {
            toUserChat = userChats.get(0);
            setChatAction();
        } else {
            NetworkController.getUserChatInfo(this, ToUserAccount, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(ImChatActivity.this, getString(R.string.network_error));
                    finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    // The reply is parsed as BaseResponse<UserChat>; a false result shows the
                    // server's message and finishes the activity.
                    BaseResponse data = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserChat>>() {
                    }.getType());
                    if (data.isResult()) {
                        toUserChat = (UserChat) data.getData();

                        setChatAction();
                    } else {
                        ToastUtil.error(ImChatActivity.this, data.getMessage());
                        finish();
                    }
                }
            });
        }
    }

    private void updateChatLogin() {
        NetworkController.updateChatLogin(this, ToUserAccount, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Requires toUserChat to be set. It sets the title and the adapter (with the peer's nickname
     * and avatar), then starts login and history loading. Each path in LoadUserData calls it once.
     */
    private void setChatAction() {
        // 设置标题
        initTopBar(toUserChat.getNickname());

        mAdapter = new ChatAdapter(this, mDatas, toUserChat.getNickname(), toUserChat.getAvatar());

        mRecyclerView.setAdapter(mAdapter);
        // Tapping a message closes the keyboard and the extra-actions panel.
        mAdapter.setOnItemClickListener((view, position) -> {
            HideKeyboard(messagetext);
            messagetext.clearFocus();

            if (more_actions.getVisibility() == View.VISIBLE) {
                more_actions.setVisibility(View.GONE);
            }

            ChatMsg dbMsg = mDatas.get(position);
        });

        LoginAndGetHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home starts MainActivity (reordered to front, with a fade) only when no instance exists,
        // then finishes this screen.
        if (id == android.R.id.home) {
            HideKeyboard(messagetext);
            messagetext.clearFocus();

            if (MainActivity.getInstance() == null) {
                Intent intent = new Intent(ImChatActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            finish();

            return true;
        } else if (id == R.id.action_close) {
            HideKeyboard(messagetext);
            messagetext.clearFocus();

            finish();
            return true;
        } else if (id == R.id.action_clear) {
            HideKeyboard(messagetext);
            messagetext.clearFocus();

            AlertDialog.Builder AlertDialogbuilder = new AlertDialog.Builder(this);
            AlertDialogbuilder.setMessage("确定清空记录？");
            AlertDialogbuilder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            // Deletes every stored message where the peer is sender or receiver, empties the list,
            // then calls getHistory, which finds nothing for this pair once the delete has run.
            AlertDialogbuilder.setPositiveButton("确定", (dialog, which) -> {
                FinalDb db = FinalDb.create(this, "kakadriver", true);
                db.deleteByWhere(DbImMessage.class,
                        String.format("fromAccount = '%s' OR toAccount = '%s'", escapeSql(ToUserAccount), escapeSql(ToUserAccount)));
                mDatas.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getHistory();
            });
            AlertDialogbuilder.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        HideKeyboard(messagetext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path, including close and back, and again starts MainActivity only
        // when there is no instance.
        if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(ImChatActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs in again on resume only when a MIMC user exists and its status is not ONLINE.
        if (UserManager.getInstance().getMIMCUser() != null && UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
            UserManager.getInstance().getMIMCUser().login();
        }

        // 设置聊天已读状态
        if (MelranexApplication.getInstance().getUserid() > 0) {
            NetworkController.read_message(this, ToUserAccount, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                }
            });
        }
    }
}
