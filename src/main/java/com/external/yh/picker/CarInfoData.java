/*
 * Holds fixed vehicle option labels as static arrays: body types, lengths and load capacities,
 * plus the three captions that name those categories.
 */
package com.external.yh.picker;

public class CarInfoData {
	public static final String[] CAR_TYPE = new String[] { "厢式车", "平板车",
			"高低板车", "高栏车", "中栏车", "低栏车", "罐式车", "冷藏车", "保温车", "危险品车", "铁笼车",
			"集装厢", "自卸货车", "其他车型" };
	public static final String[] CAR_LEN = new String[] { "4.2米", "5.2米", "5.8米",
			"6.2米", "6.5米", "6.8米", "7.2米", "8米", "9.6米", "12米", "13米",
			"13.5米", "15米", "16.5米", "17.5米", "18.5米", "20米", "22米", "24米" };

	public static final String[] CAR_WEIGHT = new String[] { "0.5吨", "1吨", "2.5吨",
			"4吨", "5吨", "8吨", "10吨", "12吨", "15吨", "18吨", "20吨", "23吨", "25吨",
			"27吨", "30吨", "34吨", "37吨", "40吨", "45吨", "49吨" };

	public static final String[] CAR_PARAMS = new String[] { "车型", "车长", "载重" };

	/**
	 * Rows follow the CAR_PARAMS order (type, length, load), and each row equals the matching
	 * single list with one extra entry at index 0. An index here is therefore one higher than in
	 * CAR_TYPE, CAR_LEN or CAR_WEIGHT; for example, row 0 index 1 equals CAR_TYPE[0].
	 */
	public static final String[][] CAR_PARAMS_ARRAY = new String[][] {
			{ "不限", "厢式车", "平板车", "高低板车", "高栏车", "中栏车", "低栏车", "罐式车", "冷藏车",
					"保温车", "危险品车", "铁笼车", "集装厢", "自卸货车", "其他车型" },
			{ "不限", "4.2米", "5.2米", "5.8米", "6.2米", "6.5米", "6.8米", "7.2米",
					"8米", "9.6米", "12米", "13米", "13.5米", "15米", "16.5米", "17.5米",
					"18.5米", "20米", "22米", "24米" },
			{ "不限", "0.5吨", "1吨", "2.5吨", "4吨", "5吨", "8吨", "10吨", "12吨",
					"15吨", "18吨", "20吨", "23吨", "25吨", "27吨", "30吨", "34吨", "37吨",
					"40吨", "45吨", "49吨" } };
}
