/*
 * Shows one guide page: an image loaded from a URL and an optional button that leaves the guide.
 * Callers set the URL and the button flag before the view is created, because onCreateView reads
 * both. A click compares the stored login user id with users saved in a local FinalDb. With no id
 * or no match it turns off the guide preference and opens login; otherwise it stores the matched
 * user in the application and opens a main screen chosen by that user's role.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.ui.ChuxingMainActivity;
import com.melranex.imkakajishi.ui.LoginActivity;
import com.melranex.imkakajishi.ui.MainTabActivity;
import com.melranex.imkakajishi.ui.ParkMainActivity;
import com.melranex.imkakajishi.ui.view.SYNCImageView;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class GuideFragment extends Fragment {

	/**
	 * Read only in onCreateView, so loadImage has an effect only if it is called before the view
	 * is created.
	 */
	private String imageUrl;
	private SYNCImageView imageView;
	private View nextBtn;
	/**
	 * Set by showNextBtn; while false, onCreateView leaves the button as the layout defines it.
	 */
	private boolean isShowNext = false;

	public void loadImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void showNextBtn() {
		this.isShowNext = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = (View) LayoutInflater.from(this.getActivity()).inflate(
				R.layout.fragment_guide, null);
		imageView = (SYNCImageView) view.findViewById(R.id.guide_item_img);
		imageView.loadImageFromURL(imageUrl);

		nextBtn = view.findViewById(R.id.guide_to_main_btn);
		if (isShowNext) {
			nextBtn.setVisibility(View.VISIBLE);
		}

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginuserid = String.valueOf(PreferencesManager.getInstance(
						GuideFragment.this.getActivity()).getLoginUserid());
				// An empty id means no stored login, so the guide is turned off for later launches
				// and login is opened with a slide transition.
				if (loginuserid.equals("")) {
					PreferencesManager.getInstance(
							GuideFragment.this.getActivity())
							.setIsShowGuideView(false);
					GuideFragment.this.getActivity().finish();
					Intent intent = new Intent(GuideFragment.this.getActivity(),
							LoginActivity.class);
					GuideFragment.this.startActivity(intent);
					GuideFragment.this.getActivity().overridePendingTransition(
							R.anim.anim_right_in, R.anim.anim_left_out);
				} else {
					FinalDb db = FinalDb.create(
							GuideFragment.this.getActivity(), "kakafuwudb");
					List<DUserInfo> mDUserInfos = db
							.findAll(DUserInfo.class);
					DUserInfo _DUserInfo = null;
					// The loop never breaks, so if several saved users share the id, the last one
					// wins.
					for (int i = 0; i < mDUserInfos.size(); i++) {
						if (String.valueOf(mDUserInfos.get(i).getUserid())
								.equals(loginuserid)) {
							_DUserInfo = mDUserInfos.get(i);
						}
					}
					// A user id that is stored but not found locally leads to login, the same as
					// having no id.
					if (_DUserInfo == null
							|| String.valueOf(_DUserInfo.getUserid()).equals("")) {
						PreferencesManager.getInstance(
								GuideFragment.this.getActivity())
								.setIsShowGuideView(false);
						GuideFragment.this.getActivity().finish();
						Intent intent = new Intent(GuideFragment.this
								.getActivity(), LoginActivity.class);
						GuideFragment.this.startActivity(intent);
						GuideFragment.this.getActivity()
								.overridePendingTransition(
										R.anim.anim_right_in,
										R.anim.anim_left_out);
					} else {
						// jumpToMain reads the role from the application's user, so that user must
						// be set first.
						MelranexApplication.setdUserInfo(_DUserInfo);
						jumpToMain();
					}
				}
			}
		});
		return view;
	}
	/**
	 * nextBtn is assigned only in onCreateView, so call this only after the view exists.
	 */
	public void showJumpToMainBtn() {
		nextBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the user to one of three activities by role: two fixed role strings pick
	 * ParkMainActivity or ChuxingMainActivity, and any other value picks MainTabActivity; each
	 * branch then finishes this activity.
	 */
	private void jumpToMain() {
		if (MelranexApplication.getdUserInfo().getShenfen().equals("停车")) {
			Intent intent = new Intent(GuideFragment.this.getActivity(),
					ParkMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			GuideFragment.this.getActivity().finish();
		} else if (MelranexApplication.getdUserInfo().getShenfen().equals("司机")) {
			Intent intent = new Intent(GuideFragment.this.getActivity(),
					ChuxingMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			GuideFragment.this.getActivity().finish();
		} else {
			Intent intent = new Intent(GuideFragment.this.getActivity(),
					MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			GuideFragment.this.getActivity().finish();
		}
	}
}
