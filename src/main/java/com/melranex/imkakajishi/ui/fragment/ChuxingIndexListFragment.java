/*
 * Runs a driver's home screen: two Timers post Handler messages so that driver stats are fetched
 * every 30 seconds and the single pending order every 15 seconds, with both pieces of work run on
 * the thread whose looper the handlers bound to. The stats call sets the online flag isonline and
 * rewires the go-online and go-offline buttons. The order poll either raises a dispatch dialog or
 * shows exactly one order in the list, speaks it and starts a countdown that skips the order when
 * it runs out. isonline, the order list and timer2 are shared between the network callbacks, the
 * adapter and the countdown task. A dialog lets an online driver start an order by passenger phone
 * number, reverse geocoding the start point first when the location fix has no address.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.model.DriverIndexData;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.ChuxingJiedanActivity;
import com.melranex.imkakajishi.ui.ChuxingMainActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfo2Activity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;
import com.melranex.imkakajishi.ui.ChuxingShowMessageActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;
import com.melranex.imkakajishi.utils.CommonUtils;
import com.melranex.imkakajishi.utils.TTSController;
import com.melranex.imkakajishi.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChuxingIndexListFragment extends Fragment implements ListView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView chuchebtn, paidanzhong, shouchebtn, tongzhixinxi, jinrijiedan, ruanjianweikaiqi, jinrishouru, adddingdan;
    private LinearLayout tongzhixinxibox;
    private ListView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DataAdapter adapter;
    /**
     * Always replaced with a new list rather than cleared; DataAdapter reads this field on every
     * call, so assigning a new list and then calling notifyDataSetChanged is enough to refresh the
     * ListView.
     */
    private ArrayList<ChuxingOrderIndex> ChuxingOrderIndexLists;
    /**
     * The order currently shown and spoken; the poll compares its id with each response so the
     * same order is not re-announced and its countdown is not restarted every 15 seconds.
     */
    private ChuxingOrderIndex SpeakingxingOrderIndex;
    /**
     * timer0 drives the stats poll, timer1ce the order poll, and timer2 the per-order countdown; a
     * null timer2 means no countdown is running.
     */
    private Timer timer0, timer1ce, timer2;
    private DecimalFormat df;
    private DriverIndexData mDriverIndexData;
    private ChuxingOrderIndex mChuxingOrderIndex;
    private TTSController ttsManager;
    /**
     * Online flag from the server: the code treats 1 as online and shows the dispatching
     * placeholder, and 0 as offline.
     */
    private int isonline;
    /**
     * Kept so a later poll can tell whether a dispatch dialog is still on screen.
     */
    private AlertDialog peidanDialog;

    /**
     * Handlers and tasks are built here, before onCreateView, because onCreateView schedules task0
     * and task1 on the timers.
     */
    public ChuxingIndexListFragment() {
        this.df = new DecimalFormat("0.00");
        // The no-argument Handler binds to the looper of the thread constructing the fragment;
        // Timer threads only send messages to it, so network calls and view updates happen on that
        // looper thread rather than on a Timer thread.
        this.handler0 = new Handler() {
            public void handleMessage(final Message msg) {
                if (msg.what == 2) {
                    getDriverIndexData();
                }
                super.handleMessage(msg);
            }
        };
        // Runs on timer0's background thread; what 2 routes the tick to handler0, which fetches
        // driver stats.
        this.task0 = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler0.sendMessage(message);
            }
        };
        // Only messages with what 1 trigger the pending-order poll; anything else falls through to
        // the default handling.
        this.handler1 = new Handler() {
            public void handleMessage(final Message msg) {
                if (msg.what == 1) {
                    DogetSinlePendingOrderTask();
                }
                super.handleMessage(msg);
            }
        };
        this.task1 = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler1.sendMessage(message);
            }
        };
    }

    /**
     * Stores sectionNumber in the arguments under the key "type", which survives fragment
     * recreation by the framework.
     */
    public static ChuxingIndexListFragment newInstance(final int sectionNumber) {
        ChuxingIndexListFragment fragment = new ChuxingIndexListFragment();
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up speech before anything can speak, builds the list with an empty backing list, starts
     * in the offline placeholder state, then starts both polls and an immediate stats fetch.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_chuxing_index, container, false);
        ttsManager = TTSController.getInstance(getActivity());
        ttsManager.init();
        geocoderSearch = new GeocodeSearch(getActivity());
        listView = (ListView) rootView.findViewById((int) R.id.listView);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        ChuxingOrderIndexLists = new ArrayList<ChuxingOrderIndex>();
        SpeakingxingOrderIndex = null;
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        isonline = 0;
        jinrishouru = (TextView) rootView.findViewById((int) R.id.jinrishouru);
        jinrijiedan = (TextView) rootView.findViewById((int) R.id.jinrijiedan);
        tongzhixinxibox = (LinearLayout) rootView.findViewById((int) R.id.tongzhixinxibox);
        tongzhixinxi = (TextView) rootView.findViewById((int) R.id.tongzhixinxi);
        tongzhixinxibox.setVisibility(View.GONE);
        chuchebtn = (TextView) rootView.findViewById((int) R.id.chuchebtn);
        paidanzhong = (TextView) rootView.findViewById((int) R.id.paidanzhong);
        ruanjianweikaiqi = (TextView) rootView.findViewById((int) R.id.ruanjianweikaiqi);
        // Html.fromHtml turns the br tag into a line break inside the single TextView.
        ruanjianweikaiqi.setText((CharSequence) Html.fromHtml("请检查车辆状态是否正常<br>路上行车注意安全"));
        shouchebtn = (TextView) rootView.findViewById((int) R.id.shouchebtn);
        shouchebtn.setVisibility(View.GONE);
        adddingdan = (TextView) rootView.findViewById((int) R.id.adddingdan);
        // A TimerTask can be scheduled only once, and scheduling it again throws
        // IllegalStateException, so the null checks keep a recreated view from rescheduling task0
        // or task1 while their timers still exist.
        if (timer0 == null) {
            timer0 = new Timer();
            // First stats tick after 1 second, then every 30 seconds; the order poll below starts
            // after 1 second and repeats every 15.
            timer0.schedule(task0, 1000L, 30000L);
        }
        if (timer1ce == null) {
            timer1ce = new Timer();
            timer1ce.schedule(task1, 1000L, 15000L);
        }
        adddingdan.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                AddOrder();
            }
        });
        listView.setVisibility(View.GONE);
        paidanzhong.setVisibility(View.GONE);
        ruanjianweikaiqi.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById((int) R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        mSwipeRefreshLayout.setSize(1);
        // Posted so the spinner is turned on after the layout is attached; the stats callback
        // turns it off again.
        mSwipeRefreshLayout.post((Runnable) new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Starts the first stats fetch at once instead of waiting for the first timer tick.
        onRefresh();
        return rootView;
    }

    private GeocodeSearch geocoderSearch;

    /**
     * Polls the server for one pending order near the driver's last known location and updates the
     * list, the speech and the placeholders from the reply; without a location nothing happens,
     * and the location is read again on each call.
     */
    public void DogetSinlePendingOrderTask() {
        if (MelranexApplication.getmChuxingLocation() != null) {
            NetworkController.getSinlePendingOrder(getActivity(), new ITaskFinishListener() {
                @Override
                public void onTaskFinished(TaskResult taskResult) {
                    if (taskResult != null && taskResult.retObj != null) {
                        ChuxingOrderIndex response = (ChuxingOrderIndex) taskResult.retObj;
                        if (response != null) {
                            // A dispatch order shows a dialog that cannot be cancelled and leaves
                            // the list as it is. While that dialog is showing, later polls neither
                            // open another dialog nor speak again.
                            if (response.getOrdertype().equals("配单")) {
                                if (peidanDialog == null || !peidanDialog.isShowing()) {
                                    final String stext = new String("卡卡出行指派了新订单，请尽快处理");
                                    SpeechText(stext);

                                    // Copied into a final local so the button callbacks send the
                                    // id of the order this dialog was built for, even if later
                                    // polls arrive.
                                    final int peidan_orderid = response.getId();
                                    peidanDialog = new AlertDialog.Builder(getActivity()).setTitle("派单提醒").setCancelable(false).setMessage("收到新的派单信息，请及时出车接乘客")
                                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                                    // Rejecting polls again at once on success, so the
                                                    // next pending order is fetched without waiting for
                                                    // the 15-second tick.
                                                    NetworkController.Jujuepaidan(getActivity(), String.valueOf(peidan_orderid), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                                                        @Override
                                                        public void onTaskFinished(TaskResult taskResult) {
                                                            if (taskResult != null && taskResult.retObj != null) {
                                                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                                                if (response.getCode()) {
                                                                    DogetSinlePendingOrderTask();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }).setPositiveButton("接单", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialogInterface, final int i) {
                                            // Accepting opens the order detail screen with the
                                            // dispatched order id only after the server confirms;
                                            // on failure the dialog is already gone and nothing
                                            // else happens.
                                            NetworkController.Jieshoupaidan(getActivity(), String.valueOf(peidan_orderid), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                                                @Override
                                                public void onTaskFinished(TaskResult taskResult) {
                                                    if (taskResult != null && taskResult.retObj != null) {
                                                        BaseResponse response = (BaseResponse) taskResult.retObj;
                                                        if (response.getCode()) {
                                                            Intent intent = new Intent(getActivity(), ChuxingOrderInfoActivity.class);
                                                            intent.putExtra("orderid", (int) peidan_orderid);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }).show();
                                }
                            } else {
                                // A reply with the same id as the shown order changes nothing, so
                                // its countdown keeps running and it is not spoken again.
                                if (SpeakingxingOrderIndex == null || SpeakingxingOrderIndex.getId() != response.getId()) {
                                    if (timer2 != null) {
                                        // The running countdown belongs to the previous order; it
                                        // is cancelled so getView can start a fresh one for the
                                        // new order.
                                        timer2.cancel();
                                        timer2 = null;
                                    }
                                    SpeakingxingOrderIndex = response;
                                    // The list holds at most one order: the newest reply replaces
                                    // whatever was shown.
                                    ChuxingOrderIndexLists = new ArrayList<ChuxingOrderIndex>();
                                    ChuxingOrderIndexLists.add(SpeakingxingOrderIndex);
                                    adapter.notifyDataSetChanged();
                                    // Speaks the voice text supplied by the server for this order
                                    // rather than a fixed prompt.
                                    ttsManager.startSpeaking(SpeakingxingOrderIndex.getVoice());
                                }
                            }
                        } else {
                            // An empty or failed reply clears the shown order, so the next order
                            // that arrives is treated as new even if it has the same id as before.
                            SpeakingxingOrderIndex = null;
                            ChuxingOrderIndexLists = new ArrayList<ChuxingOrderIndex>();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        SpeakingxingOrderIndex = null;
                        ChuxingOrderIndexLists = new ArrayList<ChuxingOrderIndex>();
                        adapter.notifyDataSetChanged();
                    }
                    // Placeholders follow the list: with no order, the dispatching view shows when
                    // online and the other hint when offline; with an order, only the list shows.
                    if (ChuxingOrderIndexLists == null || ChuxingOrderIndexLists.size() <= 0) {
                        if (isonline == 1) {
                            paidanzhong.setVisibility(View.VISIBLE);
                            ruanjianweikaiqi.setVisibility(View.GONE);
                        } else {
                            paidanzhong.setVisibility(View.GONE);
                            ruanjianweikaiqi.setVisibility(View.VISIBLE);
                        }
                        listView.setVisibility(View.GONE);
                    } else {
                        paidanzhong.setVisibility(View.GONE);
                        ruanjianweikaiqi.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }, MelranexApplication.getInstance().getUserid(), MelranexApplication.getmChuxingLocation().getLat(), MelranexApplication.getmChuxingLocation().getLng());
        }
    }

    /**
     * Fetches today's stats and online state for the driver; the result either closes the main
     * screen for a disabled account or updates the totals and rewires both buttons for the current
     * online state.
     */
    private void getDriverIndexData() {
        NetworkController.getDriverIndexData2(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Stops the pull-to-refresh spinner on every reply, including failed ones, before
                // anything else is checked.
                mSwipeRefreshLayout.setRefreshing(false);
                if (taskResult != null && taskResult.retObj != null) {
                    mDriverIndexData = (DriverIndexData) taskResult.retObj;
                    if (mDriverIndexData != null) {
                        // Status 4 opens a message screen with an appeal page link for the user id
                        // and finishes the main activity, leaving the stats untouched.
                        if (mDriverIndexData.getStatus() == 4) {
                            Intent intent = new Intent(getActivity(), ChuxingShowMessageActivity.class);
                            intent.setFlags(603979776);
                            intent.putExtra("title", "账号被禁用");
                            intent.putExtra("message", "该账号因为违反卡卡爱车出行使用规范被禁用，您可以点击“确定”前往处理。");
                            intent.putExtra("url", "https://api.carservice.example/Portal/Chuxing/shensuzhanghao/userid/" + MelranexApplication.getdUserInfo().getUserid());
                            intent.putExtra("isshowaction", true);
                            startActivity(intent);
                            ChuxingMainActivity.getInstent().finish();
                        } else {
                            // The "0.00" pattern always prints two decimals, for example an amount
                            // of 12.5 shows as 12.50.
                            jinrishouru.setText(Html.fromHtml("今日收入:￥" + df.format(mDriverIndexData.getAmount())));
                            jinrijiedan.setText(Html.fromHtml("今日接单:" + mDriverIndexData.getOrdercount()));
                            // The server value overwrites the local flag on every stats poll, so a
                            // toggle made elsewhere is picked up within 30 seconds.
                            isonline = mDriverIndexData.getOnline();
                            if (isonline == 1) {
                                shouchebtn.setVisibility(View.VISIBLE);
                                chuchebtn.setText((CharSequence) "听单中");
                                // While online, tapping the main button only repeats a spoken
                                // prompt; going offline is done through shouchebtn.
                                chuchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                                    public void onClick(final View v) {
                                        final String stext = new String("正在收听订单");
                                        SpeechText(stext);
                                    }
                                });
                                shouchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                                    public void onClick(final View v) {
                                        // The same toggle call is wired in
                                        // ChangeDriverOnlineStatus, where failures use
                                        // ToastUtils.error instead of showToast; keep both places
                                        // in step when changing it.
                                        NetworkController.ChangeDriverOnlineStatus(getActivity(), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                                            @Override
                                            public void onTaskFinished(TaskResult taskResult) {
                                                if (taskResult != null && taskResult.retObj != null) {
                                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                                    if (response != null) {
                                                        if (response.getCode()) {
                                                            // On success the message carries the new online
                                                            // state as a number, for example "1", which
                                                            // Integer.valueOf parses; a non-numeric message
                                                            // throws NumberFormatException.
                                                            isonline = Integer.valueOf(response.getMsg());
                                                            ChangeDriverOnlineStatus();
                                                        } else {
                                                            ToastUtils.showToast(getActivity(), response.getMsg());
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                shouchebtn.setVisibility(View.GONE);
                                chuchebtn.setText((CharSequence) "出车");
                                chuchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                                    public void onClick(final View v) {
                                        NetworkController.ChangeDriverOnlineStatus(getActivity(), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                                            @Override
                                            public void onTaskFinished(TaskResult taskResult) {
                                                if (taskResult != null && taskResult.retObj != null) {
                                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                                    if (response != null) {
                                                        if (response.getCode()) {
                                                            isonline = Integer.valueOf(response.getMsg());
                                                            ChangeDriverOnlineStatus();
                                                        } else {
                                                            ToastUtils.showToast(getActivity(), response.getMsg());
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }, MelranexApplication.getInstance().getUserid());
    }

    /**
     * Applies isonline to the screen after a toggle: speaks a matching prompt, swaps the
     * placeholders only when no order is shown, and rewires both buttons so the next tap sends the
     * opposite toggle.
     */
    private void ChangeDriverOnlineStatus() {
        if (isonline == 1) {
            final String stext = new String("您已出车，卡卡出行提醒您安全驾驶、文明行车");
            SpeechText(stext);
            // When an order is on screen the list stays visible and only the buttons change.
            if (ChuxingOrderIndexLists == null || ChuxingOrderIndexLists.size() == 0) {
                paidanzhong.setVisibility(View.VISIBLE);
                ruanjianweikaiqi.setVisibility(View.GONE);
            }
            shouchebtn.setVisibility(View.VISIBLE);
            chuchebtn.setText((CharSequence) "听单中");
            chuchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                public void onClick(final View v) {
                    final String stext = new String("正在收听订单");
                    SpeechText(stext);
                }
            });
            shouchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                public void onClick(final View v) {
                    NetworkController.ChangeDriverOnlineStatus(getActivity(), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                if (response != null) {
                                    if (response.getCode()) {
                                        isonline = Integer.valueOf(response.getMsg());
                                        ChangeDriverOnlineStatus();
                                    } else {
                                        ToastUtils.error(getActivity(), response.getMsg());
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            final String stext = new String("您已收车，卡卡出行已停止为您配单，您辛苦了");
            SpeechText(stext);
            if (ChuxingOrderIndexLists == null || ChuxingOrderIndexLists.size() == 0) {
                paidanzhong.setVisibility(View.GONE);
                ruanjianweikaiqi.setVisibility(View.VISIBLE);
            }
            shouchebtn.setVisibility(View.GONE);
            chuchebtn.setText((CharSequence) "出车");
            chuchebtn.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                public void onClick(final View v) {
                    NetworkController.ChangeDriverOnlineStatus(getActivity(), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                if (response != null) {
                                    if (response.getCode()) {
                                        isonline = Integer.valueOf(response.getMsg());
                                        ChangeDriverOnlineStatus();
                                    } else {
                                        ToastUtils.error(getActivity(), response.getMsg());
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * position indexes the current backing list, which holds at most one order, and opens the
     * order taking screen with that order's id.
     */
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final ChuxingOrderIndex mmChuxingOrderIndex = ChuxingOrderIndexLists.get(position);
        Intent intent = new Intent(getActivity(), ChuxingJiedanActivity.class);
        intent.putExtra("orderid", mmChuxingOrderIndex.getId());
        startActivity(intent);
    }

    /**
     * Pull-to-refresh only reloads driver stats; pending orders still come from the 15-second
     * poll.
     */
    public void onRefresh() {
        getDriverIndexData();
    }

    /**
     * All spoken prompts go through the shared TTS controller initialised in onCreateView.
     */
    private void SpeechText(String text) {

        ttsManager.startSpeaking(text);
    }

    /**
     * The TTS controller is stopped and then destroyed after the timers, so no countdown or poll
     * tick runs after it is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled and nulled so no more ticks run after the fragment is gone.
        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }
        if (timer1ce != null) {
            timer1ce.cancel();
            timer1ce = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (ttsManager != null) {
            ttsManager.stopSpeaking();
            ttsManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks the server whether the driver has an outstanding deduction; a success code hides the
     * notice banner, a failure code shows the server's message and makes it open a payment web
     * page for the user id.
     */
    private void checkdriverdeductionstatus() {
        NetworkController.checkdriverdeductionstatus(getActivity(), new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (response != null) {
                        if (response.getCode()) {
                            tongzhixinxibox.setVisibility(View.GONE);
                            tongzhixinxi.setText((CharSequence) "");
                        } else {
                            tongzhixinxibox.setVisibility(View.VISIBLE);
                            tongzhixinxi.setText((CharSequence) response.getMsg());
                            // The listener is set each time the banner is shown; it builds the URL
                            // from the user id when tapped, not when the reply arrives.
                            tongzhixinxi.setOnClickListener(new View.OnClickListener() {
                                public void onClick(final View v) {
                                    Intent intent;
                                    intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", "https://api.carservice.example/Portal/Chuxing/driverdeduction/userid/" + MelranexApplication.getdUserInfo().getUserid());
                                    intent.putExtra("title", "缴费");
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // A reply whose body casts to null hides the banner, while a missing reply
                        // leaves it as it was.
                        tongzhixinxibox.setVisibility(View.GONE);
                        tongzhixinxi.setText((CharSequence) "");
                    }
                }
            }
        }, MelranexApplication.getInstance().getUserid());
    }

    /**
     * Only an isonline of exactly 0 blocks the dialog; any other value lets the driver enter a
     * passenger number.
     */
    private void AddOrder() {
        if (isonline == 0) {
            ToastUtils.error(getActivity(), "请出车后添加订单");
        } else {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.activity_chuxing_addorder, null);
            final EditText usermobile = (EditText) view1.findViewById(R.id.usermobile);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("新订单");
            builder.setCancelable(false);
            builder.setView(view1);
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int whichButton) {
                    String mobile = usermobile.getText().toString();
                    // The number is checked only by length: exactly 11 characters passes, for
                    // example 10 or 12 characters clears the field and shows an error toast.
                    if (mobile.length() == 11) {
                        if (MelranexApplication.getmChuxingLocation() != null) {
                            // The start point is copied into fields rather than locals so the
                            // geocoder callback can overwrite them before submitting.
                            sprovince = MelranexApplication.getmChuxingLocation().getProvince();
                            scity = MelranexApplication.getmChuxingLocation().getCity();
                            sdistrict = MelranexApplication.getmChuxingLocation().getDistrict();
                            startaddress = MelranexApplication.getmChuxingLocation().getAddress();
                            slat = MelranexApplication.getmChuxingLocation().getLat();
                            slng = MelranexApplication.getmChuxingLocation().getLng();
                            saddress = MelranexApplication.getmChuxingLocation().getAddress();

                            // No address from the location fix: resolve it by reverse geocoding first
                            if (saddress.equals("")) {

                                LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(slat), Double.valueOf(slng));
                                // The query asks for an address within 200 metres of the point,
                                // with the point given in "autonavi" coordinates.
                                query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                                geocoderSearch.getFromLocationAsyn(query);
                                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                    @Override
                                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                                        // Only a reply with rCode 1000 and a formatted address
                                        // overwrites the province, city, district and addresses;
                                        // otherwise the location values copied above are kept.
                                        if (rCode == 1000) {
                                            if (result != null && result.getRegeocodeAddress() != null
                                                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                                                sprovince = result.getRegeocodeAddress().getProvince();
                                                scity = result.getRegeocodeAddress().getCity();
                                                sdistrict = result.getRegeocodeAddress().getDistrict();
                                                startaddress = CommonUtils.getShortAddress(result.getRegeocodeAddress().getFormatAddress(), result);
                                                saddress = CommonUtils.getShortAddress(result.getRegeocodeAddress().getFormatAddress(), result);
                                            }
                                        }
                                        // The order is submitted after every reverse geocoding
                                        // reply, successful or not, so a failed lookup still
                                        // creates the order.
                                        SijiAddOrder(mobile, sprovince, scity, sdistrict, startaddress, slat, slng, saddress);
                                    }

                                    @Override
                                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                                    }
                                });
                            } else {
                                SijiAddOrder(mobile, sprovince, scity, sdistrict, startaddress, slat, slng, saddress);
                            }
                        } else {
                            ToastUtils.error(getActivity(), "请先开启定位权限");
                        }
                    } else {
                        usermobile.setText("");
                        ToastUtils.error(getActivity(), "手机号码格式不正确");
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * Start point fields shared between AddOrder and its geocoder callback; each submit overwrites
     * them from the current location.
     */
    private String sprovince;
    private String scity;
    private String sdistrict;
    private String startaddress;
    private double slat;
    private double slng;
    private String saddress;
    private RegeocodeQuery query;

    /**
     * The parameters shadow the fields of the same names, so the values passed at call time are
     * the ones sent.
     */
    private void SijiAddOrder(String mobile, String sprovince, String scity, String sdistrict, String startaddress, double slat, double slng, String saddress) {
        NetworkController.SijiAddOrder(getActivity(), MelranexApplication.getInstance().getUserid(), mobile , sprovince, scity, sdistrict, startaddress, slat, slng, saddress, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult!=null && taskResult.retObj!=null){
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (response.getCode()){
                        final String stext = new String("您已开启新订单，请提醒乘客系好安全带");
                        SpeechText(stext);
                        // On success the message is the new order id in decimal form, for example
                        // "123" becomes the int extra 123 for the order detail screen.
                        String orderid = response.getMsg();
                        Intent intent = new Intent(getActivity(), ChuxingOrderInfo2Activity.class);
                        intent.putExtra("orderid", Integer.valueOf(orderid));
                        startActivity(intent);
                    } else {
                        ToastUtils.error(getActivity(), response.getMsg());
                    }
                } else {
                    // A missing reply shows the generic network error string from resources.
                    ToastUtils.error(getActivity(), getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Assigned in the constructor and read by the Timer tasks and onCreateView.
     */
    Handler handler0;
    TimerTask task0;
    Handler handler1;
    TimerTask task1;

    /**
     * Refreshes everything on return to the screen: an immediate order poll, the stats and the
     * deduction banner, which is not checked by any timer.
     */
    public void onResume() {
        super.onResume();
        DogetSinlePendingOrderTask();
        getDriverIndexData();
        checkdriverdeductionstatus();
    }

    /**
     * Binds the single-order list and starts the countdown for the order being shown; every method
     * reads ChuxingOrderIndexLists directly, so it follows each replacement of that list.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ChuxingOrderIndexLists.size();
        }

        @Override
        public Object getItem(int position) {
            return ChuxingOrderIndexLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids since the list is rebuilt from scratch on each new order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChuxingOrderIndex mChuxingOrderIndex = ChuxingOrderIndexLists.get(position);

            // Views are inflated once and reused through the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_chuxingindex_order_list, null);
                final ViewHolder holder = new ViewHolder();
                holder.yuyueshijian = (TextView) convertView.findViewById(R.id.yuyueshijian);
                holder.julitext = (TextView) convertView.findViewById(R.id.julitext);
                holder.saddress = (TextView) convertView.findViewById(R.id.saddress);
                holder.eaddress = (TextView) convertView.findViewById(R.id.eaddress);
                holder.yugujiage = (TextView) convertView.findViewById(R.id.yugujiage);
                holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli);
                holder.daojishijindu = (ProgressBar) convertView.findViewById(R.id.daojishijindu);
                convertView.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();

            // isreservation 0 labels the time as real-time, any other value as a reservation.
            if (mChuxingOrderIndex.getIsreservation() == 0) {
                holder.yuyueshijian.setText("实时 " + mChuxingOrderIndex.getReservationtime());
            } else {
                holder.yuyueshijian.setText("预约 " + mChuxingOrderIndex.getReservationtime());
            }
            holder.julitext.setText("距您" + mChuxingOrderIndex.getDistance() + "公里");
            holder.saddress.setText(mChuxingOrderIndex.getSaddress());
            holder.eaddress.setText(mChuxingOrderIndex.getEaddress());
            holder.yugujiage.setText((CharSequence) Html.fromHtml("￥" + mChuxingOrderIndex.getExpectprice()));
            // Each bind resets the bar to 40, the starting count of the countdown read by the task
            // below.
            holder.daojishijindu.setProgress(40);
            final ProgressBar _daojishijindu = holder.daojishijindu;
            // The reward row is shown only for a non-empty reward string.
            if (!mChuxingOrderIndex.getJiangli().equals("")) {
                holder.jiangli.setText((CharSequence) mChuxingOrderIndex.getJiangli());
                holder.jiangli.setVisibility(View.VISIBLE);
            } else {
                holder.jiangli.setText((CharSequence) "");
                holder.jiangli.setVisibility(View.GONE);
            }

            // Countdown: when the progress runs out the order is skipped and the next pending one is fetched
            if (timer2 == null) {
                timer2 = new Timer();
                // Only one countdown runs at a time: timer2 is created only while null, so the
                // task keeps the order and progress bar from the binding that started it; a poll
                // that replaces the order cancels it first so the new order gets its own.
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks once a second: from 40 the bar steps down to 1 over 39 ticks, and
                        // on the 40th tick, about 40 seconds after binding, 1 minus 1 is 0 so the
                        // order is skipped instead.
                        if (_daojishijindu.getProgress() - 1 == 0) {
                            NetworkController.ChuxingHuluedingdan(getActivity(), String.valueOf(mChuxingOrderIndex.getId()), MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    if (taskResult != null && taskResult.retObj != null) {
                                        BaseResponse response = (BaseResponse) taskResult.retObj;
                                        if (response.getCode()) {
                                            // After a confirmed skip the next pending order is
                                            // polled at once; a new id then replaces the list and
                                            // starts another countdown.
                                            DogetSinlePendingOrderTask();
                                        }
                                    }
                                }
                            });
                            // The countdown stops after requesting the skip whatever the reply, so
                            // the skip request is sent only once.
                            if (timer2 != null) {
                                timer2.cancel();
                                timer2 = null;
                            }
                        } else {
                            _daojishijindu.setProgress(_daojishijindu.getProgress() - 1);
                        }
                    }
                }, 1000L, 1000L);
            }
            return convertView;
        }

        /**
         * Caches the row's views so getView does not repeat findViewById on reused rows.
         */
        private class ViewHolder {
            public ProgressBar daojishijindu;
            public TextView eaddress;
            public TextView jiangli;
            public TextView julitext;
            public TextView saddress;
            public TextView yugujiage;
            public TextView yuyueshijian;
        }
    }
}
