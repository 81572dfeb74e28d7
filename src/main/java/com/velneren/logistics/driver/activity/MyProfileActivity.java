/*
 * Driver profile screen: shows the stored head photo, fetches profile fields from the server into
 * text views, and lets the driver change vehicle type, length and load through a shared picker
 * window. Each picker callback writes the field name and new value into dataname and data1 and
 * then calls updata(), which sends that one pair through MobileApi.upmyprofile. Tapping the head
 * image opens PhotoupActivity for a result; the returned file path is uploaded as bytes and, on
 * success, stored locally and announced with a UserInfoChangeEvent on EventBus. The name and plate
 * rows open RenZhengActivity.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.yh.picker.CarInfoData;
import com.external.yh.picker.OnItemSelectListener;
import com.external.yh.picker.StringPickerWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.FileUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.event.UserInfoChangeEvent;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.ImageLoadOptions;
import com.velneren.logistics.driver.util.StringUtil;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 我的资料
 * 
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for which onActivityResult opens MainActivity.
	 */
	private static final int REQUEST_CODE_EXIT = 2;
	private RelativeLayout back;
	private RelativeLayout name;
	private RelativeLayout carshape;
	private RelativeLayout caipai;
	private RelativeLayout carlength;
	private RelativeLayout carheat;
	private RelativeLayout carhead;
	private RelativeLayout weixin;
	private TextView nametext;
	private TextView phonetext;
	private TextView caipaitext;
	private TextView carshapetext;
	private TextView carlengthtext;
	private TextView carheattext;
	private TextView carquirytext;
	private ImageView head1;
	private TextView ompanytext;
	/**
	 * data1 and dataname hold the value and server field name of the last picker choice; updata()
	 * reads both, so they must be set before it is called.
	 */
	private String data1;
	private String dataname;
	String headphotourl;
	Handler mHandler;
	/**
	 * Request code used when launching PhotoupActivity and matched as a case label in
	 * onActivityResult.
	 */
	private static final int headphoto = 0;
	private static final int edit = 1;
	private TextView titlenametext;
	ObjectMapper mapper = new ObjectMapper();
	/**
	 * Created lazily by whichever picker opens first and reused by the others; each use sets its
	 * data and listener again before showing it.
	 */
	StringPickerWindow pickWindow = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);

		back = (RelativeLayout) findViewById(R.id.btn_back);
		name = (RelativeLayout) findViewById(R.id.name);
		carlength = (RelativeLayout) findViewById(R.id.carlength);
		carheat = (RelativeLayout) findViewById(R.id.carheat);
		caipai = (RelativeLayout) findViewById(R.id.caipai);
		nametext = (TextView) findViewById(R.id.name1);
		titlenametext = (TextView) findViewById(R.id.titlename);
		phonetext = (TextView) findViewById(R.id.phone1);
		caipaitext = (TextView) findViewById(R.id.caipai1);
		carshapetext = (TextView) findViewById(R.id.carshape1);
		carlengthtext = (TextView) findViewById(R.id.carlength1);
		carheattext = (TextView) findViewById(R.id.carheat1);
		carquirytext = (TextView) findViewById(R.id.carqury1);
		head1 = (ImageView) findViewById(R.id.head1);
		ompanytext = (TextView) findViewById(R.id.ompany1);
		carshape = (RelativeLayout) findViewById(R.id.carshape);
		carshape.setOnClickListener(this);
		back.setOnClickListener(this);
		name.setOnClickListener(this);
		head1.setOnClickListener(this);
		carlength.setOnClickListener(this);
		caipai.setOnClickListener(this);
		carheat.setOnClickListener(this);
		if (AccountHelper.getUserPhoto(mContext) != null) {
			ImageLoader.getInstance()
					.displayImage(
							"file://" + AccountHelper.getUserPhoto(mContext),
							head1,
							ImageLoadOptions.getPicRounded(mContext));
		} else {
			ImageLoader.getInstance().displayImage(
					AccountHelper.getUserPhotoSer(mContext), head1,
					ImageLoadOptions.getPicRounded(mContext));
		}
		recivemyprofile();
	}

	public void recivemyprofile() {
		MobileApi.recivemyprofile(MyProfileActivity.this,
				new ProtoJsonHttpResponseHandler(MyProfileActivity.this, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.e("msg", response.toString());
						CommonResult result = CommonResult
								.parseFrom(response);
						if (result != null) {
							if (isResultOK(result.getCode(), result.getMessage())) {
								
								// The displayed name and title come from AccountHelper rather than
								// from the response; every other field comes from the parsed
								// result.
								nametext.setText(AccountHelper
										.getUserName(MyProfileActivity.this.mContext));
								titlenametext.setText(AccountHelper
										.getUserName(MyProfileActivity.this.mContext));
								phonetext.setText(result.getPhone());

								caipaitext.setText(result.getVehicleNumber());

								// Vehicle type is written only when StringUtil.StrNotNull accepts
								// it, otherwise the view keeps its current text; length and load
								// are always converted with String.valueOf.
								if (StringUtil.StrNotNull(result
										.getVehicleType())) {
									carshapetext.setText(result
											.getVehicleType());
								}
								carlengthtext.setText(String.valueOf(result
										.getVehicleLength()));
								carheattext.setText(String.valueOf(result
										.getVehicleLoad()));
								carquirytext.setText(result
										.getMotorcadeName());
								ompanytext.setText(result
										.getMountCompanyName());
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front and set up only by the branches that start an activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.name:
			// The name row opens RenZhengActivity with no extras, while the plate row below passes
			// a title and dataname "caipai".
			intent.setClass(MyProfileActivity.this, RenZhengActivity.class);
			startActivity(intent);
			break;
		case R.id.carshape:
			makeCarTypePick();
			break;
		case R.id.carlength:
			makeCarLengthPick();
			break;
		case R.id.carheat:
			makeCarWeightPick();
			break;
		case R.id.head1:
			intent.setClass(MyProfileActivity.this, PhotoupActivity.class);
			intent.putExtra("msg", "headphoto");
			// Started for a result so the chosen photo returns to onActivityResult under the
			// headphoto code; the returned extras are expected to carry msg "headphoto" and the
			// file path under "url".
			startActivityForResult(intent, headphoto);
			break;
		case R.id.caipai:
			intent.setClass(MyProfileActivity.this, RenZhengActivity.class);
			intent.putExtra("title", "车牌");
			intent.putExtra("dataname", "caipai");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is by request code; a null data intent for the photo request skips the upload.
		switch (requestCode) {
		/* 上传选好的头像 */
		case headphoto:
			if (data != null) {
				Bundle b = data.getExtras();
				// headphotourl is replaced only when the returned msg is "headphoto"; the file at
				// that path is then read into bytes for the upload.
				if (b.getString("msg").equals("headphoto")) {
					headphotourl = b.getString("url");
				}
				byte[] bytes = FileUtil.getBytes(headphotourl);
				MobileApi.headphotoup(MyProfileActivity.this, bytes,
						new ProtoJsonHttpResponseHandler(MyProfileActivity.this,
								true) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.e("msg", response.toString());
								CommonResult result = CommonResult
										.parseFrom(response);
								if (result != null) {
									if (isResultOK(result.getCode(),
											result.getMessage())) {
										Toast.makeText(MyProfileActivity.this,
												"上传成功", Toast.LENGTH_SHORT)
												.show();
										// The path is stored only after the server accepts the
										// upload, so a refused upload leaves the earlier photo in
										// place; the posted event lets EventBus subscribers
										// refresh user info.
										AccountHelper.storeUserPhoto(MyProfileActivity.this.mContext,
												headphotourl);
										EventBus.getDefault().post(
												new UserInfoChangeEvent());
										ImageLoader.getInstance()
												.displayImage(
														"file://"
																+ AccountHelper
																		.getUserPhoto(MyProfileActivity.this.mContext),
														head1,
														ImageLoadOptions
																.getPicRounded(MyProfileActivity.this.mContext));
									}
								}
							}
						});
			}
			break;
		case REQUEST_CODE_EXIT:
			Intent intent = new Intent();
			intent.setClass(MyProfileActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void updata() {
		// Sends whichever single field the last picker set. A refused response is only passed to
		// isResultOK, while the text view already shows the new value.
		MobileApi.upmyprofile(MyProfileActivity.this, dataname, data1,
				new ProtoJsonHttpResponseHandler(MyProfileActivity.this, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						Log.e("msg", response.toString());
						CommonResult result = CommonResult
								.parseFrom(response);
						if (result != null) {
							isResultOK(result.getCode(), result.getMessage());
						}
					}
				});
	}

	/**
	 * 车长选择
	 */
	public void makeCarLengthPick() {
		OnItemSelectListener car_pick = new OnItemSelectListener() {
			@Override
			public void onSelected(String text) {
				// The unit suffix is stripped before display and upload; for example, a choice
				// "9米" becomes "9" in both the text view and data1.
				data1 = text.replace("米", "");
				carlengthtext.setText(data1);
				dataname = "vehicleLength";
				updata();
			}
		};
		if (pickWindow == null) {
			pickWindow = new StringPickerWindow(this);
		}
		pickWindow.setData(CarInfoData.CAR_LEN);
		pickWindow.setSelectListener(car_pick);
		pickWindow.show((ViewGroup) (getWindow().getDecorView().getRootView()));
	}

	/**
	 * 车型选择
	 */
	public void makeCarTypePick() {
		OnItemSelectListener car_pick = new OnItemSelectListener() {
			@Override
			public void onSelected(String text) {
				// Vehicle type is sent unchanged, unlike length and load, which lose their unit.
				data1 = text;
				carshapetext.setText(data1);
				dataname = "vehicleType";
				updata();

			}
		};
		if (pickWindow == null) {
			pickWindow = new StringPickerWindow(this);
		}
		pickWindow.setData(CarInfoData.CAR_TYPE);
		pickWindow.setSelectListener(car_pick);
		pickWindow.show((ViewGroup) (getWindow().getDecorView().getRootView()));
	}

	/**
	 * 载重选择
	 */
	public void makeCarWeightPick() {
		OnItemSelectListener car_pick = new OnItemSelectListener() {
			@Override
			public void onSelected(String text) {
				// Same pattern as the length picker with the "吨" suffix: "10吨" becomes "10".
				data1 = text.replace("吨", "");
				carheattext.setText(data1);
				dataname = "vehicleLoad";
				updata();
			}
		};
		if (pickWindow == null) {
			pickWindow = new StringPickerWindow(this);
		}
		pickWindow.setData(CarInfoData.CAR_WEIGHT);
		pickWindow.setSelectListener(car_pick);
		pickWindow.show((ViewGroup) (getWindow().getDecorView().getRootView()));
	}

}
