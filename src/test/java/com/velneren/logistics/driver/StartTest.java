/*
 * Checks where the splash screen leads and how Back behaves in MainActivity. afterSplash runs
 * StartActivity to resume and requires that nothing starts until it is made visible. It then
 * requires that visible() lets at least 2000 ms of uptime pass, and it returns the screen the
 * splash then opens. exitsOnBack turns a System.exit from onBackPressed into a SecurityException,
 * so the test can see it without ending the JVM.
 */
package com.velneren.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.StartActivity;
import com.velneren.logistics.driver.activity.StoryActivity;
import com.velneren.logistics.driver.fragment.TabsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsToTheIntroOnFirstLaunchThenToTheMainTabs() {
        // A first launch goes to the intro; setting StoryActivity up once is enough for the next
        // splash to go to the main tabs.
        assertEquals(StoryActivity.class.getName(), afterSplash());
        Robolectric.buildActivity(StoryActivity.class).setup();
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    @Test
    public void backOnAnotherTabReturnsHomeAndTwiceOnHomeExits() throws Exception {
        // Logged out, a tab that login refuses leaves home shown: one Back already asks to exit.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.toolbar_tabthree).performClick();
        // Declining the login prompt keeps the guest on the home tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(exitsOnBack(guest));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Cleared so the null check below only sees toasts from the logged-in part.
        ShadowToast.reset();

        loggedInDriver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabsFragment tabs = (TabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabs_fragment);
        main.findViewById(R.id.toolbar_tabthree).performClick();
        // Runs what the tab click posted to the main looper before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabsFragment.TAB_ORDER, tabs.getCurTab());
        assertFalse(main.findViewById(R.id.listen).isShown());

        // Back from another tab goes home with no toast and no exit.
        assertFalse(exitsOnBack(main));
        assertEquals(TabsFragment.TAB_HOME, tabs.getCurTab());
        assertTrue(main.findViewById(R.id.listen).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertFalse(exitsOnBack(main));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(exitsOnBack(main));
    }

    /** Shows the splash; it opens the next screen only once the host has drawn its fade to the end. */
    private String afterSplash() {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class)
                .create().start().postCreate(null).resume();
        // Up to resume, with the window not yet visible, no next screen may be started.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        long shown = SystemClock.uptimeMillis();
        splash.visible();
        assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses Back; true when the app asked to end its process (System.exit), which is trapped here. */
    private static boolean exitsOnBack(MainActivity main) {
        // The previous manager is put back in finally, so later tests run without the trap.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, including the setSecurityManager call that restores the
            // old manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            return false;
        } catch (SecurityException e) {
            // The app must exit with status 0.
            assertEquals("exit 0", e.getMessage());
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
