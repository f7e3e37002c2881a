/*
 * Shows the signed-in technician's profile screen. onCreateView first fills the name, account,
 * balance and avatar from the cached user record held by MelranexApplication. It then fires two
 * asynchronous requests whose callbacks overwrite those views with server data and save the
 * changes to the local FinalDb table. The profile fetch also updates the global nickname and the
 * cached avatar, and the wallet fetch updates the stored amount. Each menu row opens its own
 * activity with the same slide transition, and onResume repaints from the cached record so edits
 * made elsewhere show on return.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.JishiJianyaoxinxi;
import com.melranex.imkakajishi.model.Wallet;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.EditpassActivity;
import com.melranex.imkakajishi.ui.ImageViewerActivity;
import com.melranex.imkakajishi.ui.MyInfoEditActivity;
import com.melranex.imkakajishi.ui.MyMessageListActivity;
import com.melranex.imkakajishi.ui.MyshouyiListActivity;
import com.melranex.imkakajishi.ui.RenZhengZhongxinActivity;
import com.melranex.imkakajishi.ui.ShezhiActivity;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class MyFragment extends Fragment implements OnClickListener {
	/**
	 * Taken from MelranexApplication once per onCreateView; setEventdata and the avatar click
	 * listener read it, so they show whatever this object holds when they run.
	 */
	private DUserInfo mDUserInfo;
	
	private RelativeLayout userinfoaction;
	private SyncCircleImageView touxiang;
	private TextView xingming,xingming2,xingming3;
	/**
	 * Holds only the most recently shown dialog, because showProgressDialog replaces it on each
	 * call.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Six menu rows, each wired in setEventdata to open one activity; action_1 opens the same
	 * editor as userinfoaction.
	 */
	private RelativeLayout action_0;
	private RelativeLayout action_1;
	private RelativeLayout action_2;
	private RelativeLayout action_3;
	private RelativeLayout action_4;
	private RelativeLayout action_5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my, container, false);
		
		// Must be assigned before setEventdata runs, since every label and the avatar click read
		// it.
		mDUserInfo = MelranexApplication.getdUserInfo();
		
		touxiang = (SyncCircleImageView)view.findViewById(R.id.touxiang);
		// The cached avatar URL is shown first; loaddata later reloads the image from the server
		// record.
		touxiang.loadImageFromURL(mDUserInfo.getAvatar(), R.drawable.avatar);
		
		xingming = (TextView)view.findViewById(R.id.xingming);
		xingming2 = (TextView)view.findViewById(R.id.xingming2);
		xingming3 = (TextView)view.findViewById(R.id.xingming3);
		
		action_0 = (RelativeLayout) view.findViewById(R.id.action_0);
		action_1 = (RelativeLayout) view.findViewById(R.id.action_1);
		action_2 = (RelativeLayout) view.findViewById(R.id.action_2);
		action_3 = (RelativeLayout) view.findViewById(R.id.action_3);
		action_4 = (RelativeLayout) view.findViewById(R.id.action_4);
		action_5 = (RelativeLayout) view.findViewById(R.id.action_5);
		
		
		userinfoaction = (RelativeLayout) view.findViewById(R.id.userinfoaction);
		
		// Listeners and cached text are set before the network calls, so the screen is filled and
		// usable even if both requests fail or return nothing.
		setEventdata();
		
		loaddata();
		
		// getYeE shows no dialog of its own, so the balance label may change before or after the
		// loaddata dialog closes.
		getYeE();
		
		// Reports an app start to the Umeng push agent each time the view is built.
		PushAgent.getInstance(getActivity()).onAppStart();
		return view;
	}
	
	/**
	 * Fetches the verification record for the current uid. On a non-null result it shows the photo
	 * and real name, copies non-empty values into the cached user, saves that user locally and
	 * sets the global nickname.
	 */
	private void loaddata(){
		showProgressDialog("正在加载数据 ...");
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getjishiRenzhengziliao(getActivity(), new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Dismissed before the null check, so a failed or empty response still closes the
				// dialog.
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null ) {
					JishiJianyaoxinxi mJishiJianyaoxinxi = (JishiJianyaoxinxi)taskResult.retObj;
					// Photo and name are displayed even when empty, but only non-empty values
					// overwrite the cached user below, so an empty server field never erases a
					// stored one.
					touxiang.loadImageFromURL(mJishiJianyaoxinxi.getTouxiang(), R.drawable.avatar);
					xingming.setText(mJishiJianyaoxinxi.getRealname());
					
					if(mJishiJianyaoxinxi.getTouxiang()!=null&&!mJishiJianyaoxinxi.getTouxiang().equals("")){
						MelranexApplication.getdUserInfo().setAvatar(mJishiJianyaoxinxi.getTouxiang());
					}
					if(mJishiJianyaoxinxi.getRealname()!=null&&!mJishiJianyaoxinxi.getRealname().equals("")){
						MelranexApplication.getdUserInfo().setNickname(mJishiJianyaoxinxi.getRealname());
					}
					// Opens the kakafuwudb database and writes the whole user record back, so
					// later reads of the local table see the refreshed name and avatar.
					FinalDb mFinalDb = FinalDb.create(getActivity(),"kakafuwudb", true); 
					mFinalDb.update(MelranexApplication.getdUserInfo());
					// Assigned without the emptiness check used for the nickname above.
					MelranexApplication.currentUserNick = mJishiJianyaoxinxi.getRealname();
				}
			}
		}, userid);
	}
	
	/**
	 * Fetches the wallet for the current uid. On success it shows the balance with the 可用余额
	 * prefix, stores it as the user's amount and saves the user locally.
	 */
	private void getYeE(){
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getMyWallet(getActivity(), new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult != null && taskResult.retObj != null ) {
					Wallet mWallet = (Wallet)taskResult.retObj;
					xingming3.setText("可用余额：￥"+mWallet.getData());
					// The label shows the raw wallet value, while the stored amount is its Float
					// form.
					MelranexApplication.getdUserInfo().setAmount(Float.valueOf(mWallet.getData()));
					FinalDb mFinalDb = FinalDb.create(getActivity(),"kakafuwudb", true);
					mFinalDb.update(MelranexApplication.getdUserInfo()); 
				}
			}
		}, userid);
	}
	
	
	/**
	 * Fills the labels from mDUserInfo and attaches every click listener. It runs from
	 * onCreateView and again on each onResume, and each run simply replaces the earlier listeners.
	 */
	private void setEventdata(){
		//名字
		xingming.setText(mDUserInfo.getNickname());
		xingming2.setText("当前账号："+mDUserInfo.getUsername());
		// Uses the 账户余额 prefix, while getYeE writes 可用余额, so the label wording changes once the
		// wallet response arrives.
		xingming3.setText("账户余额：￥"+mDUserInfo.getAmount());
		xingming2.setVisibility(View.VISIBLE);
		xingming3.setVisibility(View.VISIBLE);
		touxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps the single avatar URL as both the big and the small image, so the viewer
				// gets a one-item list opened at index 0.
				ArrayList<Image> Images = new ArrayList<Image>();
				Image mImage = new Image();
				mImage.setBigImg(mDUserInfo.getAvatar());
				mImage.setSmallImg(mDUserInfo.getAvatar());
				Images.add(mImage);
				startImageViewer(0, Images);
			}
		});
		userinfoaction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), MyInfoEditActivity.class);
			     startActivity(intent);
			     // The right-in/left-out transition is applied after startActivity; every row
			     // below repeats this pattern.
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		
		action_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), MyMessageListActivity.class);
			     startActivity(intent);
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		
		action_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), MyInfoEditActivity.class);
			     startActivity(intent);
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		action_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), EditpassActivity.class);
			     startActivity(intent);
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		action_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RenZhengZhongxinActivity.class);
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
				
			}
		});
		action_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), MyshouyiListActivity.class);
			     startActivity(intent);
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		action_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), ShezhiActivity.class);
			     startActivity(intent);
			     getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out); 
			}
		});
		
	}
	/**
	 * Passes the start index and the list as extras; the list goes in as a Serializable, so its
	 * Image elements must serialize for the intent to be delivered.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}
	/**
	 * Empty; each view gets its own anonymous listener in setEventdata.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repaints from mDUserInfo on every return to this screen, which also replaces the balance
		// text written by getYeE with the cached amount.
		setEventdata();
	}
	
	protected void showProgressDialog(String text) {
		// Each call builds a new dialog and overwrites the field, so dismissProgressDialog reaches
		// only the latest one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(text);
		// Touches outside do not close the dialog, so it stays up until the request callback
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	protected void dismissProgressDialog() {
		// Covers the case where no dialog was ever shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	
}
