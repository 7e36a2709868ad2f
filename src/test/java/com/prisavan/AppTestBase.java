/*
 * Base for Robolectric tests. Before each test it starts a fresh TestServer, points App's base and
 * API URLs at it and resets App's static flags; after each test it stops the server. It also
 * offers polling helpers that drive the main looper, a helper that stores a logged-in account, and
 * shared JSON fixtures.
 */
package com.prisavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.prisavan.bean.Account;
import com.prisavan.utils.PrefsUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Starts a local server that App's requests go to, and resets the app-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        // Both URLs point at the local server so no request leaves the machine.
        App.baseUrl = App.apiHost = server.url();
        // App keeps these in static fields, so they are reset before each test to the values the
        // tests expect.
        App.pendingTab = -1;
        App.pendingCourseId = -1;
        App.currentTab = 1;
        App.offlineMode = false;
        App.adChanged = false;
        App.bootAdEnabled = true;
        App.trialEnabled = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, letting network replies arrive.
     */
    protected void waitFor(BooleanSupplier condition) {
        // Ten-second deadline for the condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread work so replies posted back from network threads get
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short sleep lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only on timeout; checks once more and fails with a message if still false.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the started intent.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected void saveLoggedInAccount() {
        // The account is saved and the login flag set, so the app treats user u1 as logged in.
        App.saveAccount(app(), new Gson().fromJson("{\"uid\":\"u1\",\"sessionid\":\"s1\",\"nickname\":\"Nick\",\"username\":\"13800000000\"}", Account.class));
        new PrefsUtil(app(), null, 0).edit().putBoolean("login_state", true).apply();
    }

    /**
     * Three tab bar entries with types 1, 4 and 6.
     */
    protected static final String BARS = "[{\"title\":\"首页\",\"type\":\"1\"},{\"title\":\"精选\",\"type\":\"4\"},{\"title\":\"我的\",\"type\":\"6\"}]";
    /**
     * Category 1151 with two courses and the tab bar above.
     */
    protected static final String COURSE_SET = "{\"categoryId\":\"1151\",\"templateId\":0,\"courseList\":[{\"id\":\"57\"},{\"id\":\"90\"}],\"appTabbarList\":" + BARS + "}";
}
