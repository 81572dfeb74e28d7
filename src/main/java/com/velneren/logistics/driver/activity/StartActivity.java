/*
 * Splash screen that prepares shared state, fades in, then hands off to the right first screen.
 * Before super.onCreate it saves the screen width and height as preferences, adds the common HTTP
 * headers and initializes the cache. The splash view fades from 0.3 to full opacity over 2000 ms.
 * When the fade ends, it opens StoryActivity if the "first_launch" preference is unset or true,
 * otherwise MainActivity, and finishes. Each resume logs an "open" statistics event.
 */
package com.velneren.logistics.driver.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.velneren.framework.FrameConfig;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.http.BaseHttp;
import com.velneren.framework.utils.CacheUtil;
import com.velneren.framework.utils.DisplayUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.logistics.driver.R;

import java.util.HashMap;

public class StartActivity extends BaseActivity {
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        PreferenceHelper prefHelper = PreferenceHelper.getInstance(this);
        // The screen size is stored under "width" and "height" through PreferenceHelper.
        prefHelper.storePref("width", DisplayUtil.getScreenWidth(this));
        prefHelper.storePref("height", DisplayUtil.getScreenHeight(this));
        BaseHttp.addCommonHeader();
        CacheUtil.init();
        super.onCreate(savedInstanceState);
        View startView = View.inflate(this, R.layout.splash, null);
        setContentView(startView);
        context = this;
        AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(2000);

        startView.setAnimation(fadeIn);
        // The listener is attached in onCreate, before the view is first drawn, so onAnimationEnd
        // fires once the 2000 ms fade completes.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectto();
            }
        });

        if (FrameConfig.isDebugMode()) {
            strictMode();
        }
    }

    @Override
    public void onResume() {
        HashMap<String,String> map = new HashMap<String,String>();
        StatisUtil.onEvent(this, "open", map);
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void strictMode() {
    }

    private void redirectto() {
        // The default of true sends the user to StoryActivity when "first_launch" has never been
        // stored.
        if (PreferenceHelper.getInstance(this).getBoolean(
                "first_launch", true)) {
            startActivity(new Intent(this, StoryActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
