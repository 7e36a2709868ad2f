/*
 * Tests of the launch flow. LauncherActivity is built, and waitForStart gives the intent it
 * starts, which must open AdvertisementOneActivity with an "act" extra. That extra is "login" with
 * no account and "main" with a saved account and course set. The ad screen is then built from that
 * intent to check its countdown, skip tap and automatic paging.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.PrefsUtil;
import com.tfking_institute.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    /**
     * One ad whose pageId 3 is later expected as the event param of the ad record call.
     */
    private static final String ONE_AD = "{\"errcode\":0,\"list\":[{\"id\":\"a1\",\"img\":\"\",\"link\":\"http://127.0.0.1/ad\",\"pageId\":\"3\"}]}";

    private Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = waitForStart(launcher);
        assertEquals(AdvertisementOneActivity.class.getName(), intent.getComponent().getClassName());
        // Prints which screen the launcher opened and its act extra.
        System.out.println("Launcher opened " + intent.getComponent().getShortClassName() + " act=" + intent.getStringExtra("act"));
        return intent;
    }

    @Test
    public void noAccountCountsDownToLogin() {
        server.answer("/userInfo/getAdList", ONE_AD);
        Intent intent = launch();
        assertEquals("login", intent.getStringExtra("act"));
        AdvertisementOneActivity ad = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        // The countdown starts at five seconds.
        assertEquals("跳过5s", ((TextView) ad.findViewById(R.id.id_jump)).getText().toString());
        // After 3 s nothing has been started and the label shows 2 s; 2.5 s more, 5.5 s in all,
        // passes the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertEquals("跳过2s", ((TextView) ad.findViewById(R.id.id_jump)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // When the countdown ends, the ad screen opens the login-mode chooser and finishes.
        assertEquals(ChooseLoginModeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void savedAccountAndCourseSetGoToMain() {
        saveLoggedInAccount();
        server.answer("/userInfo/getAdList", ONE_AD);
        // The course set is stored under "App_category" in the prefs file opened with a null name.
        new PrefsUtil(app(), null, 0).edit().putString("App_category", COURSE_SET).apply();
        Intent intent = launch();
        assertEquals("main", intent.getStringExtra("act"));
        AdvertisementOneActivity ad = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        // Skipping goes straight to MainActivity with the saved course set and sends one ad record
        // call.
        ad.findViewById(R.id.id_jump).performClick();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("homeSelectCourse").contains("\"1151\""));
        waitFor(() -> server.count("/userInfo/addAdRecord") == 1);
        assertEquals("3", server.last("/userInfo/addAdRecord").params.get("event"));
    }

    @Test
    public void severalAdsPageByThemselves() {
        String ads = "{\"errcode\":0,\"list\":[{\"id\":\"a1\",\"img\":\"\"},{\"id\":\"a2\",\"img\":\"\"}]}";
        // Built straight from an intent with two ads in the "banner" extra, skipping the launcher.
        Intent intent = new Intent().putExtra("act", "login").putExtra("banner", ads);
        AdvertisementOneActivity ad = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        ViewPager pager = ad.findViewById(R.id.root_ad_pager);
        // Compared relative to the start item because the starting index is not assumed to be 0.
        int start = pager.getCurrentItem();
        assertEquals(2, ((ViewGroup) ad.findViewById(R.id.root_ad_pager_indicator)).getChildCount());
        // 2100 ms moves one page and 2000 ms more moves another, so the pager turns about every
        // two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(start + 1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(start + 2, pager.getCurrentItem());
    }
}
