/*
 * Drives ChooseLoginModeActivity and AdvertisementOneActivity through Robolectric. The shared
 * server from AppTestBase is given a scripted reply per path, and later queried for the requests
 * the screens made. Most tests start from startAgreed, which seeds preferences so the first-run
 * dialogs stay closed; the agreement test instead walks those dialogs from a fresh install.
 * Assertions then read the started intents, the logged-in state on App and values written back to
 * preferences.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisavan.App;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.PrefsUtil;
import com.tfking_institute.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppTestBase {

    /**
     * Clears isFirstOpen and sets isShowAgree before building the activity, so the agreement and
     * permission dialogs stay closed and clicks reach the login buttons directly.
     */
    private ChooseLoginModeActivity startAgreed() {
        new PrefsUtil(app(), null, 0).edit().putBoolean("isFirstOpen", false).putBoolean("isShowAgree", true).apply();
        return Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
    }

    @Test
    public void trialLoginSavesAccountAndOpensMain() {
        // Both replies must be queued before the click, because the trial login calls uuidlogin
        // first and then findUserInterestCourse.
        server.answer("/userInfo/uuidlogin", "{\"errcode\":0,\"uid\":\"u9\",\"sessionid\":\"s9\"}");
        server.answer("/exam/findUserInterestCourse", "{\"errcode\":0,\"interestExam\":{\"categoryId\":\"1151\",\"courseList\":[{\"id\":\"57\"}]},\"appTabbarList\":" + BARS + "}");
        ChooseLoginModeActivity activity = startAgreed();
        activity.findViewById(R.id.have_try).performClick();
        Intent main = waitForStart(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("homeSelectCourse").contains("\"type\":\"4\""));
        assertEquals("u9", App.getUser(activity).getUid());
        assertTrue(App.isLoggedIn);
        // The sessionid s9 from the uuidlogin reply must be sent on the follow-up request.
        assertEquals("s9", server.last("/exam/findUserInterestCourse").params.get("sessionid"));
        // Category 1151 from the interestExam reply is stored in preferences under App_category.
        assertTrue(new PrefsUtil(activity, null, 0).getString("App_category", "").contains("1151"));
    }

    @Test
    public void oneKeyLoginFallsBackToSms() {
        ChooseLoginModeActivity activity = startAgreed();
        // OneKeyLoginSdk.getToken answers CODE_UNAVAILABLE, so the click must open the SMS login
        // screen and leave the helper's running flag cleared.
        activity.findViewById(R.id.btn_layout).performClick();
        assertEquals(ShortMessageLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(OneKeyLoginHelper.running);
    }

    @Test
    public void agreementOnFreshInstallAsksPermissionsAndDisagreeTwiceExits() {
        // With no preferences seeded, the agreement dialog opens first; agreeing clears
        // isFirstOpen and opens the permission dialog.
        ChooseLoginModeActivity activity = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.okuse_tv).performClick();
        assertFalse(new PrefsUtil(activity, null, 0).getBoolean("isFirstOpen", true));
        Dialog permission = ShadowDialog.getLatestDialog();
        // Next asks for storage and phone-state permissions under request code 1001 and closes the
        // dialog.
        permission.findViewById(R.id.id_tv_next).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertFalse(permission.isShowing());
        // Client info is fetched once after the permission step, and waitFor holds until that
        // request arrives.
        waitFor(() -> server.count("/userInfo/getClientInfo") == 1);
        activity.findViewById(R.id.btn_layout).performClick();
        assertEquals(ShortMessageLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With isShowAgree cleared, a new activity shows a fresh permission dialog even though
        // isFirstOpen stays false.
        new PrefsUtil(app(), null, 0).edit().putBoolean("isShowAgree", false).apply();
        Robolectric.buildActivity(ChooseLoginModeActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != permission && again.isShowing() && again.findViewById(R.id.id_tv_next) != null);

        // Setting isFirstOpen again reopens the agreement. Declining leads to a prompt whose
        // disagree button must be pressed twice, and only the second press finishes the activity.
        new PrefsUtil(app(), null, 0).edit().putBoolean("isFirstOpen", true).apply();
        ChooseLoginModeActivity second = Robolectric.buildActivity(ChooseLoginModeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.notuse_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertFalse(second.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void serverSwitchCyclesEnvironments() {
        // serverIndex is static and outlives a single test, so it is reset to 0 and the first
        // click lands on index 1.
        ReflectionHelpers.setStaticField(ChooseLoginModeActivity.class, "serverIndex", 0);
        ChooseLoginModeActivity activity = startAgreed();
        View change = activity.findViewById(R.id.changeNet);
        change.performClick();
        assertFalse(App.useTestServer);
        assertFalse(App.usePreRelease);
        assertEquals("http://pe.manageapi.example:8084", App.manageApiHost);
        assertEquals(1, new PrefsUtil(activity, null, 0).getInt("urlkey", -1));
        // Clicks are spaced 1100 ms apart. Each spaced click is expected to move one environment
        // forward, reaching pre-release on the second click and the test server on the third.
        SystemClock.sleep(1100);
        change.performClick();
        assertTrue(App.usePreRelease);
        SystemClock.sleep(1100);
        change.performClick();
        assertTrue(App.useTestServer);
        assertEquals("", App.apiHost);
    }

    @Test
    public void tappingAnAdRecordsItAndFollowsItsJump() {
        saveLoggedInAccount();
        String ad = "{\"errcode\":0,\"list\":[{\"id\":\"a7\",\"img\":\"\",\"link\":\"http://127.0.0.1/page\",\"pageId\":\"16\"}]}";
        // The banner extra holds one ad, id a7 with pageId 16, and act names the screen expected
        // after the ad.
        Intent intent = new Intent().putExtra("act", "selectExamin").putExtra("banner", ad);
        AdvertisementOneActivity activity = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        View pager = activity.findViewById(R.id.root_ad_pager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        waitFor(() -> server.count("/userInfo/addAdRecord") == 1);
        assertEquals("2", server.last("/userInfo/addAdRecord").params.get("event"));
        assertEquals("a7", server.last("/userInfo/addAdRecord").params.get("id"));
        // Both pending intents are drained from the activity. The jump may also be started through
        // the application, so waitFor accepts either source.
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        waitFor(() -> second != null || shadowOf(app()).getNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        // Either drained intent may carry SelectExaminActivity, so both are searched as one
        // string.
        assertTrue((first + " " + second).contains("SelectExaminActivity"));
    }
}
