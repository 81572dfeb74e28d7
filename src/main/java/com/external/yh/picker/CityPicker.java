/*
 * Shows three ScrollerNumberPicker wheels for province, city and county, filled from nested
 * address tables in which cities[p] lists the cities of province p and counties[p][c] lists the
 * counties of city c in that province. Each wheel's end-of-scroll listener records the chosen name
 * and ID. In cascade mode it also reloads the wheels below it and resets them to their first
 * entry. Every accepted stop posts REFRESH_VIEW to the handler, which then reports the stored
 * selection to OnCitySelectListener. The wheels exist only after onFinishInflate, so setData has
 * an effect and setLevel works only after inflation.
 */
package com.external.yh.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eunke.burroframework.R;

public class CityPicker extends LinearLayout {

	private Context context;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker countyPicker;

	private OnCitySelectListener onCitySelectListener;
	/**
	 * Message code that the handler turns into a listener callback.
	 */
	private static final int REFRESH_VIEW = 0x001;
	/**
	 * Last index each wheel stopped on; -1 means none yet, so a wheel's first stop always counts
	 * as a change.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	/**
	 * Selection reported before any wheel has stopped; names and IDs are changed only by the
	 * listeners below.
	 */
	private String province = "北京市";
	private int provinceId = 1;
	private String city = "北京市";
	private int cityId = 1;
	private String county = "北京市";
	private int countyId = 1;

	/**
	 * Province row last chosen on the province wheel, used to look up the city ID when the city
	 * wheel stops; it stays 0 until the province wheel moves.
	 */
	private int provincePositionId = 0;

	/**
	 * 1 shows only the province wheel, 2 adds the city wheel, and 3 shows all three; it also
	 * limits which wheels are reloaded on cascade.
	 */
	private int level = 3;

	private boolean isCascade = true;

	/**
	 * Parallel tables: provincesid[p] is the ID of provinces[p], and citiesid[p][c] is the ID of
	 * cities[p][c].
	 */
	private String[] provinces;
	private String[][] cities;
	private String[][][] counties;
	private int[] provincesid;
	private int[][] citiesid;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		setDefaultData();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDefaultData();
	}

	private void setDefaultData() {
		provinces = AddressData.PROVINCES;
		cities = AddressData.CITIES;
		counties = AddressData.COUNTIES;
		provincesid = AddressData.P_ID;
		citiesid = AddressData.C_ID;
	}

	/**
	 * Only wheels that already exist and receive a non-empty array are replaced, so calling this
	 * before onFinishInflate changes nothing. The city and county arrays are wrapped as cities[0]
	 * and counties[0][0], so with a single province a cascade reads them back at index 0.
	 */
	public void setData(String[] arrProvince, String[] arrCity,
			String[] arrCounty) {
		if (provincePicker != null && arrProvince != null
				&& arrProvince.length > 0) {
			provincePicker.setData(arrProvince);
			provincePicker.setDefault(0);
			provinces = arrProvince;
			province = arrProvince[0];
		}
		if (cityPicker != null && arrCity != null && arrCity.length > 0) {
			cityPicker.setData(arrCity);
			cityPicker.setDefault(0);
			cities = new String[1][1];
			cities[0] = arrCity;
			city = arrCity[0];
		}
		if (countyPicker != null && arrCounty != null && arrCounty.length > 0) {
			countyPicker.setData(arrCounty);
			countyPicker.setDefault(0);
			counties = new String[1][1][1];
			counties[0][0] = arrCounty;
			county = arrCounty[0];
		}
	}

	/**
	 * When false, stopping a wheel updates its own name and ID but leaves the lists on the wheels
	 * below unchanged.
	 */
	public void setIsCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflates the wheel layout into this view; the initial lists are all provinces, the
		// cities of province 0, and the counties of city 0 in province 0.
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countyPicker = (ScrollerNumberPicker) findViewById(R.id.county);

		provincePicker.setData(provinces);

		cityPicker.setData(cities[0]);
		countyPicker.setData(counties[0][0]);

		provincePicker.setDefault(0);
		cityPicker.setDefault(0);
		countyPicker.setDefault(0);

		provincePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {

					}

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							// Work happens only when the index differs from the last stop. If
							// either lower wheel shows no text, the method returns before
							// recording the index or posting a refresh.
							if (tempProvinceIndex != id) {
								String selectCity = cityPicker
										.getSelectedText();
								if (null == selectCity || selectCity.equals("")) {
									return;
								}
								String selectCounty = countyPicker
										.getSelectedText();
								if (null == selectCounty
										|| selectCounty.equals("")) {
									return;
								}

								if (temCityIndex < 0)
									temCityIndex = 0;
								if (tempCounyIndex < 0)
									tempCounyIndex = 0;

								province = text;
								provinceId = provincesid[id];
								provincePositionId = id;
								// The city wheel goes back to its first entry, so the city ID
								// becomes that of city 0 of the new province; for example, id 2
								// gives citiesid[2][0].
								cityId = citiesid[id][0];

								if (isCascade && (level == 2 || level == 3)) {

									cityPicker.setData(cities[id]);

									cityPicker.setDefault(0);
									city = cityPicker.getSelectedText();

									countyPicker.setData(counties[id][0]);

									countyPicker.setDefault(0);
									county = countyPicker.getSelectedText();
								}
							}

							// Recorded and posted even when the index did not change, so the
							// listener hears every stop with non-empty text.
							tempProvinceIndex = id;
							// The handler was created without a looper argument, so the callback
							// runs on the thread that built this view, after this listener
							// returns.
							handler.obtainMessage(REFRESH_VIEW)
									.sendToTarget();
						}
					}
				});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					if (temCityIndex != id) {
						String selectProvince = provincePicker.getSelectedText();
						if (null == selectProvince || selectProvince.equals("")) {
							return;
						}
						String selectCounty = countyPicker.getSelectedText();
						if (null == selectCounty || selectCounty.equals("")) {
							return;
						}

						if (tempCounyIndex < 0)
							tempCounyIndex = 0;
						if (tempProvinceIndex < 0)
							tempProvinceIndex = 0;

						city = text;
						// Uses provincePositionId rather than the province wheel's current index,
						// while the county reload below uses provincePicker.getSelected().
						cityId = citiesid[provincePositionId][id];

						if (isCascade && level == 3) {
							int provinceIndex = provincePicker.getSelected();
							countyPicker.setData(counties[provinceIndex][id]);

							countyPicker.setDefault(0);
							county = countyPicker.getSelectedText();
						}

					}

					temCityIndex = id;
					handler.obtainMessage(REFRESH_VIEW).sendToTarget();
				}
			}
		});

		countyPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void selecting(int id, String text) {
					}

					@Override
					public void endSelect(int id, String text) {
						if (!TextUtils.isEmpty(text)) {
							if (tempCounyIndex != id) {
								String selectProvince = provincePicker
										.getSelectedText();
								if (null == selectProvince || selectProvince.equals("")) {
									return;
								}
								String selectCity = cityPicker
										.getSelectedText();
								if (null == selectCity
										|| selectCity.equals("")) {
									return;
								}

								if (temCityIndex < 0)
									temCityIndex = 0;
								if (tempProvinceIndex < 0)
									tempProvinceIndex = 0;
								// Only the county name changes here; countyId keeps its value.
								county = text;
							}

							tempCounyIndex = id;
							handler.obtainMessage(REFRESH_VIEW)
									.sendToTarget();
						}
					}
				});
	}

	public void setOnCitySelectListener(
			OnCitySelectListener onCitySelectListener) {
		this.onCitySelectListener = onCitySelectListener;
	}

	/**
	 * Handles REFRESH_VIEW by passing the six stored selection fields to the listener, if one is
	 * set; other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onCitySelectListener != null)
					onCitySelectListener.onSelected(province, provinceId, city,
							cityId, county, countyId);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dereferences the wheels, so onFinishInflate must have run first; this method only hides
	 * wheels and never shows them again.
	 */
	public void setLevel(int level) {
		this.level = level;
		if (level == 1) {
			cityPicker.setVisibility(View.GONE);
			countyPicker.setVisibility(View.GONE);
		} else if (level == 2) {
			countyPicker.setVisibility(View.GONE);
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public int getCountyId() {
		return countyId;
	}

	/**
	 * Reads the wheels directly and joins their text with single spaces, e.g. "A B C", including
	 * wheels hidden by setLevel.
	 */
	public String getCityString() {
		return provincePicker.getSelectedText() + " "
				+ cityPicker.getSelectedText() + " "
				+ countyPicker.getSelectedText();
	}

}
