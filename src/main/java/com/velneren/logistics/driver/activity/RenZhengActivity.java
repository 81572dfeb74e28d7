/*
 * Drives a verification form where a driver enters a name, ID number, driving licence number and
 * plate, and supplies five document photos. On a fresh start it fetches the stored record with
 * MobileApi.getVehicleAuth, fills the fields, sets status icons and loads any server images
 * through loadimage, whose listeners open five readiness flags. Tapping a photo slot, once all
 * flags are open, starts PhotoupActivity, and onActivityResult keeps the returned local path,
 * which from then on wins over the server URL for that slot. The audit button runs creatdata,
 * which validates, Base64-encodes one image per slot from the local path or the loader's disk
 * cache and posts everything with MobileApi.caraudit. Paths, URLs and statuses survive recreation
 * through onSaveInstanceState.
 */
package com.velneren.logistics.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.FileUtil;
import com.velneren.framework.utils.LogUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.StringUtil;
import com.velneren.logistics.driver.widget.CustomDialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * A single onClick serves every view registered in onCreate and picks its branch by view id.
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener{
	private EditText realnameedit;
	private RelativeLayout drivercardnumber;
	private ImageView vehicleTravelLicense;
	private TextView tishi;
	private EditText id_numberedit;
	private EditText carnumberedit;
	private ImageView drivercard;
	private RelativeLayout back;
	private ImageView id_card1;
	private ImageView id_card2;
	private RelativeLayout audit;
	private RelativeLayout realname;
	private ImageView car_head;
	/**
	 * Request code shared by all five photo picks; onActivityResult tells the slots apart by the
	 * "msg" extra, not by this code.
	 */
	private static final int photo=0;
	private EditText drivercardnumberedit;
	private RelativeLayout carnumber;
	
	private RelativeLayout id_id_number;
	
	/**
	 * Encoded payloads built by creatdata right before the upload; they are fields, so each call
	 * overwrites them slot by slot.
	 */
	String idCardImgBase64;
	String idCardImg2Base64;
	/**
	 * Each slot has a pair: a get-prefixed server URL from the fetch and a local path from the
	 * picker. Wherever both are read, in the restore branch and in creatdata, the local path is
	 * checked first.
	 */
	String getIdCardImg;//云端获取 身份证正面照
	String getIdCardImg2;//云端获取 身份证反面照
	String getDrivingLicense;//云端获取 驾驶证照
	String getVehicleTravelLicenseImg;//云端获取 行驶证照
	String getVehicleImg;//云端获取 车头照
	String vehicleTravelLicenseImg;//原图  行驶证照
	String vehicleImg;//原图 车头照
	String driving;//原图  驾驶证照
	String idCardImg ;//原图 身份证正面照
	String idCardImg2 ;//原图 身份证反面照
	
	/**
	 * Status icons for the slots idCardImg, idCardImg2, driving, vehicleTravelLicenseImg and
	 * vehicleImg, in that order; the first three follow statuesshenfen and the last two
	 * statuescar. A new pick hides the slot's icon.
	 */
	private ImageView zhuangt1;
	private ImageView zhuangt2;
	private ImageView zhuangt3;
	private ImageView zhuangt4;
	private ImageView zhuangt5;
	
	/**
	 * Placeholders over the same five slots in the same order; each is hidden once its slot has a
	 * server URL or a local pick, and nothing here shows one again.
	 */
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	/**
	 * Statuses from the server reply; 3 and 4 pick the two icon drawables, other values leave the
	 * icons as laid out. They stay 0 until a reply arrives, which onCreate uses to tell whether a
	 * saved state is usable.
	 */
	private int statuesshenfen;
	private int statuescar;
	/**
	 * options1 serves only the restore branch; options serves loadimage and the pick results. Both
	 * keep cacheOnDisk(true).
	 */
	DisplayImageOptions options1,options;
	ImageLoader  imageloader ;
	ImageLoaderConfiguration config;
	/**
	 * Readiness flags for the five slots. onClick lets a pick or the audit through only when all
	 * five are true; they start false and turn true in the fetch reply, in loadimage's listeners
	 * or on restore.
	 */
	boolean head=false;
    boolean idz,idf,driver,travel;
    Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		realnameedit = (EditText) findViewById(R.id.realname2);
		drivercardnumber =  (RelativeLayout) findViewById(R.id.drivercardnumber);
		vehicleTravelLicense = (ImageView) findViewById(R.id.vehicleTravelLicense);
		tishi =  (TextView) findViewById(R.id.tishi);
		id_numberedit =  (EditText) findViewById(R.id.id_number2);
		carnumberedit =  (EditText) findViewById(R.id.carnumber2);
		drivercard = (ImageView) findViewById(R.id.drivercard);
		back = (RelativeLayout) findViewById(R.id.btn_back);
		id_card1 = (ImageView) findViewById(R.id.id_card1);
		id_card2 = (ImageView) findViewById(R.id.id_card2);
		audit =  (RelativeLayout) findViewById(R.id.audit);
		realname = (RelativeLayout) findViewById(R.id.realname);
		car_head = (ImageView) findViewById(R.id.car_head);

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		iv5 = (ImageView) findViewById(R.id.iv5);
		
		zhuangt1 = (ImageView) findViewById(R.id.zhuangt1);
		zhuangt2 = (ImageView) findViewById(R.id.zhuangt2);
		zhuangt3 = (ImageView) findViewById(R.id.zhuangt3);
		zhuangt4 = (ImageView) findViewById(R.id.zhuangt4);
		zhuangt5 = (ImageView) findViewById(R.id.zhuangt5);

		
		drivercardnumberedit =  (EditText) findViewById(R.id.drivercardnumber2);
		carnumber = (RelativeLayout) findViewById(R.id.carnumber);

		
		id_id_number = (RelativeLayout) findViewById(R.id.id_number);

		
		vehicleTravelLicense.setOnClickListener(this);
		carnumber.setOnClickListener(this);
		drivercard.setOnClickListener(this);
		car_head.setOnClickListener(this);
		id_card1.setOnClickListener(this);
		id_card2.setOnClickListener(this);
		realname.setOnClickListener(this);
		
		id_id_number.setOnClickListener(this);
		
		audit.setOnClickListener(this);
		back.setOnClickListener(this);
		// Runs on every create, restored or not, so the dialog appears whenever the current intent
		// holds both extras.
		initAuthDiag();
		// The server fetch runs on a fresh start, and on a recreation that came before its reply:
		// the saved statuses are then still 0, which the server never sends. Otherwise a recreated
		// activity uses the values saved in onSaveInstanceState, so picked photos are not lost.
		final boolean restored = savedInstanceState!=null&&!"0".equals(savedInstanceState.getString("statuescar"));
		if (!restored) {
			MobileApi.getVehicleAuth(RenZhengActivity.this,new ProtoJsonHttpResponseHandler(mContext,
					
			true) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.e("ddd", String.valueOf(statusCode));
					// When the reply does not parse or isResultOK rejects it, nothing is filled
					// and the five flags stay false, so every slot tap and the audit button keep
					// showing a loading toast.
					CommonResult result=CommonResult.parseFrom(response);
					if (result!=null&&isResultOK(result.getCode(), result.getMessage())) {
						
						carnumberedit.setText(result.getVehicleNumber());
						carnumberedit.setSelection(carnumberedit.getText().length());
						realnameedit.setText(result.getName());
						realnameedit.setSelection(realnameedit.getText().length());
						// The hint is shown in red when either text is non-empty, the two joined
						// by one space; otherwise the hint view is removed from layout with GONE.
						if((result.getVehicleAuthText()!=null&&!result.getVehicleAuthText().equals(""))||(result.getDriverAuthText()!=null&&!result.getDriverAuthText().equals(""))){
						tishi.setText(result.getVehicleAuthText()+" "+result.getDriverAuthText());
						tishi.setTextColor(getResources().getColor(R.color.red));
						}
						else {
							tishi.setVisibility(View.GONE);
						}
						// Kept in fields so onSaveInstanceState can store them and the icon choice
						// below can read them.
						statuescar=  result.getVehicleAuthStatus();
						statuesshenfen = result.getDriverAuthStatus();
						drivercardnumberedit.setText(result.getDrivingLicenseNumber());
						id_numberedit.setText(result.getIdCard());
						id_numberedit.setSelection(id_numberedit.getText().length());
					    drivercardnumberedit.setSelection(drivercardnumberedit.getText().length());
						// These URLs are what loadimage displays, what cached checks against the
						// disk cache and what onSaveInstanceState stores.
						getIdCardImg =  result.getIdCardImg();
						getIdCardImg2 =  result.getIdCardImg2();
						getDrivingLicense =  result.getDrivingLicense();
						getVehicleTravelLicenseImg =  result.getVehicleTravelLicenseImg();
						getVehicleImg =  result.getVehicleImg();
						// Placeholders are hidden per slot for each URL StringUtil.StrNotNull
						// accepts, before any image has loaded.
						if(StringUtil.StrNotNull(getIdCardImg))
							iv1.setVisibility(View.GONE);
						if(StringUtil.StrNotNull(getIdCardImg2))
							iv2.setVisibility(View.GONE);
						if(StringUtil.StrNotNull(getDrivingLicense))
							iv3.setVisibility(View.GONE);
						if(StringUtil.StrNotNull(getVehicleTravelLicenseImg))
							iv4.setVisibility(View.GONE);
						if(StringUtil.StrNotNull(getVehicleImg))
							iv5.setVisibility(View.GONE);
							
						
						// When the server holds no images there is nothing to wait for, so the
						// five readiness flags are opened at once. If any URL is present,
						// loadimage() sets each flag as its own load completes or fails.
						if (StringUtil.StrisNull(getIdCardImg)&&StringUtil.StrisNull(getIdCardImg2)&&StringUtil.StrisNull(getDrivingLicense)&&StringUtil.StrisNull(getVehicleTravelLicenseImg)&&StringUtil.StrisNull(getVehicleImg)) {
							idz=true;
							idf=true;
							driver=true;
							travel=true;
							head=true;
						}else {
							loadimage();
						}
					    	
						// Values 3 and 4 cannot both hold for one status, so the order of these
						// four checks does not change the result; any other value leaves the icons
						// untouched.
						if (statuesshenfen==3) {
							zhuangt1.setImageResource(R.drawable.icon_duihao);
							zhuangt2.setImageResource(R.drawable.icon_duihao);
							zhuangt3.setImageResource(R.drawable.icon_duihao);
						}
						if (statuescar==3) {
							zhuangt4.setImageResource(R.drawable.icon_duihao);
							zhuangt5.setImageResource(R.drawable.icon_duihao);
						}
						if(statuesshenfen==4){
							zhuangt1.setImageResource(R.drawable.icon_chahao);
							zhuangt2.setImageResource(R.drawable.icon_chahao);
							zhuangt3.setImageResource(R.drawable.icon_chahao);
						}
								if (statuescar==4) {
									zhuangt4.setImageResource(R.drawable.icon_chahao);
									zhuangt5.setImageResource(R.drawable.icon_chahao);
								}
							
					}
					
				}
			});
		}
		 // Builds the loader's default configuration, which includes a disk cache, and initialises
		 // the shared singleton before the restore branch below calls displayImage.
		 ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(RenZhengActivity.this);

		  ImageLoader.getInstance().init(configuration);
		
		// After a recreation that follows the fetch, the readiness flags open at once. Images come
		// back from the saved paths and URLs instead of a fresh server fetch, so the fetch above is
		// skipped.
		if (restored) {
			idz=true;
			idf=true;
			driver=true;
			travel=true;
			head=true;
			// Same settings as options below; these restore-time loads carry no listener, because
			// the flags were already opened just above.
			options1 = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnLoading(null) // resource or drawable
			.showImageForEmptyUri(null) // resource or drawable
			.showImageOnFail(null) // resource or drawable
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.delayBeforeLoading(0)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(100))
			
			.build();
		
			// Statuses were saved as strings, so they are parsed back here; the restored check
			// above already ensured statuescar is not "0".
			statuescar= Integer.parseInt(savedInstanceState.getString("statuescar"));
			statuesshenfen=Integer.parseInt(savedInstanceState.getString("statuesshenfen"));		
			getIdCardImg=savedInstanceState.getString("getIdCardImg");//云端获取 身份证正面照
			getIdCardImg2=savedInstanceState.getString("getIdCardImg2");//云端获取 身份证反面照
			getDrivingLicense=savedInstanceState.getString("getDrivingLicense");//云端获取 驾驶证照
			getVehicleTravelLicenseImg=savedInstanceState.getString("getVehicleTravelLicenseImg");//云端获取 行驶证照
			getVehicleImg=savedInstanceState.getString("getVehicleImg");//云端获取 车头照
			vehicleTravelLicenseImg=savedInstanceState.getString("vehicleTravelLicenseImg");//原图  行驶证照
			vehicleImg=savedInstanceState.getString("vehicleImg");//原图 车头照
			driving=savedInstanceState.getString("driving");//原图  驾驶证照
			idCardImg =savedInstanceState.getString("idCardImg");//原图 身份证正面照
			idCardImg2 =savedInstanceState.getString("idCardImg2");//原图 身份证反面照
			if (idCardImg!=null) {
				 ImageLoader.getInstance().displayImage("file://"+idCardImg, id_card1,options1);
				iv1.setVisibility(View.GONE);
			}else {
				if (getIdCardImg!=null) {
					ImageLoader.getInstance().displayImage(getIdCardImg, id_card1,options1);
					iv1.setVisibility(View.GONE);
					
				}
			}
			if (idCardImg2!=null) {
				  ImageLoader.getInstance().displayImage("file://"+idCardImg2, id_card2,options1);
				iv2.setVisibility(View.GONE);
			}else {
				if (getIdCardImg2!=null) {
					ImageLoader.getInstance().displayImage(getIdCardImg2, id_card2,options1);
					iv2.setVisibility(View.GONE);
					
				}
			}
			if (driving!=null) {
				 ImageLoader.getInstance().displayImage("file://"+driving, drivercard,options1);
					iv3.setVisibility(View.GONE);
			}else {
				if (getDrivingLicense!=null) {
					ImageLoader.getInstance().displayImage(getDrivingLicense, drivercard,options1);
					iv3.setVisibility(View.GONE);
				}
			}
			if (vehicleImg!=null) {
				 ImageLoader.getInstance().displayImage("file://"+vehicleImg, car_head,options1);
				iv5.setVisibility(View.GONE);
			}else {
				if (!StringUtil.StrisNull(getVehicleImg)) {
					ImageLoader.getInstance().displayImage(getVehicleImg,car_head,options1);
					iv5.setVisibility(View.GONE);
				}
			}
			
			
			if (vehicleTravelLicenseImg!=null) {
				ImageLoader.getInstance().displayImage("file://"+vehicleTravelLicenseImg,vehicleTravelLicense,options1);
				iv4.setVisibility(View.GONE);
			}else {
				if (getVehicleTravelLicenseImg!=null) {
						ImageLoader.getInstance().displayImage(getVehicleTravelLicenseImg, vehicleTravelLicense,options1);
						iv4.setVisibility(View.GONE);
				}
			}
	
			// On restore an icon is set only for slots with no local pick, matching
			// onActivityResult, which hides the icon of a slot once it is picked.
			if (statuesshenfen==3) 
			{if (idCardImg==null) {
				zhuangt1.setImageResource(R.drawable.icon_duihao);}
				if (idCardImg2==null) {
					zhuangt2.setImageResource(R.drawable.icon_duihao);	}
					if (driving==null) {
						zhuangt3.setImageResource(R.drawable.icon_duihao);}

			}	
				if (statuescar==3) 
				{	
					if (vehicleTravelLicenseImg==null) {
						zhuangt4.setImageResource(R.drawable.icon_duihao);}
					if (vehicleImg==null) {
						zhuangt5.setImageResource(R.drawable.icon_duihao);	}
				}
					if(statuesshenfen==4){
						if (idCardImg==null) {
							zhuangt1.setImageResource(R.drawable.icon_chahao);}
							if (idCardImg2==null) {
								zhuangt2.setImageResource(R.drawable.icon_chahao);	}
								if (driving==null) {
									zhuangt3.setImageResource(R.drawable.icon_chahao);}
					}	
						if (statuescar==4) 
						{	
							if (vehicleTravelLicenseImg==null) {
								zhuangt4.setImageResource(R.drawable.icon_chahao);}
							if (vehicleImg==null) {
								zhuangt5.setImageResource(R.drawable.icon_chahao);	}			
									}
			}
	// cacheOnDisk(true) is what leaves each loaded server image as a file in the disk cache;
	// cached and creatdata read those files, so without it every slot backed only by a URL would
	// fail validation. RGB_565 and IN_SAMPLE_INT shrink the displayed bitmap only, not the bytes
	// sent.
	options = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.showImageOnLoading(null) // resource or drawable
	.showImageForEmptyUri(null) // resource or drawable
	.showImageOnFail(null) // resource or drawable
	.cacheInMemory(true)
	.delayBeforeLoading(0)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new FadeInBitmapDisplayer(100))
	
	.build();
	// When the ID number field loses focus and the driving licence field is empty, the trimmed ID
	// number is copied over. For example, leaving the ID field with an 18-character number while
	// the licence field is blank fills the licence field with that same number; a licence number
	// already typed is kept.
	id_numberedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (drivercardnumberedit.getText().toString().trim().equals("")) {
					drivercardnumberedit.setText(id_numberedit.getText().toString().trim());
				}
			}
		}
	});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: names and numbers,
	 * then number formats, then one image per slot. A slot counts as filled when it has either a
	 * server URL whose image is in the disk cache, which is what gets sent, or a locally picked path.
	 */
	public void creatdata(){
		String carNumber = carnumberedit.getText().toString().trim();
		String realName = realnameedit.getText().toString().trim();
		String driverNumber = drivercardnumberedit.getText().toString().trim();
		String idNumber = id_numberedit.getText().toString().trim();
		// Each branch shows one toast and sends nothing; only the final else reaches the network.
		if(StringUtil.StrisNull(realName)){
			Toast.makeText(mContext, "请先填写真实姓名", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.StrisNull(idNumber)){
			Toast.makeText(mContext, "请先填写身份证号", Toast.LENGTH_SHORT).show();
		}else if (StringUtil.StrisNull(driverNumber)) {
			Toast.makeText(mContext, "请先填写驾驶证号", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.StrisNull(carNumber)){
			Toast.makeText(mContext, "请先填写车牌号", Toast.LENGTH_SHORT).show();
		}
		else if(!isIdNumber(idNumber)){
			Toast.makeText(mContext, "身份证号格式不正确", Toast.LENGTH_SHORT).show();
			}
		else if(!isIdNumber(driverNumber)){
			Toast.makeText(mContext, "驾驶证号格式不正确", Toast.LENGTH_SHORT).show();
			}
		else if(!isCarpaiNumber(carNumber)){
			Toast.makeText(mContext, "车牌号格式不正确", Toast.LENGTH_SHORT).show();	
		}else if (idCardImg==null&&!cached(getIdCardImg)) {
			Toast.makeText(mContext, "您还没有上传身份证正面照", Toast.LENGTH_SHORT).show();
		}
		else if (idCardImg2==null&&!cached(getIdCardImg2)) {
			Toast.makeText(mContext, "您还没有上传身份证反面照", Toast.LENGTH_SHORT).show();
		}
		else if (driving==null&&!cached(getDrivingLicense)) {
			Toast.makeText(mContext, "您还没有上传驾驶证", Toast.LENGTH_SHORT).show();
		}
		else if (vehicleTravelLicenseImg==null&&!cached(getVehicleTravelLicenseImg)) {
			Toast.makeText(mContext, "您还没有上传行驶证", Toast.LENGTH_SHORT).show();
		}  
		else if (vehicleImg==null&&!cached(getVehicleImg)) {
			Toast.makeText(mContext, "您还没有上传车头照", Toast.LENGTH_SHORT).show();
		}            
		else 
		{
			// Re-read from the same fields as the checks above, so they match the validated
			// values.
			String carNumberToSend = carnumberedit.getText().toString().trim();
			String realNameToSend = realnameedit.getText().toString().trim();
			String driverNumberToSend = drivercardnumberedit.getText().toString().trim();
			String idNumberToSend = id_numberedit.getText().toString().trim();
			// A document not re-picked on this screen is sent from the image loader's disk cache
			// copy of its server URL, so the request always carries all five images. The checks
			// above let a server image count only once that copy exists.
			if (idCardImg==null&&getIdCardImg!=null) {
				
				// The disk cache maps the URL to a File; its bytes come from FileUtil.getBytes and
				// are encoded with Base64.DEFAULT, which wraps the output with line breaks.
				File idcard = ImageLoader.getInstance().getDiscCache().get(getIdCardImg);
				String idcardser=idcard.getPath();
				byte[] idCardBytes=FileUtil.getBytes(idcardser);
				idCardImgBase64 = Base64.encodeToString(idCardBytes, Base64.DEFAULT);
			}else if (idCardImg!=null) {
				byte[] idCardBytes=FileUtil.getBytes(idCardImg);
				idCardImgBase64 = Base64.encodeToString(idCardBytes, Base64.DEFAULT);
			}
			if (getIdCardImg2!=null&&(idCardImg2==null)) {
				File idcard2 = ImageLoader.getInstance().getDiscCache().get(getIdCardImg2);
				String idcardser2=idcard2.getPath();
				byte[] idCardBytes2=FileUtil.getBytes(idcardser2);
				idCardImg2Base64 = Base64.encodeToString(idCardBytes2, Base64.DEFAULT);
			}else if (idCardImg2!=null) {
				byte[] idCardBytes2=FileUtil.getBytes(idCardImg2);
				idCardImg2Base64 = Base64.encodeToString(idCardBytes2, Base64.DEFAULT);
			}
			
			// Same rule for the driving licence: the server copy only when no local path exists,
			// else the local file.
			if (getDrivingLicense!=null&&driving==null) {
				File driver = ImageLoader.getInstance().getDiscCache().get(getDrivingLicense);
				String driverser=driver.getPath();
				byte[] driverBytes=FileUtil.getBytes(driverser);
		        drivingLicenseBase64 = Base64.encodeToString(driverBytes, Base64.DEFAULT);
			}else if (driving!=null) {
				byte[] driverBytes=FileUtil.getBytes(driving);
		        drivingLicenseBase64 = Base64.encodeToString(driverBytes, Base64.DEFAULT);			}
			// The vehicle head URL is tested with StringUtil.StrisNull here, while the other four
			// slots test for null alone.
			if (!StringUtil.StrisNull(getVehicleImg)&&vehicleImg==null) {
				File vehicle = ImageLoader.getInstance().getDiscCache().get(getVehicleImg);
				String vehicleser=vehicle.getPath();
			byte[] vehicleBytes=FileUtil.getBytes(vehicleser);
	        vehicleImgBase64 = Base64.encodeToString(vehicleBytes, Base64.DEFAULT);
		
			}else if (vehicleImg!=null) {
				byte[] vehicleBytes=FileUtil.getBytes(vehicleImg);
		        vehicleImgBase64 = Base64.encodeToString(vehicleBytes, Base64.DEFAULT);
			}
			if (getVehicleTravelLicenseImg!=null&&(vehicleTravelLicenseImg==null)) {
				
				File vehicletravl = ImageLoader.getInstance().getDiscCache().get(getVehicleTravelLicenseImg);
				String vehicletravlser=vehicletravl.getPath();
			byte[] vehicletravlBytes=FileUtil.getBytes(vehicletravlser);
	        vehicleTravelLicenseBase64 = Base64.encodeToString(vehicletravlBytes, Base64.DEFAULT);
			}else if (vehicleTravelLicenseImg!=null) {
			byte[] vehicletravlBytes=FileUtil.getBytes(vehicleTravelLicenseImg);
	        vehicleTravelLicenseBase64 = Base64.encodeToString(vehicletravlBytes, Base64.DEFAULT);
			}
		    // Argument order differs from the order the images were encoded in: vehicleImgBase64,
		    // vehicleTravelLicenseBase64, idCardImgBase64, idCardImg2Base64, then
		    // drivingLicenseBase64; keep it aligned with MobileApi.caraudit when editing. On an OK
		    // reply the screen shows a toast and closes; otherwise this handler does nothing
		    // further.
		    MobileApi.caraudit(RenZhengActivity.this, carNumberToSend, realNameToSend, driverNumberToSend, idNumberToSend, vehicleImgBase64, vehicleTravelLicenseBase64, idCardImgBase64, idCardImg2Base64, drivingLicenseBase64, new ProtoJsonHttpResponseHandler(mContext,
				true) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.e("msg",response.toString());
					CommonResult result=CommonResult.parseFrom(response);
					if (result!=null&&isResultOK(result.getCode(), result.getMessage())) {
					   
						Toast.makeText(RenZhengActivity.this.mContext, "上传成功,请等待审核", Toast.LENGTH_SHORT).show();
						finish();
					}
					 
				
				}
			});
		}
	}
	/** True when the server image at url has its disk cache copy, which creatdata sends. */
	private boolean cached(String url) {
		// StrNotNull is tested first, so getDiscCache().get is reached only for URLs it accepts.
		return StringUtil.StrNotNull(url)&&ImageLoader.getInstance().getDiscCache().get(url).exists();
	}
	String driver_number1;
	/**
	 * Encoded payloads for the three slots not declared near the top, written by creatdata.
	 */
	String drivingLicenseBase64;
	String vehicleImgBase64;
	String vehicleTravelLicenseBase64;
	String vehicleTravelLicensedata;
	String carnumberdata;
	Bitmap vehicleTravelLicenseImgdata,vehicleImgdata,drivingdata,idCardImgdata,idCardImg2data;
	String idCardImgdatastr,idCardImg2datastr,drivingdatastr,vehicleImgdatastr,vehicleTravelLicenseImgdatastr;
	String id_id_number1;
	String realname1;
	
	/**
	 * Loads the five server images into their views, each with a listener that opens its own
	 * readiness flag when the load completes or fails. The loads run asynchronously, so the flags
	 * can turn true in any order.
	 */
	public void loadimage() {
		// Each of the five calls below follows one pattern: URL, target view, options, and a
		// listener whose failed and completed callbacks set that slot's flag. This runs when at
		// least one URL is present, so some calls may get an empty URL; the loader then reports
		// completion without a network load, which opens that flag too.
		ImageLoader.getInstance().displayImage(getIdCardImg, id_card1,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// A failed load opens the flag too, so one lost image does not block the screen.
				// Its slot has no disk cache copy, so creatdata asks for that photo again.
				idz=true;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Set on a completed load, as on a failed one above. A cancelled load leaves the
				// flag false.
				idz=true;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// Second slot: the getIdCardImg2 URL into id_card2, opening idf.
		ImageLoader.getInstance().displayImage(getIdCardImg2, id_card2,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				idf=true;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				idf=true;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// Third slot: the getDrivingLicense URL into drivercard, opening driver.
		ImageLoader.getInstance().displayImage(getDrivingLicense, drivercard,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				driver=true;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				driver=true;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// Fourth slot: the getVehicleTravelLicenseImg URL into vehicleTravelLicense, opening
		// travel.
		ImageLoader.getInstance().displayImage(getVehicleTravelLicenseImg, vehicleTravelLicense,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				travel=true;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				travel=true;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// Fifth slot: the getVehicleImg URL into car_head, opening head.
		ImageLoader.getInstance().displayImage(getVehicleImg, car_head,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				head=true;
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				head=true;
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

	/**
	 * Shows a dialog only when the current intent carries both the "property" and "property_value"
	 * extras, used as title and message; its one button just dismisses it.
	 */
	private void initAuthDiag() {
		final String diagTitle = getIntent().getStringExtra("property");
		final String reason = getIntent().getStringExtra("property_value");
		if (diagTitle != null && reason != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(diagTitle);
			builder.setMessage(reason);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
			builder.create().show();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so that initAuthDiag, which reads getIntent, sees the new extras
		// rather than those of the intent that first started the screen.
		setIntent(intent);
		super.onNewIntent(intent);
		initAuthDiag();
	}
	
	/**
	 * Saves the local paths, server URLs and both statuses so onCreate can rebuild the screen
	 * without refetching; statuses still 0 mean no reply came yet, and onCreate fetches again.
	 * Null paths are stored as null, and the restore code treats null as not picked.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("vehicleTravelLicenseImg",vehicleTravelLicenseImg);//原图 行驶证照
		outState.putString("vehicleImg",vehicleImg); 
		outState.putString("driving",driving); //原图 驾驶证照
		outState.putString("idCardImg",idCardImg);
		outState.putString("idCardImg2",idCardImg2); 
		outState.putString("getIdCardImg",getIdCardImg);
		outState.putString("getIdCardImg2",getIdCardImg2); 
		outState.putString("getDrivingLicense",getDrivingLicense);
		outState.putString("getVehicleTravelLicenseImg",getVehicleTravelLicenseImg); 
		outState.putString("getVehicleImg",getVehicleImg);
		// Stored as strings because onCreate reads them with getString and Integer.parseInt and
		// compares statuescar with "0"; switching to putInt would need all of those reads changed.
		outState.putString("statuesshenfen",String.valueOf(statuesshenfen));
		outState.putString("statuescar",String.valueOf(statuescar));
		
	}
	private boolean isCarpaiNumber(String number){
	   // One character in the CJK range U+4E00 to U+9FA5, one upper-case letter, then five
	   // upper-case letters, digits or underscores; lower-case letters or an eighth character
	   // fail.
	   return number.matches(
			        "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
	   }
	
	private boolean isIdNumber(String number){
		   // Exactly 18 characters: 17 digits then a digit or upper-case X, so a lower-case x or a
		   // 15-digit number fails.
		   return number.matches(
				        "^[0-9]{17}[0-9X]{1}$");
		   }
	
	/**
	 * 收软键盘的方法
	 */
	private void hideKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard only when the input method is active and a focused view with a window
		// token exists; otherwise nothing happens.
		if (imm.isActive() && getCurrentFocus() != null) {

			if (getCurrentFocus().getWindowToken() != null) {

				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}

		}
	}
	@Override
	public void onClick(View v) {
		// One intent per click; only the picker branches fill and use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			hideKeyboard();
			finish();
			break;
		case R.id.vehicleTravelLicense:
			// Every picker branch and the audit branch share this all-five-flags gate; a tap
			// before all server loads settle only shows a toast.
			if (idz&&idf&&driver&&travel&&head) {
			intent.setClass(RenZhengActivity.this, PhotoupActivity.class);
			// The "msg" value names the slot; onActivityResult matches the returned "msg" against
			// these same five strings, so a key changed here must change there. The
			// "drivingLicense" key fills the field driving.
			intent.putExtra("msg", "vehicleTravelLicenseImg");
			startActivityForResult(intent, photo);
			}else{
				Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.car_head:
			if (idz&&idf&&driver&&travel&&head) {
			intent.setClass(RenZhengActivity.this, PhotoupActivity.class);
			intent.putExtra("msg", "vehicleImg");
			startActivityForResult(intent, photo);
			}else{
				Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.audit:
			if (idz&&idf&&driver&&travel&&head) {
			creatdata();
		}else{
			Toast.makeText(mContext, "图片还没有加载完，请稍后",Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.drivercard:
			if (idz&&idf&&driver&&travel&&head) {
				intent.setClass(RenZhengActivity.this, PhotoupActivity.class);
				intent.putExtra("msg", "drivingLicense");
				startActivityForResult(intent, photo);
				}else{
					Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.id_card1:
			if (idz&&idf&&driver&&travel&&head) {
			intent.setClass(RenZhengActivity.this, PhotoupActivity.class);
			intent.putExtra("msg", "idCardImg");
			startActivityForResult(intent, photo);
			}else{
				Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.id_card2:
			if (idz&&idf&&driver&&travel&&head) {
			intent.setClass(RenZhengActivity.this, PhotoupActivity.class);
			intent.putExtra("msg", "idCardImg2");
			startActivityForResult(intent, photo);
							}else{Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
						}
			break;
		default:
			break;
		}
	}
	String drivingLicense; 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		getIntent();
		switch (requestCode) {
			// Every picker uses the photo request code. A cancelled pick returns null data and
			// changes nothing.
			case photo:
				// resultCode is not read; a non-null data with "msg" and "url" extras is what
				// selects and fills a slot.
				if (data!=null) {
					String  msg = data.getStringExtra("msg");
					if (msg.equals("vehicleTravelLicenseImg")) {
						vehicleTravelLicenseImg = data.getStringExtra("url");
						ImageLoader.getInstance().displayImage("file://"+vehicleTravelLicenseImg,vehicleTravelLicense,options);
						LogUtil.e("msg",vehicleTravelLicenseImg);
						zhuangt4.setVisibility(View.GONE);
						iv4.setVisibility(View.GONE);
						
					}else if(msg.equals("vehicleImg")){
						vehicleImg = data.getStringExtra("url");
						ImageLoader.getInstance().displayImage("file://"+vehicleImg,car_head,options);
						zhuangt5.setVisibility(View.GONE);
						iv5.setVisibility(View.GONE);
					}else if(msg.equals("drivingLicense")){
						driving= data.getStringExtra("url");
						ImageLoader.getInstance().displayImage("file://"+driving,drivercard,options);
						zhuangt3.setVisibility(View.GONE);
						iv3.setVisibility(View.GONE);

					}else if(msg.equals("idCardImg")){
						idCardImg = data.getStringExtra("url");
						ImageLoader.getInstance().displayImage("file://"+idCardImg,id_card1,options);
						zhuangt1.setVisibility(View.GONE);
						iv1.setVisibility(View.GONE);

					}else if(msg.equals("idCardImg2")){
						idCardImg2 = data.getStringExtra("url");
						ImageLoader.getInstance().displayImage("file://"+idCardImg2,id_card2,options);
						zhuangt2.setVisibility(View.GONE);
						iv2.setVisibility(View.GONE);

					}
				}
				break;
		}
	}
}
