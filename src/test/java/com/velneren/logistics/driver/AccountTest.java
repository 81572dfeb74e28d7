/*
 * Runs the account screens under Robolectric against the test server. Each test fills fields with
 * fill, clicks a button, waits with waitUntil for the reply to arrive on its own, then checks the
 * toast, the user id AccountHelper stored, the next activity started and what the server holds.
 * Multi-screen flows move on by building each next activity from the intent the previous screen
 * started, which started() takes off the queue and checks. Tests that need a broken service point
 * the service.url system property elsewhere and restore server.baseUrl() in finally, so later
 * tests reach the server again.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velneren.logistics.driver.activity.ForgetPwdActivity;
import com.velneren.logistics.driver.activity.LoginActivity;
import com.velneren.logistics.driver.activity.NewpwdActivity;
import com.velneren.logistics.driver.activity.RegisterActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;
import com.velneren.logistics.driver.activity.SetUpActivity;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.EncryptUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/** Login, registration, password reset, and the form checks and error paths they rest on. */
public class AccountTest extends AppTestBase {

    @Test
    public void loginStoresTheUserId() throws Exception {
        String phone = newPhone();
        String userId = registerDriver(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        fill(login, R.id.login_phone, phone);
        fill(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login).performClick();

        // The login reply arrives asynchronously, so the test polls until a user id is stored
        // rather than asserting right after the click.
        waitUntil(() -> AccountHelper.getUserId(app) != null);
        assertEquals(userId, AccountHelper.getUserId(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheUserAndOpensCertification() throws Exception {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        fill(register, R.id.register_phone, phone);
        register.findViewById(R.id.btn_sms_verify).performClick();
        // The success toast marks that the code request was answered; only then is the code for
        // this phone read from the server.
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.smsCode(phone);

        fill(register, R.id.register_sms, code);
        fill(register, R.id.register_pwd, PASSWORD);
        fill(register, R.id.register_pwd1, PASSWORD);
        register.findViewById(R.id.regist).performClick();

        waitUntil(() -> AccountHelper.getUserId(app) != null);
        assertEquals(server.userId(phone), AccountHelper.getUserId(app));
        // The server holds the password in its EncryptUtil.EncryptString form, not as typed.
        assertEquals(EncryptUtil.EncryptString(PASSWORD), server.user(server.userId(phone)).get("password"));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RenZhengActivity.class.getName(), next.getComponent().getClassName());
        // Building the screen from the started intent checks that it opens and shows its audit
        // view.
        assertTrue(Robolectric.buildActivity(RenZhengActivity.class, next).setup().get()
                .findViewById(R.id.audit).isShown());
    }

    /** From Settings: the code check, then a new password that the server's login now holds. */
    @Test
    public void passwordResetFromSettings() throws Exception {
        String phone = newPhone();
        String userId = registerDriver(phone);
        String newPwd = "new456";
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The Settings entry only starts ForgetPwdActivity. The test then builds that screen from
        // the intent, which started() takes off the queue.
        setUp.findViewById(R.id.repwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                started(setUp, ForgetPwdActivity.class)).setup().get();

        fill(forget, R.id.forgetphone, phone);
        forget.findViewById(R.id.btn_sms_verify).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        fill(forget, R.id.forget_sms, server.smsCode(phone));
        forget.findViewById(R.id.next).performClick();
        // peek leaves the intent queued so started() below can take it and check its target.
        waitUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        NewpwdActivity newpwd = Robolectric.buildActivity(NewpwdActivity.class,
                started(forget, NewpwdActivity.class)).setup().get();

        fill(newpwd, R.id.new_pwd, newPwd);
        fill(newpwd, R.id.new_pwd2, newPwd);
        newpwd.findViewById(R.id.sure).performClick();
        waitUntil(() -> shadowOf(newpwd).peekNextStartedActivity() != null);
        // Finishing the reset leads back to the login screen.
        started(newpwd, LoginActivity.class);
        assertEquals(EncryptUtil.EncryptString(newPwd), server.user(userId).get("password"));
    }

    /** One wrong field on each form: the screen toasts and nothing reaches the server. */
    @Test
    public void formChecksToastAndSendNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, so the phone check rejects the number before any request. The toast is read
        // right after the click, with no wait.
        fill(login, R.id.login_phone, "1391234567");
        fill(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.register_phone, phone);
        register.findViewById(R.id.btn_sms_verify).performClick();
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        fill(register, R.id.register_sms, server.smsCode(phone));
        fill(register, R.id.register_pwd, PASSWORD);
        // Only the repeated password differs, by a trailing x, so it is the one failing check.
        fill(register, R.id.register_pwd1, PASSWORD + "x");
        register.findViewById(R.id.regist).performClick();
        assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        fill(forget, R.id.forgetphone, phone);
        // No code was typed, so next must stop at the code check.
        forget.findViewById(R.id.next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Runs whatever the clicks posted to the main thread, so a late start or store would show
        // up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccountHelper.getUserId(app));
        // The code was sent for this phone, but no user exists because the register request never
        // went out.
        assertNull(server.userId(phone));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    /** A call with an unknown t gets TIME_OUT, and the app sends the driver to the login screen. */
    @Test
    public void timeOutOpensLogin() throws Exception {
        // An id the server does not know makes the clear-login call come back as TIME_OUT.
        AccountHelper.storeUserId(app, "no-such-user");
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();

        setUp.findViewById(R.id.clearlogin).performClick();

        waitUntil(() -> shadowOf(setUp).peekNextStartedActivity() != null);
        started(setUp, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The time-out path opens login without clearing the stored id.
        assertEquals("no-such-user", AccountHelper.getUserId(app));
    }

    @Test
    public void networkFailureShowsItsToast() throws Exception {
        String phone = newPhone();
        registerDriver(phone);
        // Points the app at the port closedPort() returns, so the login request fails at the
        // network and the network_fail toast is expected.
        System.setProperty("service.url", "http://127.0.0.1:" + closedPort());
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            fill(login, R.id.login_phone, phone);
            fill(login, R.id.login_pwd, PASSWORD);
            login.findViewById(R.id.login).performClick();

            String fail = app.getString(R.string.network_fail);
            waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(AccountHelper.getUserId(app));
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests on the wrong
            // address.
            System.setProperty("service.url", server.baseUrl());
        }
    }

    /** A reply that does not parse: the code buttons can be pressed again and no step moves on. */
    @Test
    public void unparsableRepliesLeaveTheFormsAsTheyWere() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below with
        // getAddress().getPort(); a backlog of 0 means the system default.
        HttpServer garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbled.createContext("/", exchange -> {
            // Every path gets this same body with status 200, so each request the screens make
            // receives it.
            byte[] body = "{\"code\":\"fail\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbled.start();
        System.setProperty("service.url", "http://127.0.0.1:" + garbled.getAddress().getPort());
        try {
            String phone = newPhone();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            fill(register, R.id.register_phone, phone);
            TextView registerCode = register.findViewById(R.id.btn_sms_verify);
            registerCode.performClick();
            // The button's text returns to its idle label after the failed reply. The button must
            // also be enabled so the code can be requested again.
            waitUntil(() -> "获取验证码".equals(registerCode.getText().toString()));
            assertTrue(registerCode.isEnabled());

            ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            fill(forget, R.id.forgetphone, phone);
            TextView forgetCode = forget.findViewById(R.id.btn_sms_verify);
            forgetCode.performClick();
            waitUntil(() -> "获取验证码".equals(forgetCode.getText().toString()));
            fill(forget, R.id.forget_sms, "123456");
            // Java names a thread created without a name Thread-N. Waiting until no new such
            // thread is alive means the parsing thread has ended before the checks run.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            int dialogs = ShadowDialog.getShownDialogs().size();
            forget.findViewById(R.id.next).performClick();
            // Its loading dialog closes once the reply is in, which is then parsed on a thread of its own.
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs
                    && !ShadowDialog.getLatestDialog().isShowing() && Thread.getAllStackTraces().keySet().stream()
                            .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
            // No step moved on: nothing was started and the screen stays open.
            assertNull(shadowOf(forget).getNextStartedActivity());
            assertFalse(forget.isFinishing());
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            garbled.stop(0);
            System.setProperty("service.url", server.baseUrl());
        }
    }

    /**
     * Sets the text directly, with no key events, the same way for EditText and plain TextView
     * fields.
     */
    private static void fill(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The next activity the screen started, checked to be the expected one. */
    private static Intent started(Activity screen, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call looks at the next
        // one in order.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
