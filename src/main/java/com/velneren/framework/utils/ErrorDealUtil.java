/*
 * Keeps one shared, lazily created instance holding an OK code and a map from error codes to
 * activity classes; dealError starts the mapped activity only for a code that differs from the OK
 * code and has a registered class.
 */
package com.velneren.framework.utils;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/*
 * 功能:根据不同的错误码 跳入不同的页面
 * 	1.通知正确码
 *  2.通知DEFAULT ERROR --65535
 *  3.传入要处理的错误码(int)
 *  4.传入相应Activity
 *  
 *  Deal error_code
 */
public class ErrorDealUtil {
	private static ErrorDealUtil instance;
	/**
	 * Defaults to 0 until setOK_CODE is called, so code 0 is skipped by dealError until then.
	 */
	private int OK_CODE;
	private HashMap<Integer, Class> erroHash;
	/*
	 * ERROR_CODE  :65535
	 */
	public static ErrorDealUtil getInstance()
	{
		if(instance==null)
			instance = new ErrorDealUtil();
		return instance;
	}
	
	public void setOK_CODE(int value)
	{
		this.OK_CODE = value;
	}
	
	public int getOK_CODE()
	{
		return OK_CODE;
	}
	
	public int getError_CODE()
	{
		// Fixed at 65535; dealError does not consult it.
		return 65535;
	}
	
	public void setErroDeal(int error_code,Class deal_class)
	{
		if(erroHash==null)
			erroHash = new HashMap<Integer, Class>();
		// Registering the same code again replaces its earlier class.
		erroHash.put(error_code, deal_class);
	}
	
	public void dealError(int code,Context mContext)
	{
		if(code !=OK_CODE&&erroHash!=null&&!erroHash.isEmpty())
		{
			Class deal_class = erroHash.get(code);
			
			if(deal_class!=null)
			{
				Intent intent = new Intent(mContext, deal_class);
				mContext.startActivity(intent);
			}
		}
	}
}
