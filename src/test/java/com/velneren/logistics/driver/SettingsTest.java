/*
 * Each test logs a driver in, builds one screen with Robolectric, clicks a view and checks the
 * result. That result is a toast, the intent of the screen it starts, a stored preference, or what
 * the test server recorded for that driver. Where the screen works in the background, the test
 * waits with waitUntil before asserting.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.FeedBackActivity;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.RecommendFriendsActivity;
import com.velneren.logistics.driver.activity.SetUpActivity;
import com.velneren.logistics.driver.activity.WebViewActivity;
import com.velneren.logistics.driver.util.AccountHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Feedback, recommending friends and the settings screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void feedbackIsStoredOnTheServer() throws Exception {
        String userId = loggedInDriver();
        // The phone is read from the server's record, so the same value checks both the prefilled
        // field and the stored feedback.
        String phone = (String) server.user(userId).get("phone");
        Activity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText phoneField = screen.findViewById(R.id.phone);
        // Name and phone come prefilled from the profile.
        waitUntil(() -> phone.equals(phoneField.getText().toString()));
        ((EditText) screen.findViewById(R.id.word)).setText("接单提醒声音太小");
        screen.findViewById(R.id.tijiao).performClick();
        // The test waits for the screen to finish before reading the toast and the server's
        // record.
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Picks this driver's entry from all stored feedback; get() fails the test when there is
        // none.
        Map<String, Object> stored = server.feedback().stream()
                .filter(f -> userId.equals(f.get("userId"))).findFirst().get();
        assertEquals(phone, stored.get("touchPhone"));
        assertEquals("接单提醒声音太小", stored.get("content"));
    }

    @Test
    public void recommendFriendsOpensTheSmsComposerWithTheText() throws Exception {
        loggedInDriver();
        Activity screen = Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get();
        screen.findViewById(R.id.message).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Only the opening sentence is checked, so text after it can change without failing the
        // test.
        assertTrue(sms.getStringExtra("sms_body").startsWith("我正在使用《智家快车》软件，向你推荐一下。"));
    }

    @Test
    public void introductionPageOpensInTheWebView() throws Exception {
        loggedInDriver();
        Activity screen = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        screen.findViewById(R.id.usesay).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        String url = server.baseUrl() + "/res/app/introduction.html";
        assertEquals(url, page.getDataString());
        // The WebView screen is built from the very intent the settings screen started, so its
        // title and loaded URL come from that intent.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("功能介绍", ((android.widget.TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The server has the page at that address.
        try (InputStream in = new URL(url).openStream()) {
            // The body is decoded as UTF-8 before searching for the Chinese text; another charset
            // would garble it.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("使用条款"));
        }
    }

    @Test
    public void updateCheckAnswersNoUpdate() throws Exception {
        loggedInDriver();
        Activity screen = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        screen.findViewById(R.id.update).performClick();
        // The update check answers later, so the test waits for any toast before checking its
        // text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSwitchIsKeptInPreferences() throws Exception {
        loggedInDriver();
        Activity screen = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        ToggleButton sound = screen.findViewById(R.id.tglSound);
        // The switch is on before any change; need_voice is read below with default true.
        assertTrue(sound.isChecked());
        sound.performClick();
        // Because the default passed here is true, false can only come from a value the click
        // stored.
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("need_voice", true));
        Activity again = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.tglSound)).isChecked());
    }

    @Test
    public void logoutClearsTheSessionAndGoesHome() throws Exception {
        String userId = loggedInDriver();
        // The driver is marked online first, so the false checked after logout is a change the
        // logout made.
        post("/app/v1/user/online", new JSONObject(), userId);
        Activity screen = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        screen.findViewById(R.id.clearlogin).performClick();
        waitUntil(screen::isFinishing);
        assertFalse(AccountHelper.isLogin(app));
        // Compared as an object: a missing online field gives null and fails, just as true does.
        assertEquals(false, server.user(userId).get("online"));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Logout sends the app back to MainActivity on the home tab through the tab_name extra.
        assertEquals("tab_home", home.getStringExtra("tab_name"));
    }
}
