/*
 * Asks the driver to accept or reject a company's invitation, identified by the msg_id and
 * company_name extras, and reports the choice to the server. onCreate builds the dialog, whose
 * buttons call handleLineInvite with status 1 for accept and 2 for reject. The activity finishes
 * once the server answers, whatever the result.
 */
package com.velneren.logistics.driver.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.LogUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.widget.CustomDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class LineInviteActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	long msgId;
	String comapanyName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_invite);
		findViewById(R.id.back).setOnClickListener(this);
		
		// 0 is the default when the extra is absent, so a missing id or a missing company name
		// ends the screen before any dialog is built.
		msgId=getIntent().getLongExtra("msg_id", 0);
		LogUtil.e("msgId", msgId+"");
		comapanyName=getIntent().getStringExtra("company_name");
		if(msgId==0||comapanyName==null){
			finish();
			return;
		}
		
		String message=comapanyName+"邀请您加入！请问是否接受？";
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
	    builder.setMessage(message)
	    .setNegativeButton("拒绝",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	// The dialog is dismissed right after the request starts; the
	                        	// activity stays open until the response arrives.
	                        	handleLineInvite(msgId, 2);
	                            dialog.dismiss();
	                        }
	                    });
	    builder.setPositiveButton("接受",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	handleLineInvite(msgId, 1);
                        dialog.dismiss();
                    }
                });

	    builder.create().show();
	}

	@SuppressLint("ShowToast")
	private void handleLineInvite(long msgId,int status){		
	
		MobileApi.handleLineInvite(this,msgId,status, new ProtoJsonHttpResponseHandler(mContext,true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {			
				CommonResult result = CommonResult.parseFrom(response);
		
				// Only an accepted result shows a toast; either way the activity then finishes.
				if (result == null
						|| !isResultOK(result.getCode(), result.getMessage())) {
					
				}else{
					Toast.makeText(LineInviteActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				}
				finish();
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
