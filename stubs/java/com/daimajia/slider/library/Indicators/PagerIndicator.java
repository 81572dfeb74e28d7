// Stand-in for daimajia slider PagerIndicator: holds the indicator visibility values; SliderLayout draws its own page dots.
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {

	public enum IndicatorVisibility {
		Visible
	}
}
