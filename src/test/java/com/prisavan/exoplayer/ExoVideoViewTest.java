/*
 * Robolectric tests that drive ExoVideoView inside MicroclassPlayActivity, and
 * ShortVideoPlayerView inside a plain Activity, against a silent MP3 from the test server or the
 * cache directory. play() builds the player screen from a one-item micro-class list, and a
 * one-shot lifecycle callback attaches RecordingListener right after onCreate, so every state the
 * view reports lands in states. waitOnPlayer moves Robolectric's clock on while it polls, and the
 * player itself is read by reflection through the view's "player" field. The shared fields are set
 * up per call: play clears states, and pauseAtStart must be set before play is called because the
 * callback reads it.
 */
package com.prisavan.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MicroclassPlayActivity;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.bean.VideoHistory;
import com.prisavan.utils.PrefsUtil;
import com.google.gson.Gson;
import com.tfking_institute.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class ExoVideoViewTest extends AppTestBase {

    /**
     * Two minutes of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). No
     * decoder exists under Robolectric, so the player runs on its own clock with no renderer.
     */
    static byte[] mp3() {
        // MPEG-1 Layer III carries 1152 samples a frame, so 4594 frames at 44100 Hz play for about
        // 120 seconds.
        int frames = 4594;
        // 4594 × 417 = 1,915,698 bytes, so the loop fills the buffer exactly and array() holds no
        // spare bytes.
        ByteBuffer b = ByteBuffer.allocate(frames * 417);
        for (int i = 0; i < frames; i++) {
            // Each frame is the 4-byte header followed by 413 zero bytes, 417 in all; no bytes
            // past the header are written, so the rest stay zero.
            b.putInt(0xFFFB9064).put(new byte[413]);
        }
        return b.array();
    }

    @Before
    public void video() {
        // Every test starts with the file registered at /v.mp3; the unreadable-video test answers
        // a different path.
        server.file("/v.mp3", mp3());
    }

    /**
     * Copy-on-write, so contains() in waitOnPlayer can read the list while the listener is adding
     * states without a ConcurrentModificationException.
     */
    private final List<ExoVideoView.PlaybackState> states = new CopyOnWriteArrayList<>();
    /**
     * Written in the post-create callback; the restore test compares it with the progress that the
     * previous screen saved.
     */
    private long positionAfterCreate;
    /**
     * Read inside the lifecycle callback, so it must be set before play(); the drag test turns it
     * on for the first screen and off for the second.
     */
    private boolean pauseAtStart;

    /**
     * Starts the player screen; right after its onCreate, before any player event is delivered,
     * the test listens to the view and notes where the player starts.
     */
    private ActivityController<MicroclassPlayActivity> play(String url) {
        ArrayList<HomepageMicroClass> list = new ArrayList<>();
        // Gson fills the bean straight from JSON; this title is the one playsPausesAndChangesSpeed
        // expects back from getTitle.
        list.add(new Gson().fromJson("{\"id\":\"m1\",\"title\":\"第一课\",\"videoUrl\":\"" + url + "\"}", HomepageMicroClass.class));
        states.clear();
        // Registered before the activity is built, so onActivityPostCreated fires after this
        // screen's onCreate returns and before start and resume.
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                // Unregistering first keeps the callback to this one activity, so screens built
                // later in the same test get a fresh one from their own play() call.
                app().unregisterActivityLifecycleCallbacks(this);
                ExoVideoView video = activity.findViewById(R.id.micro_class_video);
                // Read before any player event reaches the test, so it shows where the view placed
                // the player during onCreate.
                positionAfterCreate = player(video).getCurrentPosition();
                video.setPlaybackListener(new RecordingListener());
                if (pauseAtStart) {
                    // Pausing this early lets the drag test wait for PAUSE and measure its seek
                    // from a position that is not moving.
                    player(video).setPlayWhenReady(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // setup() runs create, start, postCreate, resume and visible in order; "selectpostion" is
        // the extra key as the screen reads it.
        return Robolectric.buildActivity(MicroclassPlayActivity.class,
                new Intent().putExtra("microclasslist", list).putExtra("selectpostion", 0)).setup();
    }

    private ExoVideoView view(ActivityController<MicroclassPlayActivity> controller) {
        return controller.get().findViewById(R.id.micro_class_video);
    }

    /**
     * Only state changes are recorded; the other callbacks are ignored.
     */
    private class RecordingListener implements ExoVideoView.PlaybackListener {
        @Override
        public void onPlaybackStateChanged(ExoVideoView.PlaybackState state) {
            states.add(state);
        }

        @Override
        public void onOrientationChanged(OrientationHelper.OrientationType type) {
        }

        @Override
        public void onCoverToastClick() {
        }

        @Override
        public void onDefinitionChanged(int definition) {
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onWifiStateChanged(boolean wifi) {
        }

        @Override
        public void cancelAutoHide() {
        }

        @Override
        public void setControlsVisible(boolean visible) {
        }
    }

    private ExoVideoView playing(ActivityController<MicroclassPlayActivity> controller) {
        ExoVideoView video = view(controller);
        // Returns once PLAYING has been seen at least once since play() cleared the list.
        waitOnPlayer(() -> states.contains(ExoVideoView.PlaybackState.PLAYING));
        return video;
    }

    /**
     * The player's thread runs on Robolectric's clock, which stands still unless something advances
     * it; the wait moves it on 10 ms a turn so the player's loop keeps going however slow loading is.
     */
    private void waitOnPlayer(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first moves the clock 10 ms, so a wait of n checks moves the player's
            // time on by n × 10 ms.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    private static SimpleExoPlayer player(View video) {
        // Reflection on a private field, so renaming that field in the view breaks every test in
        // this class.
        return ReflectionHelpers.getField(video, "player");
    }

    @Test
    public void playsPausesAndChangesSpeed() {
        ExoVideoView video = playing(play(server.url() + "/v.mp3"));
        assertEquals("第一课", video.getTitle());
        video.findViewById(R.id.exo_speed_1_5).performClick();
        // The speed is read back from the player itself, not from the view's buttons.
        assertEquals(1.5f, player(video).getPlaybackParameters().speed, 0.001f);
        video.pause();
        assertFalse(player(video).getPlayWhenReady());
        // pause() both stops playback and puts this text in the toast, which must also be visible.
        assertEquals("已暂停", ((TextView) video.findViewById(R.id.exo_toast_text)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.exo_toast).getVisibility());
    }

    @Test
    public void encodedUrlPlaysAsGivenAndOnlyMobileDataPauses() {
        // The query holds %2B, a plain + and %26, which must all reach the player unchanged.
        String url = server.url() + "/v.mp3?name=a%2Bb+c%26d";
        ExoVideoView video = playing(play(url));
        // Compared as an exact string, so any decoding or re-encoding of the query would fail.
        assertEquals(url, player(video).getCurrentMediaItem().playbackProperties.uri.toString());
        // Argument 1 leaves playback running with the toast hidden; argument 0 pauses and shows
        // the paused toast.
        video.onNetworkChange(1);
        assertTrue(player(video).getPlayWhenReady());
        assertEquals(View.GONE, video.findViewById(R.id.exo_toast).getVisibility());
        video.onNetworkChange(0);
        assertFalse(player(video).getPlayWhenReady());
        assertEquals("已暂停", ((TextView) video.findViewById(R.id.exo_toast_text)).getText().toString());
    }

    @Test
    public void portraitOnlyAndLeavingLiveModeRestoreTheNormalView() {
        ActivityController<MicroclassPlayActivity> controller = play(server.url() + "/v.mp3");
        ExoVideoView video = view(controller);
        video.setPortraitOnly(true);
        // The view sets the orientation on the activity that hosts it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        video.setHistoryEnabled(false);
        // History is turned off before live mode, and live mode swaps the normal bottom bar for
        // the live one.
        video.setLiveMode(true);
        assertEquals(View.VISIBLE, video.findViewById(R.id.exo_bottom_live).getVisibility());
        // Leaving live mode must bring back the normal bottom bar and the download button and hide
        // the live bar.
        video.setLiveMode(false);
        assertEquals(View.VISIBLE, video.findViewById(R.id.exo_bottom).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.exo_bottom_live).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.exo_download).getVisibility());
    }

    @Test
    public void dragSeeksAndProgressIsRestoredForSameUrl() {
        pauseAtStart = true;
        ActivityController<MicroclassPlayActivity> first = play(server.url() + "/v.mp3");
        ExoVideoView video = view(first);
        waitOnPlayer(() -> states.contains(ExoVideoView.PlaybackState.PAUSE));
        // All events share down time t, and the moves are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = video.getHeight() / 2f;
        // The touch starts at a quarter of the width, halfway down.
        float x = video.getWidth() / 4f;
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of a tenth of the width each bring the finger to three quarters of the
            // width, a drag of half the width in all.
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * video.getWidth() / 10f, y, 0));
        }
        // Taken before ACTION_UP because the seek is expected only when the finger lifts.
        long before = player(video).getCurrentPosition();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + video.getWidth() / 2f, y, 0));
        long position = player(video).getCurrentPosition();
        // Half the width maps to half the duration, capped 1000 ms before the end; from a start
        // near 0 on about 120 s, that is roughly 60 s, give or take 2000 ms.
        assertEquals(Math.min(before + player(video).getDuration() / 2, player(video).getDuration() - 1000), position, 2000);
        video.pause();
        // The saved entry is stored in the "video_history" prefs under the exact URL, as
        // VideoHistory JSON.
        String saved = new PrefsUtil(app(), "video_history", 0).getString(server.url() + "/v.mp3", "");
        assertEquals(position, new Gson().fromJson(saved, VideoHistory.class).getProgress(), 100);
        // The first screen is fully torn down so that the second one starts from saved history
        // alone.
        first.pause().stop().destroy();

        pauseAtStart = false;
        playing(play(server.url() + "/v.mp3"));
        // The second screen, for the same URL, must start within 100 ms of the saved progress
        // before any event is delivered.
        assertEquals(position, positionAfterCreate, 100);
    }

    @Test
    public void unreadableVideoShowsErrorToast() {
        // This path answers with JSON text instead of audio, so the player cannot read it.
        server.answer("/broken.mp3", "{\"errcode\":0}");
        ExoVideoView video = view(play(server.url() + "/broken.mp3"));
        View toast = video.findViewById(R.id.exo_toast);
        // The error toast shows up asynchronously, so the clock is advanced until it becomes
        // visible.
        waitOnPlayer(() -> toast.getVisibility() == View.VISIBLE);
        assertEquals(app().getString(R.string.network_error), ((TextView) video.findViewById(R.id.exo_toast_text)).getText().toString());
    }

    @Test
    public void shortVideoPlaysAndPauses() throws Exception {
        // A bare Activity hosts the short-video view, with none of the player screen's setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoPlayerView video = new ShortVideoPlayerView(activity);
        activity.setContentView(video);
        File file = new File(app().getCacheDir(), "short.mp3");
        // Written to the cache directory so the view plays it from a file URI without the server.
        Files.write(file.toPath(), mp3());
        video.playVideo(Uri.fromFile(file).toString(), "短视频");
        // In ExoPlayer, 3 is STATE_READY and 4 is STATE_ENDED, so >= 3 means the media is ready or
        // finished.
        waitOnPlayer(() -> video.getPlaybackState() >= 3 && player(video).getPlayWhenReady());
        video.onNetworkChange(1);
        assertTrue(player(video).getPlayWhenReady());
        video.pause();
        assertFalse(player(video).getPlayWhenReady());
        // pause() saves history keyed by the file URI string.
        String saved = new PrefsUtil(app(), "video_history", 0).getString(Uri.fromFile(file).toString(), "");
        // The saved title is read by reflection from the parsed object.
        assertEquals("短视频", ReflectionHelpers.getField(new Gson().fromJson(saved, VideoHistory.class), "title"));
        video.release();
    }
}
