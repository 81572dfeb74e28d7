/*
 * Drives the driver app's home screen. It wires navigation buttons to tabs and activities, gated
 * on login. It fetches a banner list and downloads each banner image in turn, then builds a
 * picture slider from the banners that loaded. It also shows or clears a summary of the current
 * order whenever the fragment resumes or becomes visible. The banner download uses two shared
 * lists as a queue and a result list. Each image load callback moves the queue head on and starts
 * the next load, so loads happen strictly one after another.
 */
package com.velneren.logistics.driver.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.TestLocationActivity;
import com.velneren.logistics.driver.activity.WebViewActivity;
import com.velneren.logistics.driver.bean.Banner;
import com.velneren.logistics.driver.bean.BannerList;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.OrderDetail;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.ImageLoadHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener {

    private static final String TAG = "HomeFragment";
    /**
     * Queue of banners still waiting for their image download; the head, index 0, is the one being
     * loaded and is removed when its load finishes or fails.
     */
    private List<Banner> indexAds = new ArrayList<Banner>();
    /**
     * Banners whose image loaded successfully, in queue order; only these become slides.
     */
    private List<Banner> adList = new ArrayList<Banner>();
    private ImageView addressDividerIV;
    private List<Banner> indexInfoList;
    private SliderLayout mSlider;
    private View defaultAdView;
    TextView startAddressTV;
    TextView endAddressTV;
    private ImageView listenIV;
    private boolean flagCurrentOrder = false;
    TextView addressHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The banner fetch is started here, so it runs each time the view is created, not on every
        // resume.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.park).setOnClickListener(this);
        view.findViewById(R.id.me).setOnClickListener(this);
        view.findViewById(R.id.order).setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);
        view.findViewById(R.id.current_order_layout).setOnClickListener(this);

        startAddressTV = (TextView) view.findViewById(R.id.start_address);
        endAddressTV = (TextView) view.findViewById(R.id.end_address);
        addressDividerIV = (ImageView) view.findViewById(R.id.address_divider_ic);
        addressHint = (TextView) view.findViewById(R.id.address_hint);
        listenIV = (ImageView) view.findViewById(R.id.listen);
        listenIV.setOnClickListener(this);
        defaultAdView = view.findViewById(R.id.default_ad);
        mSlider = (SliderLayout) view.findViewById(R.id.slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 7000 ms before auto cycling moves to the next.
        mSlider.setDuration(7000);
        getIndexAd();

        return view;
    }

    @Override
    public void onResume() {
        // Runs on resume even when the fragment is hidden behind another tab, so the slider is
        // only cycled and the order only refreshed while it is actually shown.
        if (isHidden()) {
            if (mSlider != null) {
                mSlider.stopAutoCycle();
            }
        } else {
            if (mSlider != null) {
                mSlider.startAutoCycle();
            }
            // Logged-out users get the empty summary without any network call.
            if (AccountHelper.isLogin(mContext)) {
                getCurrentOrder();
            } else {
                setCurrentLayoutEmpty();
            }
        }
        super.onResume();
    }

    private void getCurrentOrder() {
        MobileApi.currentOrder(mContext, new ProtoJsonHttpResponseHandler(mContext, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                OrderDetail orderDetail = OrderDetail.parseFrom(response);
                // If parsing fails or the code is not OK, the summary is left exactly as it was.
                if (orderDetail != null && orderDetail.getCode() == CommonResult.OK) {
                    String startCity = orderDetail.getValues().getStartCity();
                    // A null or empty start city counts as no current order; the end city is not
                    // checked and is shown as returned.
                    if (startCity != null && !startCity.equalsIgnoreCase("")) {
                        addressHint.setText("当前订单");
                        startAddressTV.setText(orderDetail.getValues().getStartCity());
                        endAddressTV.setText(orderDetail.getValues().getEndCity());
                        addressDividerIV.setVisibility(View.VISIBLE);
                        startAddressTV.setVisibility(View.VISIBLE);
                        endAddressTV.setVisibility(View.VISIBLE);
                    } else {
                        setCurrentLayoutEmpty();

                    }
                    LogUtil.e(orderDetail.getValues().toString());
                }
            }
        });
    }

    /**
     * Puts the order summary into its no-orders state by swapping the hint text and hiding both
     * cities and the divider between them.
     */
    private void setCurrentLayoutEmpty() {
        addressHint.setText(getResources().getString(R.string.no_orders));
        addressDividerIV.setVisibility(View.GONE);
        startAddressTV.setVisibility(View.GONE);
        endAddressTV.setVisibility(View.GONE);

    }

    /**
     * Appends the fetched banners to the queue and starts the download chain. A null list still
     * starts the chain, which then only rebuilds the slider if earlier loads filled adList.
     */
    public void getIndexAd() {

        MobileApi.bannerList(mContext, new ProtoJsonHttpResponseHandler(mContext, false) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.d(TAG, "getIndexAd onSuccess");
                BannerList bannerList = BannerList.parseFrom(response);
                if (bannerList != null && isResultOK(bannerList.getCode(), bannerList.getMessage())) {
                    indexInfoList = bannerList.getList();
                    if (indexInfoList != null) {
                        int count = indexInfoList.size();
                        for (int i = 0; i < count; i++) {
                            indexAds.add(indexInfoList.get(i));
                        }
                    }

                    downloadAdPics();
                }
            }
        });
    }

    // Loads banner images one at a time; once all are loaded the slider is filled.
    private void downloadAdPics() {
        // With three queued banners where the second image fails, the chain loads 1, drops 2,
        // loads 3, then finds the queue empty and builds a slider of two slides.
        if (indexAds != null && !indexAds.isEmpty()) {
            Banner indexInfo = indexAds.get(0);
            String url = indexInfo.getImgUrl();
            ImageLoadHelper.loadImage(url, listener);
        } else if (!adList.isEmpty()) {
            updateSlider();
        }

    }

    /**
     * Shared by every load in the chain; because the next load starts only from inside a callback,
     * at most one banner image is being fetched at a time.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String uri, View view) {

        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {
            // A banner whose image fails is dropped, so the chain goes on with the next one.
            indexAds.remove(0);
            downloadAdPics();
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            // Taking the head off the queue before recursing is what lets the next call load a
            // different banner.
            adList.add(indexAds.remove(0));
            downloadAdPics();
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        cancelHomeDataTask();

        // Reset the support library's child fragment manager so a re-attach starts clean.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the field is not found or cannot be set, detaching throws an unchecked exception.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void cancelHomeDataTask() {

    }

    private void updateSlider() {
        // Existing slides are removed first so a rebuild does not duplicate them.
        mSlider.removeAllSliders();
        if (adList != null && adList.size() > 0) {
            int count = adList.size();
            for (int i = 0; i < count; i++) {
                Banner indexInfo = adList.get(i);
                TextSliderView textSliderView = new TextSliderView(getActivity());
                textSliderView
                        .description(indexInfo.getDescribe())
                        .image(indexInfo.getImgUrl())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // Only banners with outer type 2 store their outer value under "extra";
                // onSliderClick opens that value as a URL, and other slides carry no link.
                if (indexInfo.getOuterType() == 2) {
                    textSliderView.getBundle().putString("extra", indexInfo.getOuterValue());
                }
                mSlider.addSlider(textSliderView);
            }
            // The indicator is only turned visible with two or more slides; a single slide leaves
            // it as the earlier setup set it.
            if (mSlider.getSliderCount() > 1) {
                mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            }
            // The placeholder ad is swapped for the slider only when at least one slide was added.
            mSlider.setVisibility(View.VISIBLE);
            defaultAdView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The tab buttons require the host to be MainActivity, since they cast getActivity() to
        // it. They switch tabs only if loginValidate passes. The add button opens its activity
        // with no login check.
        switch (view.getId()) {
            case R.id.add:
                Intent locationIN = new Intent(getActivity(), TestLocationActivity.class);
                startActivity(locationIN);
                break;
            case R.id.park:
                if (AccountHelper.loginValidate(mContext)) {
                    ((MainActivity) getActivity()).showTab("tab_park");
                }
                break;
            case R.id.me:
                if (AccountHelper.loginValidate(mContext)) {
                    ((MainActivity) getActivity()).showTab("tab_me");
                }
                break;
            case R.id.order:
                if (AccountHelper.loginValidate(mContext)) {
                    ((MainActivity) getActivity()).showTab("tab_order");
                }
                break;
            case R.id.listen:
            // The listen icon and the current-order summary lead to the same screen.
            case R.id.current_order_layout:
                if (AccountHelper.loginValidate(mContext)) {
                    Intent listenIN = new Intent(getActivity(), ListenOrderActivity.class);
                    startActivity(listenIN);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Mirrors onResume for show/hide switches between tabs, which do not trigger onResume:
        // stop cycling when hidden, otherwise restart it and refresh the order summary.
        if (hidden) {
            if (mSlider != null) {
                mSlider.stopAutoCycle();
            }
        } else {
            if (mSlider != null) {
                mSlider.startAutoCycle();
            }
            if (AccountHelper.isLogin(mContext)) {
                getCurrentOrder();
            } else {
                setCurrentLayoutEmpty();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Slides without an "extra" value, or with an empty one, do nothing when tapped.
        String url = slider.getBundle().getString("extra");
        if (url != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        }
    }
}
