/*
 * Robolectric tests of MainActivity's course tabs, featured-course pages and micro-class list, run
 * against canned server answers. The @Before step logs in and answers each endpoint. openTab then
 * builds MainActivity with the shared course set, its templateId swapped in, and a bottom-tab
 * index, and returns the fragment in the main content area. currentPage waits until the pager has
 * one page for each of the two courses in COURSES and returns the current page's fragment. Tests
 * swap server answers part way through and check what was asked through the request params and
 * counts the server records.
 */
package com.prisavan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MicroclassPlayActivity;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.fragments.bktk_module.MicroClassFragment;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.tfking_institute.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class FeaturedCourseTest extends AppTestBase {

    /**
     * Two courses with ids 57 and 90 give the pager its two pages and the courseid values checked
     * below.
     */
    private static final String COURSES = "{\"errcode\":0,\"courseList\":[{\"id\":57,\"shortTitle\":\"会计\"},{\"id\":90,\"shortTitle\":\"税法\"}]}";
    /**
     * Two banners, each with an empty image and link.
     */
    private static final String BANNERS = "{\"errcode\":0,\"list\":[{\"img\":\"\",\"link\":\"\"},{\"img\":\"\",\"link\":\"\"}]}";

    /**
     * Set by openTab; the micro-class test reads the next started activity from it.
     */
    private MainActivity activity;

    @Before
    public void answers() {
        saveLoggedInAccount();
        server.answer("/exam/findClassTabbar", "{\"errcode\":0}");
        server.answer("/exam/findCourceByExamId", COURSES);
        server.answer("/userInfo/getAdList", BANNERS);
        // Default goods reply: the first 10 of 15 items, so one more page of 5 is left to load.
        server.answer("/fanli/getCommodityList", goods(1, 10, 15));
    }

    /**
     * Builds items from..to inclusive with the given total; goods(11, 15, 15) gives five items and
     * goods(1, 3, 3) gives three.
     */
    private static String goods(int from, int to, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // Each item except the first is preceded by a comma, so the array stays valid JSON.
            list.append(i == from ? "" : ",").append("{\"title\":\"商品").append(i).append("\",\"price\":\"9\"}");
        }
        return "{\"errcode\":0,\"count\":" + count + ",\"commodityList\":[" + list + "]}";
    }

    private Fragment openTab(int templateId, int tab) {
        // A static field outlives each test in the same JVM; clearing it stops one test's course
        // from carrying into the next.
        MainActivity.homeSelectCourse = null;
        // The swap works only if COURSE_SET contains "templateId":0 exactly; in these tests 0
        // gives FeaturedCourseFragment, 3 gives FeaturedCourseTowFragment and 4 gives the home
        // with micro classes.
        String set = COURSE_SET.replace("\"templateId\":0", "\"templateId\":" + templateId);
        // showtag picks the bottom tab: 4 for the featured courses and 1 for the home tab in these
        // tests.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("homeSelectCourse", set).putExtra("showtag", tab)).setup().get();
        // Runs pending main-looper work so the fragment transaction has committed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private GridView grid(Fragment page) {
        return page.getView().findViewById(R.id.course_split_xlv);
    }

    private Fragment currentPage(Fragment tab) {
        ViewPager pager = tab.getView().findViewById(R.id.my_course_vp);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Asks the adapter for the fragment at the current position.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void courseTabsBannerAndFirstPageGrid() {
        Fragment tab = openTab(0, 4);
        assertTrue(tab instanceof FeaturedCourseFragment);
        Fragment page = currentPage(tab);
        waitFor(() -> grid(page).getCount() == 10);
        // The tab strip's first child holds one view per course, so index 1 is the second course.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.tb_home)).getChildAt(0);
        assertEquals("税法", ((TextView) strip.getChildAt(1)).getText().toString());
        waitFor(() -> tab.getView().findViewById(R.id.banner_fl).getVisibility() == View.VISIBLE);
        // Both the banner and the goods requests are for the first course, 57.
        assertEquals("57", server.last("/userInfo/getAdList").params.get("courseid"));
        assertEquals("57", server.last("/fanli/getCommodityList").params.get("courseId"));

        server.answer("/fanli/getCommodityList", goods(11, 15, 15));
        ((FeaturedCourseChildFragment) page).onLoadMore();
        waitFor(() -> grid(page).getCount() == 15);
        assertEquals("2", server.last("/fanli/getCommodityList").params.get("pageIndex"));

        tab.getView().findViewById(R.id.id_to_choose).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        assertEquals(1, ((ViewPager) tab.getView().findViewById(R.id.my_course_vp)).getCurrentItem());
        assertFalse(popup.isShowing());

        // The answer is reset before going back so that page 0 can reload its first page.
        server.answer("/fanli/getCommodityList", goods(1, 10, 15));
        ((ViewPager) tab.getView().findViewById(R.id.my_course_vp)).setCurrentItem(0);
        // Going back to course 57 must reload from page 1 and replace the grid with 10 items, not
        // append to the 15.
        waitFor(() -> "57".equals(server.last("/fanli/getCommodityList").params.get("courseId")) && grid(page).getCount() == 10);
        assertEquals("1", server.last("/fanli/getCommodityList").params.get("pageIndex"));
    }

    @Test
    public void errorReplyShowsRetryView() {
        // A null answer is expected to bring up the retry view instead of the grid.
        server.answer("/fanli/getCommodityList", null);
        Fragment page = currentPage(openTab(0, 4));
        View retry = page.getView().findViewById(R.id.rl_network);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        server.answer("/fanli/getCommodityList", goods(1, 10, 15));
        // The refresh button asks again, hides the retry view and fills the grid.
        retry.findViewById(R.id.no_network_refresh).performClick();
        waitFor(() -> retry.getVisibility() == View.GONE && grid(page).getCount() == 10);
    }

    @Test
    public void pagesFilledAgainAfterLeavingTheTab() {
        Fragment first = openTab(0, 4);
        waitFor(() -> grid(currentPage(first)).getCount() == 10);
        ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.mainbar_rv)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again because switching tabs can replace the fragment.
        Fragment again = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        // isShown makes sure the refilled grid is actually on screen, not only filled.
        waitFor(() -> currentPage(again).getView() != null && grid(currentPage(again)).getCount() == 10
                && grid(currentPage(again)).isShown());
    }

    @Test
    public void refreshReloadsEachTimeAndSwipeLoadsBannerOnce() {
        Fragment tab = openTab(0, 4);
        currentPage(tab);
        waitFor(() -> server.count("/userInfo/getAdList") == 1);
        // The pull listener is private inside SwipeRefreshLayout, so it is read by reflection and
        // called directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(((FeaturedCourseFragment) tab).swipeContainer, "mListener");
        for (int i = 2; i <= 3; i++) {
            // Copied into an effectively final local so the lambdas can use it.
            long expected = i;
            pull.onRefresh();
            // Idling a second lets delayed posts from the refresh run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> server.count("/exam/findCourceByExamId") == expected);
            // Each pull must ask again for both the courses and the banners, and the next pull
            // waits until refreshAllowed is true again.
            waitFor(() -> server.count("/userInfo/getAdList") == expected && (boolean) ReflectionHelpers.getField(tab, "refreshAllowed"));
        }
        ((ViewPager) tab.getView().findViewById(R.id.my_course_vp)).setCurrentItem(1);
        // Moving to page 1 asks for banners once more, for course 90, and a further second brings
        // no extra call.
        waitFor(() -> server.count("/userInfo/getAdList") == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, server.count("/userInfo/getAdList"));
        assertEquals("90", server.last("/userInfo/getAdList").params.get("courseid"));
    }

    @Test
    public void failedRefreshesKeepTabsAndPullWorking() {
        Fragment tab = openTab(0, 4);
        ViewPager pager = tab.getView().findViewById(R.id.my_course_vp);
        currentPage(tab);
        waitFor(() -> server.count("/userInfo/getAdList") == 1);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(((FeaturedCourseFragment) tab).swipeContainer, "mListener");
        // From here both refresh calls fail: banners get no answer and courses get errcode 1.
        server.answer("/userInfo/getAdList", null);
        server.answer("/exam/findCourceByExamId", "{\"errcode\":1}");
        for (int i = 2; i <= 3; i++) {
            long expected = i;
            pull.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Even when replies fail, each pull must still send both requests.
            waitFor(() -> server.count("/exam/findCourceByExamId") == expected && server.count("/userInfo/getAdList") == expected);
        }
        pager.setCurrentItem(1);
        // After failed refreshes the tabs remain, so page 1 still asks for banners for course 90.
        waitFor(() -> "90".equals(server.last("/userInfo/getAdList").params.get("courseid")));
    }

    @Test
    public void templateThreePageRefreshes() {
        Fragment tab = openTab(3, 4);
        assertTrue(tab instanceof FeaturedCourseTowFragment);
        Fragment page = currentPage(tab);
        // Template 3 uses the two-variant pages.
        assertTrue(page instanceof FeaturedCourseChildTwoFragment);
        waitFor(() -> grid(page).getCount() == 10);
        server.answer("/fanli/getCommodityList", goods(11, 15, 15));
        ((FeaturedCourseChildTwoFragment) page).onLoadMore();
        waitFor(() -> grid(page).getCount() == 15);
        server.answer("/fanli/getCommodityList", goods(1, 10, 15));
        // The no-network refresh button reloads from page 1 even without an error, taking the grid
        // from 15 back to 10.
        page.getView().findViewById(R.id.no_network_refresh).performClick();
        waitFor(() -> "1".equals(server.last("/fanli/getCommodityList").params.get("pageIndex")) && grid(page).getCount() == 10);
        server.answer("/fanli/getCommodityList", goods(1, 3, 3));
        ((FeaturedCourseChildTwoFragment) page).onRefresh();
        waitFor(() -> grid(page).getCount() == 3);
        assertEquals("1", server.last("/fanli/getCommodityList").params.get("pageIndex"));
    }

    @Test
    public void microClassListFilledAndTapOpensPlayer() {
        server.answer("/index/getMicroClassroomList", "{\"errcode\":0,\"totalCount\":2,\"list\":[{\"id\":\"m1\",\"title\":\"第一课\",\"videoUrl\":\"http://127.0.0.1/1.mp4\"},{\"id\":\"m2\",\"title\":\"第二课\",\"videoUrl\":\"http://127.0.0.1/2.mp4\"}]}");
        Fragment home = openTab(4, 1);
        // The micro-class list is a child fragment in the home tab's content area.
        waitFor(() -> home.getChildFragmentManager().findFragmentById(R.id.home_two_content) instanceof MicroClassFragment);
        RecyclerView list = home.getView().findViewById(R.id.microclassrecyclerview);
        // Waits for laid-out children as well, so child 1 exists to click.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The category sent matches the "1151" that LaunchTest finds in COURSE_SET.
        assertEquals("1151", server.last("/index/getMicroClassroomList").params.get("categoryId"));
        list.getChildAt(1).performClick();
        // The tap opens the player with the tapped position, that item's id and the whole list.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MicroclassPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("selectpostion", -1));
        assertEquals("m2", play.getStringExtra("ID"));
        assertEquals("第二课", ((List<HomepageMicroClass>) play.getSerializableExtra("microclasslist")).get(1).getTitle());

        // A failed refresh is expected to empty the adapter and show the empty-state layout.
        server.answer("/index/getMicroClassroomList", "{\"errcode\":1}");
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(home.getView().findViewById(R.id.swrefreshlayout), "mListener");
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View empty = home.getView().findViewById(R.id.relayout_micro_class);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void microClassNextPageAskedOnce() {
        String micro = "/index/getMicroClassroomList";
        server.answer(micro, "{\"errcode\":0,\"totalCount\":4,\"list\":[{\"id\":\"m1\"},{\"id\":\"m2\"}]}");
        Fragment home = openTab(4, 1);
        waitFor(() -> home.getChildFragmentManager().findFragmentById(R.id.home_two_content) instanceof MicroClassFragment);
        RecyclerView list = home.getView().findViewById(R.id.microclassrecyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        NestedScrollView scroll = home.getView().findViewById(R.id.microclassestedscrollview);
        NestedScrollView.OnScrollChangeListener listener = ReflectionHelpers.getField(scroll, "mOnScrollChangeListener");
        // The bottom offset is the content height minus the viewport height.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        server.answer(micro, "{\"errcode\":0,\"totalCount\":4,\"list\":[{\"id\":\"m3\"},{\"id\":\"m4\"}]}");
        // Two bottom-scroll events before the reply must give only one page-2 request.
        listener.onScrollChange(scroll, 0, bottom, 0, 0);
        listener.onScrollChange(scroll, 0, bottom, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // An extra second lets any duplicate request show up before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.count(micro));
        assertEquals("2", server.last(micro).params.get("pageIndex"));
    }
}
