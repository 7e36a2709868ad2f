/*
 * Robolectric tests of App-wide behaviour against the local test server. One checks that a saved
 * account is restored by a freshly created App; the others call
 * SelectSubjectActivity.requestCategory and inspect the message it posts to a test handler, for a
 * good reply and for error replies.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends AppTestBase {

    @Test
    public void accountSurvivesNewAppInstance() {
        // Before saving, the stored user has an empty uid.
        assertEquals("", App.getUser(app()).getUid());
        saveLoggedInAccount();
        // Cleared so that the later assertion proves onCreate set it again.
        App.isLoggedIn = false;
        App restarted = new App();
        // A bare new App has no base context; calling attach by reflection gives it one before
        // onCreate.
        ReflectionHelpers.callInstanceMethod(restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        assertTrue(App.isLoggedIn);
        assertEquals("u1", App.getUser(restarted).getUid());
        assertEquals("s1", App.getUser(restarted).getSessionid());
    }

    /**
     * Filled by the handler on the main looper and polled by waitFor.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the original message is recycled once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void requestGoesToBaseUrlAndParsesBean() {
        saveLoggedInAccount();
        server.answer("/exam/findCourceByExamId", "{\"errcode\":0,\"templateId\":4,\"courseList\":[{\"id\":\"57\"}]}");
        SelectSubjectActivity.requestCategory(app(), handler, "1151");
        waitFor(() -> !messages.isEmpty());
        // The request carries the logged-in uid as a form parameter.
        assertEquals("u1", server.last("/exam/findCourceByExamId").params.get("uid"));
        HomeSelectCourse course = (HomeSelectCourse) messages.get(0).obj;
        assertEquals(1824, messages.get(0).what);
        assertEquals(4, course.getTemplateId());
        // The category id is not in the reply, so it comes from the "1151" passed to the request.
        assertEquals("1151", course.getCategoryId());
        assertEquals("57", course.getCourseList().get(0).getId());
    }

    @Test
    public void errorReplyReachesErrorPath() {
        // No answer is set yet, so the server returns 404 with no body.
        SelectSubjectActivity.requestCategory(app(), handler, "1151");
        waitFor(() -> !messages.isEmpty());
        assertEquals(1824, messages.get(0).what);
        // A failed request still posts the same what, with a null object.
        assertNull(messages.get(0).obj);
        // A reply with a non-zero errcode must take the same null path.
        server.answer("/exam/findCourceByExamId", "{\"errcode\":1}");
        messages.clear();
        SelectSubjectActivity.requestCategory(app(), handler, "1151");
        waitFor(() -> !messages.isEmpty());
        assertNull(messages.get(0).obj);
        assertFalse(server.calls.isEmpty());
    }
}
