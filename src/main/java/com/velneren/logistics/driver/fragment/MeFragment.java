/*
 * Shows the signed-in driver's account page: whenever the fragment becomes visible it requests the
 * profile from the server, caches the name and photo URL through AccountHelper, and fills the
 * header and three status tiles from the response. Refresh is triggered from onResume when not
 * hidden and from onHiddenChanged when revealed, so both show/hide and resume paths reload data. A
 * UserInfoChangeEvent on EventBus redraws only the avatar, from a local file. Clicks on rows open
 * other activities after a login check, and the three status tiles decide whether to open
 * RenZhengActivity by reading the label text that getProfileInfo last wrote.
 */
package com.velneren.logistics.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.AlwaysLineActivity;
import com.velneren.logistics.driver.activity.FeedBackActivity;
import com.velneren.logistics.driver.activity.MyProfileActivity;
import com.velneren.logistics.driver.activity.RecommendFriendsActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;
import com.velneren.logistics.driver.activity.SetUpActivity;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.event.UserInfoChangeEvent;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.ImageLoadOptions;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
	String userId;
	/**
	 * Summary label under the renzheng row; its text is set only from the combined vehicle and
	 * driver statuses.
	 */
	private TextView renzheng2;
	private LinearLayout sfz;
	/**
	 * Shown and hidden together with tv_me_info and motorcadeIV, depending on whether the
	 * motorcade name is empty.
	 */
	private ImageView whiteLineIV;
	private LinearLayout xsz;
	private LinearLayout jsz;
	private RelativeLayout myprofileon;
	private RelativeLayout myprofileon1;
	private RelativeLayout renzheng;
	private RelativeLayout alwaysreod;
	private RelativeLayout tellfriend;

	private RelativeLayout callLayout;
	private ImageView shezhi;
	private RelativeLayout feedback;

	private TextView tv_me_id, tv_me_title, tv_me_info;
	/**
	 * Tile icons, swapped per status value in getProfileInfo.
	 */
	private ImageView iv_me_icon, sfz1, jsz1, xsz1, motorcadeIV;
	/**
	 * Tile labels; besides display, their current text is what onClick compares to decide whether
	 * a tile opens RenZhengActivity.
	 */
	private TextView sfztv1, jsztv1, xsztv1;

	public MeFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_me, container, false);

		myprofileon = (RelativeLayout) view.findViewById(R.id.myprofileon);
		myprofileon1 = (RelativeLayout) view.findViewById(R.id.myprofileon1);
		renzheng = (RelativeLayout) view.findViewById(R.id.renzheng);
		alwaysreod = (RelativeLayout) view.findViewById(R.id.alwaysreod);
		tellfriend = (RelativeLayout) view.findViewById(R.id.tellfriend);
		feedback = (RelativeLayout) view.findViewById(R.id.feedback);
		motorcadeIV = (ImageView) view.findViewById(R.id.viewchedui);
		whiteLineIV = (ImageView) view.findViewById(R.id.whiteline);
		sfz = (LinearLayout) view.findViewById(R.id.sfz);
		jsz = (LinearLayout) view.findViewById(R.id.jsz);
		xsz = (LinearLayout) view.findViewById(R.id.xsz);
		sfz.setOnClickListener(this);
		jsz.setOnClickListener(this);
		xsz.setOnClickListener(this);
		renzheng2 = (TextView) view.findViewById(R.id.renzheng2);
		tv_me_id = (TextView) view.findViewById(R.id.tv_me_id);
		tv_me_title = (TextView) view.findViewById(R.id.tv_me_title);
		tv_me_info = (TextView) view.findViewById(R.id.tv_me_info);
		shezhi = (ImageView) view.findViewById(R.id.shezhi);
		iv_me_icon = (ImageView) view.findViewById(R.id.iv_me_icon);
		sfz1 = (ImageView) view.findViewById(R.id.sfz1);
		jsz1 = (ImageView) view.findViewById(R.id.jsz1);
		xsz1 = (ImageView) view.findViewById(R.id.xsz1);
		sfztv1 = (TextView) view.findViewById(R.id.sfztv1);
		jsztv1 = (TextView) view.findViewById(R.id.jsztv1);
		xsztv1 = (TextView) view.findViewById(R.id.xsztv1);
		callLayout = (RelativeLayout) view.findViewById(R.id.call);

		myprofileon1.setOnClickListener(this);
		renzheng.setOnClickListener(this);
		alwaysreod.setOnClickListener(this);
		tellfriend.setOnClickListener(this);
		shezhi.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		feedback.setOnClickListener(this);

		// Registration happens on the first view of this instance and is paired with the
		// unregister in onDestroy. Events are delivered to onEventMainThread while the fragment is
		// registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return view;
	}

	/**
	 * 获取个人信息
	 */
	public void onResume() {

		// onResume also runs for a fragment that is currently hidden, so the check avoids a
		// request while hidden; onHiddenChanged performs the fetch once it is shown.
		if (!isHidden()) {
			getProfileInfo();
		}
		super.onResume();

	}

	/**
	 * 设置显示获取个人信息
	 */
	public void onHiddenChanged(boolean hidden) {
		LogUtil.e(MeFragment.class.getSimpleName(), "onHiddenChanged hidden:"
				+ hidden);
		// Showing a hidden fragment does not call onResume, so the refresh for that path happens
		// here.
		if (!hidden) {
			getProfileInfo();
		}

		super.onHiddenChanged(hidden);
	}

	/**
	 * 获取个人信息
	 */
	private void getProfileInfo() {
		// The request is asynchronous; the callback below writes straight into the view fields
		// bound in onCreateView.
		MobileApi.recivemyprofile(getActivity(),
				new ProtoJsonHttpResponseHandler(mContext, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.e("msg", response.toString());
						// A null parse result skips every update, leaving the views as they were.
						CommonResult result = CommonResult.parseFrom(response);
						if (result != null) {
							// When isResultOK rejects the code, the method returns before caching
							// anything or touching any view.
							if (!isResultOK(result.getCode(),
									result.getMessage())) {
								return;
							}
							// Name and photo URL are stored first and then read back from
							// AccountHelper for display, so the header shows the cached values.
							AccountHelper.storeUserName(mContext,
									result.getName());
							AccountHelper.storeUserPhotoSer(mContext,
									result.getHeadPortrait());

							ImageLoader.getInstance().displayImage(
									AccountHelper.getUserPhotoSer(mContext),
									iv_me_icon,
									ImageLoadOptions.getPicRounded(mContext));

							result.getDriverAuthStatus();

							tv_me_id.setText(AccountHelper
									.getUserName(mContext));
							tv_me_title.setText(result.getPhone());
							// A non-empty motorcade name shows the three related views; an empty
							// one hides all three.
							if (!result.getMotorcadeName().equals("")) {
								tv_me_info.setVisibility(View.VISIBLE);
								motorcadeIV.setVisibility(View.VISIBLE);
								whiteLineIV.setVisibility(View.VISIBLE);
								tv_me_info.setText(result.getMotorcadeName());
							} else {
								tv_me_info.setVisibility(View.GONE);
								motorcadeIV.setVisibility(View.GONE);
								whiteLineIV.setVisibility(View.GONE);
							}

							// Vehicle status 1 to 4 picks the xsz tile icon and label; any other
							// value leaves the previous icon and text in place. Status 4 also
							// shows a toast on every refresh.
							if (result.getVehicleAuthStatus() == 1) {
								xsz1.setImageResource(R.drawable.travel4);
								xsztv1.setText("未认证");
							} else if (result.getVehicleAuthStatus() == 2) {

								xsz1.setImageResource(R.drawable.travel2);
								xsztv1.setText("认证中");
							} else if (result.getVehicleAuthStatus() == 3) {
								xsz1.setImageResource(R.drawable.travel1);
								xsztv1.setText("认证成功");
							} else if (result.getVehicleAuthStatus() == 4) {
								Toast.makeText(mContext, "车辆认证失败，请重新认证",
										Toast.LENGTH_SHORT).show();
								xsz1.setImageResource(R.drawable.travel3);
								xsztv1.setText("认证失败");
							}
							// One driver status drives both the sfz and jsz tiles in the same way,
							// so those two always change together.
							if (result.getDriverAuthStatus() == 1) {
								sfz1.setImageResource(R.drawable.idcard4);
								jsz1.setImageResource(R.drawable.driver4);

								sfztv1.setText("未认证");
								jsztv1.setText("未认证");
							} else if (result.getDriverAuthStatus() == 2) {
								sfz1.setImageResource(R.drawable.idcard2);
								jsz1.setImageResource(R.drawable.driver2);
								sfztv1.setText("认证中");
								jsztv1.setText("认证中");
							} else if (result.getDriverAuthStatus() == 3) {
								sfz1.setImageResource(R.drawable.idcard1);
								jsz1.setImageResource(R.drawable.driver1);
								sfztv1.setText("认证成功");
								jsztv1.setText("认证成功");
							} else if (result.getDriverAuthStatus() == 4) {
								Toast.makeText(mContext, "实名认证失败，请重新认证",
										Toast.LENGTH_SHORT).show();
								sfz1.setImageResource(R.drawable.idcard3);
								jsz1.setImageResource(R.drawable.driver3);
								sfztv1.setText("认证失败");
								jsztv1.setText("认证失败");

							}

							// The summary reads as done only when both statuses equal 3; for
							// example vehicle 3 with driver 2 gives the prompt text instead.
							if (result.getVehicleAuthStatus() == 3
									&& result.getDriverAuthStatus() == 3) {
								renzheng2.setText("已认证");
							} else {
								renzheng2.setText("请及时完善认证信息");
							}

						}

					}
				});
	}

	/**
	 * 用本地头像刷新显示
	 * 
	 * @param model
	 */
	public void onEventMainThread(UserInfoChangeEvent model) {
		ImageLoader.getInstance().displayImage(
				"file://" + AccountHelper.getUserPhoto(mContext), iv_me_icon,
				ImageLoadOptions.getPicRounded(mContext));

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// One Intent is created per click and each case sets only its target class, so no extras
		// are passed to any activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.call:
			// Every branch runs its action only when AccountHelper.loginValidate returns true.
			if (AccountHelper.loginValidate(mContext)) {
				Tool.callService(mContext);
			}
			break;
		case R.id.shezhi:// 设置
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, SetUpActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.myprofileon1:// 我的资料
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, MyProfileActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sfz:
			if (AccountHelper.loginValidate(mContext)) {
				// The tile opens RenZhengActivity only while its label reads 认证失败 or 未认证, so
				// labels 认证中 and 认证成功 make the click do nothing.
				if (sfztv1.getText().toString().trim().equals("认证失败")
						|| sfztv1.getText().toString().trim().equals("未认证")) {
					intent.setClass(mContext, RenZhengActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.jsz:
			if (AccountHelper.loginValidate(mContext)) {
				// Same label check as the sfz tile; jsztv1 always holds the same text as sfztv1,
				// since both come from the driver status.
				if (jsztv1.getText().toString().trim().equals("认证失败")
						|| jsztv1.getText().toString().trim().equals("未认证")) {
					intent.setClass(mContext, RenZhengActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.xsz:
			if (AccountHelper.loginValidate(mContext)) {
				// Follows the vehicle status label rather than the driver one.
				if (xsztv1.getText().toString().trim().equals("认证失败")
						|| xsztv1.getText().toString().trim().equals("未认证")) {
					intent.setClass(mContext, RenZhengActivity.class);
					startActivity(intent);
				}
			}
			break;
		// This row opens RenZhengActivity whatever the current statuses are.
		case R.id.renzheng:
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, RenZhengActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.alwaysreod:
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, AlwaysLineActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tellfriend:
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, RecommendFriendsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.feedback:
			if (AccountHelper.loginValidate(mContext)) {
				intent.setClass(mContext, FeedBackActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration survives view recreation because it is removed only here, which is why
		// onCreateView checks isRegistered before registering again.
		EventBus.getDefault().unregister(this);
	}

}
