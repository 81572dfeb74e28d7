/*
 * Holds any object in the public data field of a Serializable holder; wrap returns null for a null
 * argument instead of an empty wrapper, so callers must check the result.
 */
package com.velneren.framework.utils;

import java.io.Serializable;

/**
 *  数据封装类，主要用于传递无法序列化的参数
 *
 */
public class DataWrapper implements Serializable{
	
	private static final long serialVersionUID = 2964070445162729606L;

	public Object data;
	
	/**
	 * 封装数据
	 * @param obj
	 * @return
	 */
	public static DataWrapper wrap(Object obj)
	{
		if(obj==null)
		{
			return null;
		}
		else
		{
			DataWrapper wrapper = new DataWrapper();
			wrapper.data = obj;
			return wrapper;
		}
	}
}
