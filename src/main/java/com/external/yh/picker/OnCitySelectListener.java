/*
 * Callback that receives the confirmed province, city and county, each as a name paired with its
 * id.
 */
package com.external.yh.picker;

/**
 * 省市县选择完成的回调
 */
public interface OnCitySelectListener {
	void onSelected(String province, int provinceId, String city, int cityId,
			String county, int countyId);
}
