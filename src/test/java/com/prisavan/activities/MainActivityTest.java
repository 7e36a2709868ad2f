/*
 * Robolectric tests of MainActivity against the local test server. Each test starts logged in as
 * u1, with canned replies for the course set and the class tab bar, then checks how the bottom
 * bar, content fragment, App statics, dialogs and started intents respond to pending-tab values,
 * offline mode, back presses, ads and notification prompts.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.utils.PrefsUtil;
import com.prisavan.view.CommonDialog;
import com.google.gson.Gson;
import com.tfking_institute.R;

import cn.udesk.UdeskSDKManager;
import dialog.AdDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Before
    public void account() {
        // Cleared because the static would carry a course set from an earlier test.
        MainActivity.homeSelectCourse = null;
        saveLoggedInAccount();
        // The first course gets a short title; the reply also brings the three-entry tab bar.
        server.answer("/exam/findCourceByExamId", COURSE_SET.replace("{\"id\":\"57\"}", "{\"id\":\"57\",\"shortTitle\":\"会计\"}"));
        // The class tab-bar request otherwise gets a 404.
        server.answer("/exam/findClassTabbar", "{\"errcode\":0,\"redDot\":\"0\"}");
    }

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private MainActivity startAndWaitForTabs() {
        MainActivity activity = start(new Intent());
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // Waits until the bar adapter has laid out all three entries from the reply.
        waitFor(() -> bar.getAdapter() != null && bar.getChildCount() == 3);
        return activity;
    }

    @Test
    public void tabBarFromCategoryAnswerAndTabSwitch() {
        MainActivity activity = startAndWaitForTabs();
        assertEquals("1151", server.last("/exam/findCourceByExamId").params.get("examId"));
        // The reply is cached in the per-user preferences file for u1.
        assertTrue(new PrefsUtil(activity, "user_u1", 0).getString("App_category", "").contains("1151"));
        assertTrue(content(activity) instanceof HomeFragment);
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        // The second entry has type 4, and App.currentTab is expected to become that type.
        bar.getChildAt(1).performClick();
        waitFor(() -> content(activity) instanceof FeaturedCourseFragment);
        assertEquals(4, App.currentTab);
        assertTrue(bar.getChildAt(1).findViewById(R.id.bar_title_tv).isSelected());
        assertFalse(bar.getChildAt(0).findViewById(R.id.bar_title_tv).isSelected());
    }

    @Test
    public void savedCourseSetIsReadFromUserPrefsWithoutRequest() {
        // With a cached course set the activity is expected to build the bar without asking the
        // server.
        new PrefsUtil(app(), "user_u1", 0).edit().putString("App_category", COURSE_SET).apply();
        startAndWaitForTabs();
        assertEquals(0, server.count("/exam/findCourceByExamId"));
    }

    @Test
    public void pendingTab9528OpensClassTab() {
        // The test expects this pending value to open the class fragment and then be cleared to
        // -1.
        App.pendingTab = 9528;
        MainActivity activity = startAndWaitForTabs();
        assertTrue(content(activity) instanceof MyClassFragment);
        assertEquals(5, App.currentTab);
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void offlineModeShowsBannerAndMyTab() {
        // The course set is supplied in memory because offline mode must not request it.
        app().homeSelectCourse = new Gson().fromJson(COURSE_SET, HomeSelectCourse.class);
        MainActivity activity = start(new Intent().putExtra("offlineTag", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(content(activity) instanceof MyFragment);
        assertTrue(activity.findViewById(R.id.main_mybar_ll).isSelected());
        // Offline start makes no network call at all.
        assertEquals(0, server.calls.size());
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = startAndWaitForTabs();
        // The first back press only shows a toast; the second finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getLatestToast() != null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adDialogShownWhenAdRequestReturnsAds() {
        // Not reset by the base class, so it is switched off again in finally.
        App.modalBannerEnabled = true;
        App.adChanged = true;
        // One ad with empty image and link is enough to show the dialog.
        server.answer("/userInfo/getAdList", "{\"errcode\":0,\"list\":[{\"id\":\"a1\",\"img\":\"\",\"link\":\"\"}]}");
        try {
            MainActivity activity = startAndWaitForTabs();
            ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildAt(1).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
            // The request with type modalBanner is expected to send isChange "1", matching
            // adChanged set above.
            assertEquals("1", server.calls.stream().filter(c -> "modalBanner".equals(c.params.get("type"))).findFirst().get().params.get("isChange"));
        } finally {
            App.modalBannerEnabled = false;
        }
    }

    @Test
    public void noClassModuleDialogOpensCustomerService() {
        // The class module is reported as not shown, which should lead to the dialog.
        server.answer("/exam/findClassTabbar", "{\"errcode\":0,\"isShow\":\"0\"}");
        App.pendingTab = 9527;
        App.pendingExam = new Gson().fromJson("{\"categoryId\":\"1151\"}", HomeSelectCourse.class);
        MainActivity activity = start(new Intent());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonDialog));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_left).performClick();
        // The left button is expected to open customer service using the user's uid as the chat
        // token.
        assertEquals("u1", UdeskSDKManager.getInstance().getChatToken());
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void notificationDialogOpensSettings() {
        MainActivity activity = startAndWaitForTabs();
        // Called directly rather than waiting for the activity to decide to show it.
        activity.showNotificationDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The button both opens the app's notification settings and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
