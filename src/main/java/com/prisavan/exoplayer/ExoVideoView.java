/*
 * Extends the ExoPlayer PlayerView with stacked overlay panels: loading, toast, gesture feedback,
 * a settings panel for speed, definition and frame ratio, a cover image, a live countdown and a
 * network-layout panel. The constructor inflates these panels, adds them above the player and
 * routes their taps to onClick. Player state reports arrive in onPlayerStateChanged, which picks
 * the visible overlay and forwards a PlaybackState to the PlaybackListener. GestureListener and
 * handleGesture turn touch scrolls into volume, window brightness or a pending seek that
 * onTouchEvent commits when the finger lifts. setOrientation resizes the view and moves the host
 * Activity between portrait and fullscreen landscape, while progress is saved as JSON per video
 * URL once setHistoryEnabled has opened a store. A single Handler runs both the toast hide
 * (message 4) and the buffering-speed refresh, and release() tears down the player, the Handler
 * and both listeners.
 */
package com.prisavan.exoplayer;

import com.google.common.base.Preconditions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.VideoHistory;
import com.prisavan.utils.AppLog;
import com.prisavan.utils.FeatureFlags;
import com.prisavan.utils.PrefsUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.tfking_institute.R;

import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, player-event, orientation, controller-visibility and network listener, so
 * one instance holds all UI and playback state and is registered with each source in the
 * constructor.
 */
public class ExoVideoView extends PlayerView implements View.OnClickListener, Player.EventListener, OrientationHelper.OrientationCallback, PlayerControlView.VisibilityListener, NetWorkReceiver.NetworkChangeListener {

    /**
     * Chosen once per touch, on the first scroll event, by GestureListener.onScroll. onTouchEvent
     * resets it to None on finger up or cancel, so a drag cannot switch from volume to seek
     * halfway through.
     */
    public enum GestureMode {
        None,
        Volume,
        Brightness,
        SeekToForwardOrBackward
    }

    /**
     * Reported to PlaybackListener from onPlayerStateChanged. STATE_READY becomes PLAYING or PAUSE
     * depending on the playWhenReady argument, so both share one underlying player state.
     */
    public enum PlaybackState {
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED
    }

    /**
     * setScaleMode passes RESIZE_MODE_FILL, RESIZE_MODE_FIXED_HEIGHT or RESIZE_MODE_FIT to
     * setResizeMode, and moves the selected highlight to the matching frame option in the settings
     * panel.
     */
    public enum ScaleMode {
        DEFAULT,
        FILL,
        CENTER
    }

    /**
     * Tells showPanel which single sub-container of moreContainer to reveal; VIDEO_SETTING shows
     * the frame-ratio container, because every type other than DEFINITION and SPEED falls into
     * that branch.
     */
    public enum PanelType {
        VIDEO_SETTING,
        DEFINITION,
        SPEED
    }

    /**
     * Callbacks to the hosting screen. onWifiStateChanged is called when the download button is
     * tapped and carries the current wifi flag. cancelAutoHide and setControlsVisible are called
     * from play() and togglePlayback() around user-initiated playback.
     */
    public interface PlaybackListener {
        void onPlaybackStateChanged(PlaybackState playbackState);

        void onOrientationChanged(OrientationHelper.OrientationType orientationType);

        void onCoverToastClick();

        void onDefinitionChanged(int definition);

        void onShareClick();

        void onWifiStateChanged(boolean wifi);

        void cancelAutoHide();

        void setControlsVisible(boolean visible);
    }

    /**
     * Receives events from gestureDetector, which onTouchEvent feeds only while the view is not
     * locked.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Double tap acts only in STATE_READY, the state that onPlayerStateChanged treats as
            // ready; it calls pause() when player.getPlayWhenReady() is true and play() otherwise.
            // In other states, such as buffering or ended, the tap falls through to the default
            // handling.
            if (ExoVideoView.this.getPlaybackState() == Player.STATE_READY) {
                if (ExoVideoView.this.player.getPlayWhenReady()) {
                    ExoVideoView.this.pause();
                } else {
                    ExoVideoView.this.play();
                }
            }
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // With gestures disabled, no mode is chosen and false is returned, so idle or locked
            // playback ignores drags.
            if (!ExoVideoView.this.gestureEnabled) {
                return false;
            }
            // The axis with the larger movement picks the mode. A horizontal drag seeks; a
            // vertical drag on the left half changes brightness and on the right half changes
            // volume. For example, on a 1080 px wide view a mostly vertical drag starting at x =
            // 300 selects Brightness.
            if (ExoVideoView.this.gestureMode == GestureMode.None) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    ExoVideoView.this.gestureMode = GestureMode.SeekToForwardOrBackward;
                } else if (motionEvent.getX() < ((float) (ExoVideoView.this.getWidth() / 2))) {
                    ExoVideoView.this.gestureMode = GestureMode.Brightness;
                } else {
                    ExoVideoView.this.gestureMode = GestureMode.Volume;
                }
            }
            // The mode stays fixed for the rest of the drag, so later scroll events are handled
            // according to the first decision.
            return ExoVideoView.this.handleGesture(distanceX, distanceY);
        }
    }

    /**
     * Delegates to the three-argument constructor with no attributes, so the default overlay
     * layouts are used.
     */
    public ExoVideoView(Context context) {
        this(context, null);
    }

    /**
     * Hides the top bar, the bottom bar and the status strip with exit animations. In landscape it
     * also adds FLAG_FULLSCREEN to the window, because setFullscreenFlag adds that flag when given
     * false.
     */
    private void hideControls() {
        if (isLandscape()) {
            setFullscreenFlag(false);
        }
        this.statusBar.setVisibility(GONE);
        this.topContainer.setVisibility(GONE);
        this.bottomContainer.setVisibility(GONE);
        animateControls(false);
    }

    /**
     * The hide is posted 50 ms later rather than done at once, so the last overlay value stays on
     * screen briefly after the finger lifts.
     */
    private void hideGestureOverlay() {
        if (this.gestureView != null && this.gestureView.getVisibility() == VISIBLE) {
            this.handler.postDelayed(() -> this.gestureView.setVisibility(GONE), 50L);
        }
    }

    /**
     * Hides the navigation bar and installs a listener that re-applies the immersive flags
     * whenever the system UI visibility changes. This keeps the navigation bar hidden after the
     * user briefly reveals it.
     */
    private void setImmersive() {
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            int flags;
            // IMMERSIVE_STICKY exists from API 19, so older devices fall back to LOW_PROFILE with
            // the same layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            this.activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        });
    }

    /**
     * Looks up each optional control, with null checks so a custom layout may leave any of them
     * out, and registers this view as its click listener. It searches inside loadingView,
     * controllerView, moreContainer, coverView and liveCountdownView, so it must run after the
     * constructor has inflated those overlays.
     */
    private void bindViews() {
        this.backButton = findViewById(R.id.exo_back);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(this);
        }
        this.downloadButton = (ImageView) findViewById(R.id.exo_download);
        if (this.downloadButton != null) {
            this.downloadButton.setOnClickListener(this);
        }
        this.shareView = findViewById(R.id.exo_share);
        if (this.shareView != null) {
            this.shareView.setOnClickListener(this);
        }
        this.moreView = findViewById(R.id.exo_more);
        if (this.moreView != null) {
            this.moreView.setOnClickListener(this);
        }
        this.fullscreenView = findViewById(R.id.exo_fullscreen);
        if (this.fullscreenView != null) {
            this.fullscreenView.setOnClickListener(this);
        }
        this.fullscreenLiveView = findViewById(R.id.exo_fullscreen_live);
        if (this.fullscreenLiveView != null) {
            this.fullscreenLiveView.setOnClickListener(this);
        }
        this.lockView = findViewById(R.id.exo_lock);
        if (this.lockView != null) {
            this.lockView.setOnClickListener(this);
        }
        this.speedText = (TextView) findViewById(R.id.exo_speed);
        if (this.speedText != null) {
            this.speedText.setOnClickListener(this);
        }
        this.definitionText = (TextView) findViewById(R.id.exo_definition);
        if (this.definitionText != null) {
            this.definitionText.setOnClickListener(this);
        }
        this.definitionLiveText = (TextView) findViewById(R.id.exo_definition_live);
        if (this.definitionLiveText != null) {
            this.definitionLiveText.setOnClickListener(this);
        }
        if (this.loadingView != null) {
            this.loadingStatusBar = this.loadingView.findViewById(R.id.exo_status_bar);
            this.loadingBackButton = this.loadingView.findViewById(R.id.exo_back);
            if (this.loadingBackButton != null) {
                this.loadingBackButton.setOnClickListener(this);
            }
        }
        if (this.controllerView != null) {
            this.controllerStatusBar = this.controllerView.findViewById(R.id.exo_status_bar);
            this.playButton = this.controllerView.findViewById(R.id.exo_btn_play);
            if (this.playButton != null) {
                this.playButton.setOnClickListener(this);
            }
            this.controllerBackButton = this.controllerView.findViewById(R.id.exo_back);
            if (this.controllerBackButton != null) {
                this.controllerBackButton.setOnClickListener(this);
            }
        }
        if (this.moreContainer != null) {
            // The default frame option starts as the selected ratio, matching the initial
            // scaleMode of DEFAULT.
            this.frameDefaultView = this.moreContainer.findViewById(R.id.exo_frame_default);
            this.selectedFrameView = this.frameDefaultView;
            if (this.frameDefaultView != null) {
                this.selectedFrameView.setSelected(true);
                this.frameDefaultView.setOnClickListener(this);
            }
            this.frameFixXYView = this.moreContainer.findViewById(R.id.exo_frame_fixXY);
            if (this.frameFixXYView != null) {
                this.frameFixXYView.setOnClickListener(this);
            }
            this.frameCenterCropView = this.moreContainer.findViewById(R.id.exo_frame_centerCrop);
            if (this.frameCenterCropView != null) {
                this.frameCenterCropView.setOnClickListener(this);
            }
        }
        if (this.coverView != null) {
            this.coverImage = (NetworkImageView) this.coverView.findViewById(R.id.exo_video_cover);
            this.coverToastView = this.coverView.findViewById(R.id.exo_toast);
            if (this.coverToastView != null) {
                this.coverToastView.setOnClickListener(this);
            }
            this.coverBackButton = this.coverView.findViewById(R.id.exo_back);
            if (this.coverBackButton != null) {
                this.coverBackButton.setOnClickListener(this);
            }
        }
        if (this.liveCountdownView != null) {
            this.liveBackButton = this.liveCountdownView.findViewById(R.id.exo_back);
            if (this.liveBackButton != null) {
                this.liveBackButton.setOnClickListener(this);
            }
        }
        // Speed and definition options live in moreContainer too; both helpers assert that
        // moreContainer is non-null.
        bindSpeedViews();
        bindDefinitionViews();
    }

    /**
     * Returns every overlay to hidden and then shows the normal controls. The download button and
     * the definition label are hidden while history is enabled and shown otherwise; liveMode picks
     * which definition label is affected. Several views are used without null checks, so the
     * layouts must contain them.
     */
    private void resetPanels() {
        this.toastPanel.setVisibility(GONE);
        this.gestureView.setVisibility(GONE);
        this.loadingView.setVisibility(GONE);
        this.controllerView.setVisibility(GONE);
        this.moreContainer.setVisibility(GONE);
        this.liveCountdownView.setVisibility(GONE);
        if (this.historyEnabled) {
            this.downloadButton.setVisibility(GONE);
            if (this.liveMode) {
                this.definitionLiveText.setVisibility(GONE);
            } else {
                this.definitionText.setVisibility(GONE);
            }
        } else {
            this.downloadButton.setVisibility(VISIBLE);
            if (this.liveMode) {
                this.definitionLiveText.setVisibility(VISIBLE);
            } else {
                this.definitionText.setVisibility(VISIBLE);
            }
        }
        showControls();
    }

    /**
     * Binds the five definition options. The normal option, index 4, becomes the initial selection
     * to match the default definitionIndex of 4 set in the constructor.
     */
    private void bindDefinitionViews() {
        Preconditions.checkArgument(this.moreContainer != null);
        this.definitionOriginalView = this.moreContainer.findViewById(R.id.exo_definition_original_text);
        if (this.definitionOriginalView != null) {
            this.definitionOriginalView.setOnClickListener(this);
        }
        this.definitionFhdView = this.moreContainer.findViewById(R.id.exo_definition_fhd_text);
        if (this.definitionFhdView != null) {
            this.definitionFhdView.setOnClickListener(this);
        }
        this.definitionHdView = this.moreContainer.findViewById(R.id.exo_definition_hd_text);
        if (this.definitionHdView != null) {
            this.definitionHdView.setOnClickListener(this);
        }
        this.definitionSdView = this.moreContainer.findViewById(R.id.exo_definition_sd_text);
        if (this.definitionSdView != null) {
            this.definitionSdView.setOnClickListener(this);
        }
        this.definitionNormalView = this.moreContainer.findViewById(R.id.exo_definition_normal_text);
        this.selectedDefinitionView = this.definitionNormalView;
        if (this.definitionNormalView != null) {
            this.definitionNormalView.setOnClickListener(this);
        }
    }

    /**
     * Any exception while opening the store is printed and swallowed. historyStore then stays
     * null, which turns saveHistory into a no-op and makes getHistory return an empty record.
     */
    private void initHistoryStore() {
        Preconditions.checkNotNull(this.context);
        try {
            this.historyStore = VideoHistory.getSharedPreferences(this.context, this.historyEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the seven speed options. The 1x option starts selected to match the initial
     * playbackSpeed of 1.0.
     */
    private void bindSpeedViews() {
        Preconditions.checkArgument(this.moreContainer != null);
        this.speed05View = this.moreContainer.findViewById(R.id.exo_speed_0_5);
        if (this.speed05View != null) {
            this.speed05View.setOnClickListener(this);
        }
        this.speed075View = this.moreContainer.findViewById(R.id.exo_speed_0_75);
        if (this.speed075View != null) {
            this.speed075View.setOnClickListener(this);
        }
        this.speed1View = this.moreContainer.findViewById(R.id.exo_speed_1);
        this.selectedSpeedView = this.speed1View;
        if (this.speed1View != null) {
            this.speed1View.setOnClickListener(this);
        }
        this.speed125View = this.moreContainer.findViewById(R.id.exo_speed_1_25);
        if (this.speed125View != null) {
            this.speed125View.setOnClickListener(this);
        }
        this.speed15View = this.moreContainer.findViewById(R.id.exo_speed_1_5);
        if (this.speed15View != null) {
            this.speed15View.setOnClickListener(this);
        }
        this.speed175View = this.moreContainer.findViewById(R.id.exo_speed_1_75);
        if (this.speed175View != null) {
            this.speed175View.setOnClickListener(this);
        }
        this.speed2View = this.moreContainer.findViewById(R.id.exo_speed_2);
        if (this.speed2View != null) {
            this.speed2View.setOnClickListener(this);
        }
    }

    private boolean isLandscape() {
        Preconditions.checkArgument(this.context != null);
        // This follows the current resource configuration rather than the sensor.
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isToastShowing() {
        return this.toastPanel != null && this.toastPanel.getVisibility() == VISIBLE;
    }

    /**
     * Serves as the tap action for the replay and retry toasts. It asks the listener to cancel
     * auto-hide and show the controls, then calls player.seekTo(0) when the player is in
     * STATE_ENDED and player.prepare() in every other state.
     */
    private void togglePlayback() {
        if (this.player != null) {
            if (this.playbackListener != null) {
                this.playbackListener.cancelAutoHide();
                this.playbackListener.setControlsVisible(true);
            }
            if (getPlaybackState() == Player.STATE_ENDED) {
                this.player.seekTo(0);
            } else {
                this.player.prepare();
            }
        }
    }

    /**
     * In live mode with a live label present, only the live label is updated and the method
     * returns. Otherwise it falls through to the normal label, which is also what happens in live
     * mode when the live label is missing. The label is highlighted whenever the index is not the
     * default 4.
     */
    private void updateDefinitionText() {
        if (this.liveMode) {
            if (this.definitionLiveText != null) {
                this.definitionLiveText.setSelected(this.definitionIndex != 4);
                this.definitionLiveText.setText(getDefinitionLabel(true));
                return;
            }
        }
        if (this.definitionText != null) {
            this.definitionText.setSelected(this.definitionIndex != 4);
            this.definitionText.setText(getDefinitionLabel(true));
        }
    }

    /**
     * Position is normalised only in STATE_READY and STATE_ENDED. Within 5000 ms of the end it is
     * stored as -1, and in the first 5000 ms it is stored as 0. With a duration of 600000, position
     * 596000 gives 601000 ≥ 600000 and is stored as -1; position 3000 is stored as 0. The record is
     * written as JSON under the video URL. If no video has been loaded, videoUri is null, the
     * exception is printed and nothing is written.
     */
    private void saveHistory() {
        try {
            if (this.historyStore != null) {
                long position = getPosition();
                this.currentHistory = getCurrentHistory();
                this.currentHistory.setTitle(getTitle());
                this.currentHistory.setUrl(this.videoUri.toString());
                int playbackState = getPlaybackState();
                if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                    if (getPosition() + 5000 >= getDuration()) {
                        position = -1;
                    } else if (position <= 5000) {
                        position = 0;
                    }
                }
                this.currentHistory.setProgress(position);
                this.currentHistory.setWatchTime(new Date());
                PrefsUtil.Editor editor = this.historyStore.edit();
                editor.putString(this.currentHistory.getUrl(), this.currentHistory.toJson());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the current speed exactly against the supported steps. This works because
     * applyPlaybackSpeed stores only snapped values; any other value selects the 1x option.
     */
    private void updateSpeedSelection() {
        Preconditions.checkArgument(this.speed05View != null && this.speed075View != null && this.speed1View != null && this.speed125View != null && this.speed15View != null && this.speed175View != null && this.speed2View != null);
        if (this.playbackSpeed == 0.5f) {
            this.selectedSpeedView = this.speed05View;
        } else {
            if (this.playbackSpeed == 0.75f) {
                this.selectedSpeedView = this.speed075View;
            } else {
                if (this.playbackSpeed == 1.25f) {
                    this.selectedSpeedView = this.speed125View;
                } else {
                    if (this.playbackSpeed == 1.5f) {
                        this.selectedSpeedView = this.speed15View;
                    } else {
                        if (this.playbackSpeed == 1.75f) {
                            this.selectedSpeedView = this.speed175View;
                        } else {
                            if (this.playbackSpeed == 2.0f) {
                                this.selectedSpeedView = this.speed2View;
                            } else {
                                this.selectedSpeedView = this.speed1View;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing true clears FLAG_FULLSCREEN, which brings the system status bar back before the bars
     * animate in. The in-view status strip is shown only in landscape.
     */
    private void showControls() {
        setFullscreenFlag(true);
        if (isLandscape()) {
            this.statusBar.setVisibility(VISIBLE);
        }
        this.topContainer.setVisibility(VISIBLE);
        this.bottomContainer.setVisibility(VISIBLE);
        animateControls(true);
    }

    private void showCoverToast() {
        if (this.coverToastView != null) {
            this.coverToastView.setVisibility(VISIBLE);
        }
    }

    /**
     * Used when entering landscape. disableBackButtons hides these again on the way back to
     * portrait if back buttons were disabled.
     */
    private void showBackButtons() {
        this.backButton.setVisibility(VISIBLE);
        this.controllerBackButton.setVisibility(VISIBLE);
        this.loadingBackButton.setVisibility(VISIBLE);
        this.coverBackButton.setVisibility(VISIBLE);
    }

    /**
     * In live mode the countdown overlay is reused as an end screen: the countdown digits are
     * hidden and both tips are shown. For normal video, and only when the toast panel, lock view
     * and player exist, the loading overlay is hidden and a replay toast is shown. That toast has
     * duration 0, so it stays until tapped or hidden by another path, and tapping it calls
     * togglePlayback.
     */
    private void showEndState() {
        if (this.liveMode) {
            this.liveCountdownView.setVisibility(VISIBLE);
            this.liveCountdownContainer.setVisibility(GONE);
            this.liveStartTip.setVisibility(VISIBLE);
            this.liveStartTip.setText("当前直播将在");
            this.liveReplayTip.setVisibility(VISIBLE);
        } else if (this.toastPanel != null && this.lockView != null && this.player != null) {
            hideController();
            setLoadingVisibility(GONE);
            this.toastPanel.setVisibility(VISIBLE);
            showToast(R.drawable.exo_ic_replay, this.replayText, 0L, view -> ExoVideoView.this.togglePlayback());
        }
    }

    /**
     * The previous highlight is cleared before selectDefinitionView recomputes the selection from
     * definitionIndex, so exactly one option ends up selected. Nothing happens if no view was ever
     * bound.
     */
    private void updateDefinitionSelection() {
        if (this.selectedDefinitionView != null) {
            this.selectedDefinitionView.setSelected(false);
            selectDefinitionView(this.definitionIndex);
            this.selectedDefinitionView.setSelected(true);
        }
    }

    /**
     * Passing the current landscape state means landscape goes back to portrait and portrait goes
     * to fullscreen landscape.
     */
    private void toggleFullscreen() {
        setPortraitOrientation(isLandscape());
    }

    /**
     * Locking disables gestures and hides the controls. onTouchEvent also stops feeding the
     * gesture detector while locked is true, and onOrientationChanged ignores portrait turns.
     * Unlocking reverses the gesture and control changes.
     */
    private void toggleLock() {
        if (this.lockView != null) {
            if (this.locked) {
                setGestureEnabled(true);
                this.lockView.setSelected(false);
                this.locked = false;
                showControls();
                return;
            }
            setGestureEnabled(false);
            this.lockView.setSelected(true);
            this.locked = true;
            hideControls();
        }
    }

    /**
     * Same clear, recompute, select sequence as updateDefinitionSelection, driven by
     * playbackSpeed.
     */
    private void updateSpeedSelectedView() {
        if (this.selectedSpeedView != null) {
            this.selectedSpeedView.setSelected(false);
            updateSpeedSelection();
            this.selectedSpeedView.setSelected(true);
        }
    }

    /**
     * The panel type matters only when showing; hiding goes down the other branch of showPanel,
     * where the type is unused.
     */
    private void setMorePanelVisibility(int visibility) {
        showPanel(visibility, PanelType.VIDEO_SETTING);
    }

    /**
     * Toggles the network-layout panel and mirrors the landscape state on its status strip. It
     * then acts on playback: an idle player (STATE_IDLE) goes through togglePlayback, and when the
     * panel is shown a ready player (STATE_READY) with isPlayWhenReady true is paused, which also
     * shows the pause toast.
     */
    private void setBottomControlVisibility(int visibility) {
        if (this.controllerView != null && this.controllerStatusBar != null) {
            this.controllerView.setVisibility(visibility);
            this.controllerStatusBar.setVisibility(isLandscape() ? VISIBLE : GONE);
            if (getPlaybackState() == Player.STATE_IDLE) {
                togglePlayback();
            } else if (visibility == VISIBLE && getPlaybackState() == Player.STATE_READY && isPlayWhenReady()) {
                pause();
            }
        }
    }

    /**
     * Builds a fresh animation per view with its start time set to now. Top views slide to or from
     * the top and the bottom bar to or from the bottom. statusBar is not part of the null check.
     */
    private void animateControls(boolean show) {
        if (this.topContainer != null && this.bottomContainer != null && this.context != null) {
            if (show) {
                this.statusBar.setAnimation(createEnterAnimation(this.context, true));
                this.topContainer.setAnimation(createEnterAnimation(this.context, true));
                this.bottomContainer.setAnimation(createEnterAnimation(this.context, false));
                return;
            }
            this.statusBar.setAnimation(createExitAnimation(this.context, true));
            this.topContainer.setAnimation(createExitAnimation(this.context, true));
            this.bottomContainer.setAnimation(createExitAnimation(this.context, false));
        }
    }

    /**
     * true removes WindowManager.LayoutParams.FLAG_FULLSCREEN and false adds it, so callers pass
     * true to show the system status bar.
     */
    private void setFullscreenFlag(boolean clear) {
        Preconditions.checkArgument(this.activity != null);
        if (clear) {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean isPlayWhenReady() {
        Preconditions.checkArgument(this.player != null);
        return this.player.getPlayWhenReady();
    }

    /**
     * Code 0 shows the network error text with no tap action. Codes 3 and 4, which loadVideo and
     * loadUri raise themselves for an empty URL and a null URI, show a fixed source-error message.
     * Any other code is embedded in a message whose tap retries through togglePlayback. Each of
     * these toasts has duration 0 and stays until hidden.
     */
    public void showError(int errorCode) {
        hideController();
        if (errorCode == 0) {
            showToast(R.drawable.exo_ic_play_20dip, this.context.getText(R.string.network_error), 0L);
        } else if (errorCode == 3 || errorCode == 4) {
            showToast(R.drawable.exo_ic_error, "视频源错误，请联系客服处理~", 0L);
        } else {
            showToast(R.drawable.exo_ic_error, "发生错误了~（错误码：" + errorCode + "）点击重试", view -> ExoVideoView.this.togglePlayback());
        }
    }

    public void setCoverVisibility(int visibility) {
        if (this.coverView != null) {
            this.coverView.setVisibility(visibility);
        }
    }

    public ExoVideoView setPortraitOnly(boolean portraitOnly) {
        setPortraitOrientation(portraitOnly);
        return this;
    }

    /**
     * Returns 0 when no player exists; otherwise it returns whatever the player reports.
     */
    public long getDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    /**
     * While true, onPlayerStateChanged swallows the next ended report and then clears the flag; the
     * constructor starts it as true.
     */
    public void setIgnoreFirstEnd(boolean ignoreFirstEnd) {
        this.ignoreFirstEnd = ignoreFirstEnd;
    }

    @Override
    public void onClick(View view) {
        // From any of the five back buttons: if orientation is locked or the view is already in
        // portrait, the host Activity handles back. In landscape, back leaves fullscreen instead
        // of closing the screen. The Activity cast assumes the context is an Activity, as the
        // constructor already does.
        if (this.backButton == view || this.controllerBackButton == view || this.loadingBackButton == view || this.liveBackButton == view || this.coverBackButton == view) {
            Preconditions.checkArgument(this.context != null);
            if (this.orientationLocked || !isLandscape()) {
                ((Activity) this.context).onBackPressed();
            } else {
                toggleFullscreen();
            }
        } else if (this.downloadButton == view && this.networkAvailable) {
            if (this.playbackListener != null) {
                this.playbackListener.onWifiStateChanged(this.wifi);
            }
        } else if (this.shareView == view && this.networkAvailable) {
            if (this.playbackListener != null) {
                this.playbackListener.onShareClick();
            }
        } else if (this.moreView == view) {
            setMorePanelVisibility(VISIBLE);
        } else if (this.fullscreenView == view || this.fullscreenLiveView == view) {
            toggleFullscreen();
        } else if (this.lockView == view) {
            toggleLock();
        } else if (this.speedText == view && this.networkAvailable) {
            showPanel(VISIBLE, PanelType.SPEED);
        } else if (this.speed05View == view) {
            // Speed options pass their exact step with a toast; applyPlaybackSpeed ignores a tap
            // on the speed already in use.
            applyPlaybackSpeed(0.5f, true);
        } else if (this.speed075View == view) {
            applyPlaybackSpeed(0.75f, true);
        } else if (this.speed1View == view) {
            applyPlaybackSpeed(1.0f, true);
        } else if (this.speed125View == view) {
            applyPlaybackSpeed(1.25f, true);
        } else if (this.speed15View == view) {
            applyPlaybackSpeed(1.5f, true);
        } else if (this.speed175View == view) {
            applyPlaybackSpeed(1.75f, true);
        } else if (this.speed2View == view) {
            applyPlaybackSpeed(2.0f, true);
        } else if ((this.definitionText == view || this.definitionLiveText == view) && this.networkAvailable) {
            showPanel(VISIBLE, PanelType.DEFINITION);
        } else if (this.definitionOriginalView == view) {
            // Indexes 0 to 4 run from original to normal and must match selectDefinitionView and
            // getDefinitionLabel.
            selectDefinition(0);
        } else if (this.definitionFhdView == view) {
            selectDefinition(1);
        } else if (this.definitionHdView == view) {
            selectDefinition(2);
        } else if (this.definitionSdView == view) {
            selectDefinition(3);
        } else if (this.definitionNormalView == view) {
            selectDefinition(4);
        } else if (this.playButton == view) {
            setBottomControlVisibility(GONE);
            play();
        } else if (this.frameDefaultView == view) {
            setScaleMode(ScaleMode.DEFAULT);
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为默认", 1500L);
        } else if (this.frameFixXYView == view) {
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为满屏", 1500L);
            setScaleMode(ScaleMode.FILL);
        } else if (this.frameCenterCropView == view) {
            showToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为拉伸", 1500L);
            setScaleMode(ScaleMode.CENTER);
        } else if (this.coverToastView == view) {
            if (this.playbackListener != null) {
                this.playbackListener.onCoverToastClick();
            }
            play();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.gestureDetector != null && !this.locked) {
            this.gestureDetector.onTouchEvent(motionEvent);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                this.gestureMode = GestureMode.None;
                if (this.seeking) {
                    if (this.player != null) {
                        this.player.seekTo(this.seekTarget);
                    }
                    this.seeking = false;
                }
                hideGestureOverlay();
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Reports isPlayWhenReady, so it can be true while buffering.
     */
    public boolean isPlaying() {
        return isPlayWhenReady();
    }

    /**
     * Reads the title back from the on-screen label, so setTitle calls with empty text leave the
     * old title in place.
     */
    public String getTitle() {
        return this.titleText.getText().toString();
    }

    /**
     * Stores the choice in backButtonsEnabled because entering landscape turns the back buttons on
     * again; setOrientation re-applies this when returning to portrait.
     */
    public ExoVideoView disableBackButtons() {
        this.backButtonsEnabled = false;
        this.backButton.setVisibility(GONE);
        this.controllerBackButton.setVisibility(GONE);
        this.loadingBackButton.setVisibility(GONE);
        this.coverBackButton.setVisibility(GONE);
        return this;
    }

    public void pause() {
        // Passes true, so history is saved and the pause toast is shown.
        pausePlayback(true);
    }

    /**
     * When a listener is set, auto-hide is cancelled now and the listener is told to hide the
     * controls 3000 ms later. The player is then given setPlayWhenReady(true). Without a player
     * nothing happens.
     */
    public void play() {
        if (this.player != null) {
            if (this.playbackListener != null) {
                this.playbackListener.cancelAutoHide();
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExoVideoView.this.playbackListener.setControlsVisible(false);
                    }
                }, 3000L);
            }
            this.player.setPlayWhenReady(true);
        }
    }

    /**
     * History is saved before the player is released because saveHistory reads the position from
     * it. Removing all Handler callbacks stops progressRunnable and any pending toast hide; the
     * network and orientation listeners are then removed.
     */
    public void release() {
        saveHistory();
        if (this.player != null) {
            this.player.release();
        }
        this.handler.removeCallbacksAndMessages(null);
        stopNetworkListening();
        stopOrientationListening();
    }

    /**
     * Makes all five definition options visible; the views are used without null checks.
     */
    public ExoVideoView showDefinitionOptions() {
        this.definitionNormalView.setVisibility(VISIBLE);
        this.definitionSdView.setVisibility(VISIBLE);
        this.definitionHdView.setVisibility(VISIBLE);
        this.definitionFhdView.setVisibility(VISIBLE);
        this.definitionOriginalView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Same as pause(), including the toast.
     */
    public void pauseVideo() {
        pause();
    }

    public ExoVideoView(Context context, AttributeSet attributeSet) {
        // Passes a default style attribute of 0.
        this(context, attributeSet, 0);
    }

    /**
     * Returns early when the visibility is unchanged, which keeps progressRunnable from being
     * posted twice. With history disabled or no speed label, showing
     * schedules the speed refresh after 1000 ms and hiding cancels it. With history enabled and a
     * speed label present, the refresh is cancelled and the label hidden in both cases.
     */
    private void setLoadingVisibility(int visibility) {
        Preconditions.checkArgument(this.loadingView != null && this.handler != null && this.loadingStatusBar != null);
        if (this.loadingView.getVisibility() == visibility) {
            return;
        }
        this.loadingStatusBar.setVisibility(isLandscape() ? VISIBLE : GONE);
        this.loadingView.setVisibility(visibility);
        if (!this.historyEnabled || this.loadingSpeedText == null) {
            if (visibility == VISIBLE) {
                this.handler.postDelayed(this.progressRunnable, 1000L);
            } else {
                this.handler.removeCallbacks(this.progressRunnable);
            }
        } else {
            this.handler.removeCallbacks(this.progressRunnable);
            this.loadingSpeedText.setVisibility(GONE);
        }
    }

    /**
     * The pause toast has duration 0, so it stays until tapped; the tap resumes through play().
     * The hideController flag decides whether hideController() is called first.
     */
    private void showPauseToast(boolean hideController) {
        if (this.toastPanel != null && this.lockView != null && this.player != null) {
            if (hideController) {
                hideController();
            }
            this.toastPanel.setVisibility(VISIBLE);
            showToast(R.drawable.exo_ic_play_20dip, "已暂停", 0L, view -> ExoVideoView.this.play());
        }
    }

    @Override
    public void onNetworkChange(int networkType) {
        AppLog.d(this.TAG, "onNetworkChange-- networkType：" + networkType);
        // -1, or a missing Handler, marks the network as unavailable and changes nothing else. Any
        // other type marks it available and hides a visible toast, such as a network error.
        if (networkType != -1 && this.handler != null) {
            this.networkAvailable = true;
            if (isToastShowing()) {
                this.handler.obtainMessage(4).sendToTarget();
            }
            // Type 1 is treated as Wi-Fi and hides the network-layout panel. Other types show it,
            // and setBottomControlVisibility then pauses a ready, playing player.
            if (networkType == 1) {
                this.wifi = true;
                setBottomControlVisibility(View.GONE);
                return;
            }
            this.wifi = false;
            setBottomControlVisibility(View.VISIBLE);
            return;
        }
        this.networkAvailable = false;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (!this.locked && isLandscape()) {
            if (visibility == View.VISIBLE) {
                setFullscreenFlag(true);
            } else {
                setFullscreenFlag(false);
            }
        }
        if (this.moreContainer.getVisibility() == VISIBLE) {
            setMorePanelVisibility(View.GONE);
        }
    }

    /**
     * Turns off sensor-driven rotation; the helper is kept, so it can be enabled again.
     */
    public void stopOrientationListening() {
        if (this.orientationHelper != null) {
            this.orientationHelper.disable();
        }
    }

    /**
     * Unregisters the network receiver, which also stops the speed text that progressRunnable
     * reads from it.
     */
    public void stopNetworkListening() {
        if (this.networkReceiver != null) {
            this.networkReceiver.unregister();
        }
    }

    /**
     * Progress is saved before the player is given setPlayWhenReady(false), so the stored position
     * is the one at the moment of pausing. Without a player nothing happens, including the save.
     */
    public void pausePlayback(boolean showToast) {
        if (this.player != null) {
            saveHistory();
            this.player.setPlayWhenReady(false);
            if (showToast) {
                showPauseToast(true);
            }
        }
    }

    public String getVideoUrl() {
        // Returns an empty string, not null, before any video has been loaded.
        return this.videoUri != null ? this.videoUri.toString() : "";
    }

    /**
     * Only an actual change has an effect; disabling also hides any gesture overlay still on
     * screen.
     */
    public ExoVideoView setGestureEnabled(boolean enabled) {
        if (this.gestureEnabled != enabled) {
            this.gestureEnabled = enabled;
            if (!this.gestureEnabled) {
                hideGestureOverlay();
            }
        }
        return this;
    }

    /**
     * Only a change of value has an effect. liveDefinitionMode is set to the same value, so short
     * definition labels switch to their live variants. Live mode hides the download button,
     * countdown overlay and normal bottom bar and shows the live bottom bar; normal mode shows the
     * normal bar again, and the download button as resetPanels would.
     */
    public ExoVideoView setLiveMode(boolean isLive) {
        if (this.liveMode != isLive) {
            this.liveMode = isLive;
            this.liveDefinitionMode = isLive;
            setDownloadVisible(!isLive && !this.historyEnabled);
            this.liveCountdownView.setVisibility(GONE);
            this.bottomView.setVisibility(isLive ? GONE : VISIBLE);
            this.bottomLiveView.setVisibility(isLive ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * On a change, resetPanels re-applies the history-dependent visibility of download and
     * definition controls, and the store is reopened for the new flag value.
     */
    public ExoVideoView setHistoryEnabled(boolean isHistory) {
        if (this.historyEnabled != isHistory) {
            this.historyEnabled = isHistory;
            resetPanels();
            initHistoryStore();
        }
        return this;
    }

    /**
     * Construction order matters. The Handler and defaults come first, then the player and
     * helpers, then the overlays are inflated and added, and only then are bindViews and
     * resetPanels run on the finished view tree.
     */
    public ExoVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.handler = new Handler() {
            @SuppressLint({"HandlerLeak"})
            @Override
            public void handleMessage(Message message) {
                // Message 4 is the single "hide toast" signal used throughout the class, whether
                // sent at once or delayed by showToast.
                if (message.what == 4 && ExoVideoView.this.toastPanel != null) {
                    ExoVideoView.this.toastPanel.setVisibility(GONE);
                }
            }
        };
        this.TAG = ExoVideoView.class.getSimpleName();
        this.replayText = "视频已播放完成，点击重新播放";
        this.locked = false;
        this.orientationLocked = false;
        this.gestureEnabled = true;
        this.seeking = false;
        this.networkAvailable = false;
        this.wifi = false;
        this.hasCover = false;
        this.historyEnabled = false;
        this.backButtonsEnabled = true;
        this.liveMode = false;
        this.liveDefinitionMode = false;
        this.liveSetupPending = true;
        this.playbackSpeed = 1.0f;
        // 4 is the normal definition, the last index in selectDefinitionView.
        this.definitionIndex = 4;
        this.gestureMode = GestureMode.None;
        this.scaleMode = ScaleMode.DEFAULT;
        // Starting as true means the first ended report from the player is ignored.
        this.ignoreFirstEnd = true;
        // Refreshes the loading speed label from the network receiver and re-posts itself every
        // 1000 ms while the player is in STATE_BUFFERING, which onPlayerStateChanged reports as
        // BUFFERING. It stops on its own once buffering ends.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (!(ExoVideoView.this.loadingSpeedText == null || ExoVideoView.this.networkReceiver == null)) {
                    ExoVideoView.this.loadingSpeedText.setText(ExoVideoView.this.networkReceiver.getSpeedText());
                }
                if (ExoVideoView.this.getPlaybackState() == Player.STATE_BUFFERING) {
                    ExoVideoView.this.handler.postDelayed(this, 1000);
                }
            }
        };
        int loadingLayoutId = R.layout.exo_layout_play_load;
        int toastLayoutId = R.layout.exo_layout_play_toast;
        int networkLayoutId = R.layout.exo_layout_play_network;
        int gestureLayoutId = R.layout.exo_layout_play_gesture;
        // The styleable attributes select custom gesture, loading, network and toast layouts; each
        // falls back to the bundled default, and the TypedArray is recycled even if reading fails.
        if (attributeSet != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ExoVideoView, 0, 0);
            try {
                loadingLayoutId = attributes.getResourceId(R.styleable.ExoVideoView_loading_layout_id, R.layout.exo_layout_play_load);
                toastLayoutId = attributes.getResourceId(R.styleable.ExoVideoView_toast_layout_id, R.layout.exo_layout_play_toast);
                networkLayoutId = attributes.getResourceId(R.styleable.ExoVideoView_network_layout_id, R.layout.exo_layout_play_network);
                gestureLayoutId = attributes.getResourceId(R.styleable.ExoVideoView_gesture_layout_id, R.layout.exo_layout_play_gesture);
            } finally {
                attributes.recycle();
            }
        }
        this.context = context;
        // The context is cast to Activity here and in later methods, so the view must be created
        // with an Activity context or a ClassCastException is thrown.
        this.activity = (Activity) this.context;
        this.player = new SimpleExoPlayer.Builder(this.context).build();
        this.dataSourceFactory = createDataSourceFactory(context);
        this.gestureDetector = new GestureDetector(this.context, new GestureListener());
        this.orientationHelper = new OrientationHelper(this.context, this);
        this.orientationHelper.enable();
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
        this.networkReceiver = new NetWorkReceiver(this.context, this);
        this.windowParams = ((Activity) this.context).getWindow().getAttributes();
        // The system brightness setting runs from 0 to 255 and is mapped onto the window's 0 to 1
        // range. A value of 128 becomes about 0.5, and a failed read gives 0.
        this.windowParams.screenBrightness = ((float) getScreenBrightness((Activity) this.context)) / 255.0f;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is tracked as a percentage of the stream maximum. With a maximum of 15 and a
            // current level of 6, currentVolume starts at 40.
            this.currentVolume = (((float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / ((float) this.maxVolume)) * 100.0f;
        }
        setPlayer(this.player);
        this.player.addListener(this);
        setControllerVisibilityListener(this);
        this.statusBar = findViewById(R.id.exo_status_bar);
        this.statusBar.setVisibility(View.GONE);
        this.topContainer = findViewById(R.id.exo_controller_top_container);
        this.bottomContainer = findViewById(R.id.exo_controller_bottom_container);
        this.bottomView = findViewById(R.id.exo_bottom);
        this.bottomLiveView = findViewById(R.id.exo_bottom_live);
        this.titleText = (TextView) findViewById(R.id.exo_title_text);
        this.loadingView = FrameLayout.inflate(this.context, loadingLayoutId, null);
        this.loadingView.setClickable(true);
        this.loadingSpeedText = (TextView) this.loadingView.findViewById(R.id.exo_loading_speed_text);
        View frameLayout = FrameLayout.inflate(this.context, toastLayoutId, null);
        this.toastPanel = frameLayout.findViewById(R.id.exo_toast);
        this.toastIcon = (ImageView) frameLayout.findViewById(R.id.exo_toast_icon_20dp);
        this.toastText = (TextView) frameLayout.findViewById(R.id.exo_toast_text);
        this.gestureView = FrameLayout.inflate(this.context, gestureLayoutId, null);
        this.gestureTextContainer = this.gestureView.findViewById(R.id.exo_gesture_txt_container);
        this.gestureSeekBar = (AppCompatSeekBar) this.gestureView.findViewById(R.id.exo_gesture_seek);
        this.gestureSeekBar.setEnabled(false);
        this.gestureSeekBar.setMax(100);
        this.gestureIcon = (ImageView) this.gestureView.findViewById(R.id.exo_gesture_icon);
        this.gesturePositionText = (TextView) this.gestureView.findViewById(R.id.exo_gesture_text_curposition);
        this.gestureDurationText = (TextView) this.gestureView.findViewById(R.id.exo_gesture_text_duration);
        this.controllerView = FrameLayout.inflate(this.context, networkLayoutId, null);
        this.controllerView.setClickable(true);
        this.moreContainer = FrameLayout.inflate(this.context, R.layout.exo_layout_play_more, null);
        this.speedContainer = this.moreContainer.findViewById(R.id.exo_speed_container);
        this.ratioContainer = this.moreContainer.findViewById(R.id.exo_frame_ratio);
        this.definitionContainer = this.moreContainer.findViewById(R.id.exo_definition_container);
        this.coverView = FrameLayout.inflate(this.context, R.layout.exo_layout_cover, null);
        this.coverView.setClickable(true);
        this.liveCountdownView = FrameLayout.inflate(this.context, R.layout.exo_layout_live_countdown, null);
        this.liveCountdownView.setClickable(true);
        this.liveReplayTip = this.liveCountdownView.findViewById(R.id.live_replay_tip);
        this.liveStartTip = (TextView) this.liveCountdownView.findViewById(R.id.live_start_tip);
        this.liveCountdownContainer = this.liveCountdownView.findViewById(R.id.live_countdown);
        this.liveDayText = (TextView) this.liveCountdownView.findViewById(R.id.live_day);
        this.liveHourText = (TextView) this.liveCountdownView.findViewById(R.id.live_hour);
        this.liveMinuteText = (TextView) this.liveCountdownView.findViewById(R.id.live_minute);
        this.liveSecondsText = (TextView) this.liveCountdownView.findViewById(R.id.live_seconds);
        // Each overlay is appended at the end, so later ones draw on top. controllerView is added
        // last and sits above the loading view, live countdown, cover, settings panel, gesture
        // overlay and toast.
        addView(frameLayout, getChildCount());
        addView(this.gestureView, getChildCount());
        addView(this.moreContainer, getChildCount());
        addView(this.coverView, getChildCount());
        addView(this.liveCountdownView, getChildCount());
        addView(this.loadingView, getChildCount());
        addView(this.controllerView, getChildCount());
        bindViews();
        resetPanels();
        // When FeatureFlags reports flag 0 enabled, the share button starts hidden, and
        // setShareVisible keeps it hidden.
        if (FeatureFlags.isEnabled(0)) {
            this.shareView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the slide-out animation for the top or bottom edge with an accelerating interpolator,
     * starting now.
     */
    private Animation createExitAnimation(Context context, boolean top) {
        Animation animation;
        if (top) {
            animation = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_top);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_bottom);
        }
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(SystemClock.uptimeMillis());
        return animation;
    }

    /**
     * Returns an empty VideoHistory when no store is open, when the URL has no entry (Gson gives
     * null for an empty string), or when parsing fails. Callers therefore never receive null.
     */
    private VideoHistory getHistory(String videoUrl) {
        VideoHistory videoHistory = new VideoHistory();
        if (this.historyStore == null) {
            return videoHistory;
        }
        try {
            VideoHistory storedHistory = new Gson().fromJson(this.historyStore.getString(videoUrl, ""), VideoHistory.class);
            return storedHistory != null ? storedHistory : videoHistory;
        } catch (Exception e) {
            e.printStackTrace();
            return videoHistory;
        }
    }

    private void selectDefinition(int index) {
        // Ignored when the index is unchanged or no listener is set. Otherwise the panel closes,
        // the listener is told the new index, playback pauses without a toast, and the loading
        // overlay is shown until the player reports ready again.
        if (this.definitionIndex != index && this.playbackListener != null) {
            setMorePanelVisibility(View.GONE);
            this.definitionIndex = index;
            this.playbackListener.onDefinitionChanged(this.definitionIndex);
            pausePlayback(false);
            setLoadingVisibility(View.VISIBLE);
            updateDefinitionText();
        }
    }

    private void selectDefinitionView(int index) {
        // Maps 0 to original, 1 to full HD, 2 to HD and 3 to SD; any other value, including
        // out-of-range ones, selects normal.
        Preconditions.checkArgument(this.definitionNormalView != null && this.definitionSdView != null && this.definitionHdView != null && this.definitionFhdView != null && this.definitionOriginalView != null);
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        this.selectedDefinitionView = this.definitionNormalView;
                    } else {
                        this.selectedDefinitionView = this.definitionSdView;
                    }
                } else {
                    this.selectedDefinitionView = this.definitionHdView;
                }
            } else {
                this.selectedDefinitionView = this.definitionFhdView;
            }
        } else {
            this.selectedDefinitionView = this.definitionOriginalView;
        }
    }

    /**
     * The short codes come from getDefinitionLabel(false) and depend on liveDefinitionMode.
     */
    public String getShortDefinitionLabel() {
        return getDefinitionLabel(false);
    }

    @Override
    public void onOrientationChanged(int orientation, OrientationHelper.OrientationType direction) {
        AppLog.d(this.TAG, "--onOrientationChanged ---- direction：" + direction);
        // Sensor changes are ignored while orientation is locked. A portrait or reverse-portrait
        // direction returns to portrait unless the controls are locked. Any other direction goes
        // to fullscreen, and the helper's orientation value is passed straight through as the
        // requested Activity orientation.
        if (!this.orientationLocked) {
            if (direction == OrientationHelper.OrientationType.PORTRAIT || direction == OrientationHelper.OrientationType.REVERSE_PORTRAIT) {
                if (!this.locked) {
                    setPortraitOrientation(true);
                }
            } else {
                setOrientation(orientation, true);
            }
        }
    }

    /**
     * Only hides, and uses INVISIBLE so the bar keeps its space; false leaves the label as it is.
     */
    public void setDefinitionHidden(boolean hidden) {
        if (this.definitionText != null && hidden) {
            this.definitionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the factory cached by the constructor once it exists; otherwise it builds a new one.
     */
    public DataSource.Factory getDataSourceFactory() {
        return createDataSourceFactory(getContext());
    }

    private void setPortraitOrientation(boolean isShow) {
        // While orientation is locked, the fullscreen button for the current mode (live or normal)
        // is hidden. true then requests portrait with the portrait layout, and
        // false requests landscape with the fullscreen layout.
        Preconditions.checkArgument(this.fullscreenView != null && this.fullscreenLiveView != null);
        if (this.liveMode) {
            if (this.orientationLocked && this.fullscreenLiveView.getVisibility() == VISIBLE) {
                this.fullscreenLiveView.setVisibility(View.GONE);
            }
        } else if (this.orientationLocked && this.fullscreenView.getVisibility() == VISIBLE) {
            this.fullscreenView.setVisibility(View.GONE);
        }
        setOrientation(isShow ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, !isShow);
    }

    /**
     * full gives the display label; the short form gives a code. In liveDefinitionMode the short
     * codes shift down one tier: index 1 gives "hd" instead of "fhd", index 2 gives "sd" instead
     * of "hd", and index 3 gives "bd" instead of "sd". Index 0 is "od" in both modes, and any
     * index outside 0 to 3 gives "ld".
     */
    public String getDefinitionLabel(boolean full) {
        if (this.definitionIndex != 0) {
            if (this.definitionIndex != 1) {
                if (this.definitionIndex != 2) {
                    if (this.definitionIndex != 3) {
                        if (!full) {
                            return "ld";
                        }
                        return "普清";
                    }
                    if (full) {
                        return "标清";
                    }
                    if (this.liveDefinitionMode) {
                        return "bd";
                    }
                    return "sd";
                }
                if (full) {
                    return "高清";
                }
                if (this.liveDefinitionMode) {
                    return "sd";
                }
                return "hd";
            } else if (full) {
                return "超清";
            } else {
                if (this.liveDefinitionMode) {
                    return "hd";
                }
                return "fhd";
            }
        } else if (full) {
            return "原画";
        } else {
            return "od";
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getPosition() {
        if (this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * On a real change with a helper present, the view is put into fullscreen landscape and sensor
     * rotation is turned off. Both happen whichever way the flag changes.
     */
    public ExoVideoView setOrientationLocked(boolean orientationLocked) {
        if (this.orientationLocked != orientationLocked && this.orientationHelper != null) {
            this.orientationLocked = orientationLocked;
            setPortraitOrientation(false);
            this.orientationHelper.disable();
        }
        return this;
    }

    /**
     * When no record exists yet, a new empty one is returned without being stored; saveHistory
     * assigns the result to currentHistory.
     */
    public VideoHistory getCurrentHistory() {
        return this.currentHistory == null ? new VideoHistory() : this.currentHistory;
    }

    /**
     * Showing is overridden by feature flag 0, which keeps the button hidden.
     */
    public ExoVideoView setShareVisible(boolean isShow) {
        Preconditions.checkArgument(this.shareView != null);
        if (isShow) {
            if (FeatureFlags.isEnabled(0)) {
                this.shareView.setVisibility(View.GONE);
            } else {
                this.shareView.setVisibility(View.VISIBLE);
            }
        } else {
            this.shareView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * hasCover is set only for a non-empty URL with a cover view present; loadUri uses it to
     * decide whether to show the cover.
     */
    public ExoVideoView setCoverUrl(String imgUrl) {
        if (!(this.coverImage == null || TextUtils.isEmpty(imgUrl))) {
            this.coverImage.setImageUrl(imgUrl, App.imageLoader);
            this.hasCover = true;
        }
        return this;
    }

    /**
     * Updates the label and the highlighted option without notifying the listener, unlike
     * selectDefinition.
     */
    public ExoVideoView setDefinition(int definition) {
        if (this.definitionIndex != definition) {
            this.definitionIndex = definition;
            updateDefinitionText();
            updateDefinitionSelection();
        }
        return this;
    }

    /**
     * Reads the state straight from the player; the values are compared against the Player.STATE_
     * constants across this class.
     */
    public int getPlaybackState() {
        Preconditions.checkArgument(this.player != null);
        return this.player.getPlaybackState();
    }

    public boolean isFullscreen() {
        return isLandscape();
    }

    /**
     * Hidden uses GONE, so the button gives up its space.
     */
    public ExoVideoView setDownloadVisible(boolean visible) {
        Preconditions.checkArgument(this.downloadButton != null);
        if (visible) {
            this.downloadButton.setVisibility(View.VISIBLE);
            return this;
        }
        this.downloadButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Returns true when the gesture was consumed. For a seek it returns false when there is no
     * player or the duration is not positive (ExoPlayer reports an unknown duration as a negative
     * value). With no mode set it returns true without doing anything.
     */
    private boolean handleGesture(float distanceX, float distanceY) {
        float delta;
        if (this.gestureMode == GestureMode.Volume) {
            delta = distanceY;
        } else if (this.gestureMode != GestureMode.Brightness) {
            if (this.gestureMode != GestureMode.SeekToForwardOrBackward) {
                return true;
            }
            if (this.player == null) {
                return false;
            }
            // GestureDetector reports distance as previous minus current position, so a drag to
            // the right gives a negative distanceX and the sign is flipped to move forward. With
            // width 1000 and duration 600000, moving 10 px right gives ratio -0.01 and an offset
            // of +6000 ms.
            float ratio = distanceX / ((float) getWidth());
            long duration = this.player.getDuration();
            if (duration <= 0) {
                return false;
            }
            // During a drag the offset builds on the last seekTarget rather than the player
            // position, because no seek has happened yet.
            long currentPosition = !this.seeking ? this.player.getCurrentPosition() : this.seekTarget;
            int offset = (int) (duration * ratio * -1.0F);
            long target = currentPosition + offset;
            // The target is clamped to 0 at the start. When the duration exceeds 1000 ms it is
            // also held 1000 ms before the end, so a drag to the end does not land on the ended
            // state.
            if (target < 0) {
                target = 0;
            } else if (duration > 1000 && target > duration - 1000) {
                target = duration - 1000;
            }
            this.seeking = true;
            this.seekTarget = target;
            showGestureOverlay(offset > 0 ? R.drawable.exo_icon_fastforward : R.drawable.exo_icon_rewind, target, true);
            return true;
        } else {
            delta = distanceY;
        }
        // Vertical distance is positive when the finger moves up, so upward drags increase both
        // volume and brightness.
        float height = delta / ((float) getHeight());
        if (this.gestureMode == GestureMode.Volume) {
            // The change is maxVolume × (distance / height) × 100 × 0.4 percentage points. With
            // maxVolume 15 and a 20 px upward move on a 2000 px view, the volume rises by 6
            // points. The result is clamped to 0–100.
            float volume = this.currentVolume + (((float) this.maxVolume) * height * 100.0f * 0.4f);
            this.currentVolume = volume;
            float clampedVolume = this.currentVolume;
            if (clampedVolume < 0.0f) {
                this.currentVolume = 0.0f;
            } else if (clampedVolume > 100.0f) {
                this.currentVolume = 100.0f;
            }
            // Converts the percentage back to a stream level by truncation; at maxVolume 15, 46%
            // becomes level 6.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((this.currentVolume * ((float) this.maxVolume)) / 100.0f), 0);
            showGestureOverlay(this.currentVolume == 0.0f ? R.drawable.exo_ic_volume_mute : R.drawable.exo_ic_volume, (long) this.currentVolume, false);
        } else {
            // Brightness moves three times the height fraction: a 20 px upward move on a 2000 px
            // view adds 0.03. It is clamped to 0.01–1, so the window never goes fully dark, and is
            // applied to the Activity window only.
            float brightness = this.windowParams.screenBrightness + (3.0f * height);
            if (brightness < 0.01d) {
                brightness = 0.01f;
            } else if (brightness > 1.0f) {
                brightness = 1.0f;
            }
            this.windowParams.screenBrightness = brightness;
            ((Activity) this.context).getWindow().setAttributes(this.windowParams);
            showGestureOverlay(R.drawable.exo_ic_sunny, (long) (this.windowParams.screenBrightness * 100.0f), false);
        }
        return true;
    }

    /**
     * Empty text or a missing label leaves the current title unchanged.
     */
    public ExoVideoView setTitle(CharSequence charSequence) {
        if (!(TextUtils.isEmpty(charSequence) || this.titleText == null)) {
            this.titleText.setText(charSequence);
        }
        return this;
    }

    /**
     * Affects only the short codes returned by getDefinitionLabel(false).
     */
    public ExoVideoView setLiveDefinitionMode(boolean liveDefinitionMode) {
        if (this.liveDefinitionMode != liveDefinitionMode) {
            this.liveDefinitionMode = liveDefinitionMode;
        }
        return this;
    }

    public void setVideoId(String id) {
    }

    public boolean isLocked() {
        return this.locked;
    }

    @Override
    public void showController() {
        super.showController();
    }

    /**
     * A player becoming ready to play while the network-layout panel is visible is paused at once
     * without a toast, so playback waits for that panel to be dismissed.
     */
    @Override
    // PlaybackState方法监听
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && this.controllerView != null && this.controllerView.getVisibility() == VISIBLE) {
            pausePlayback(false);
        }
        if (playbackState != Player.STATE_IDLE) {
            // STATE_BUFFERING shows the loading overlay, which also starts the speed refresh, and
            // reports BUFFERING.
            if (playbackState == Player.STATE_BUFFERING) {
                setLoadingVisibility(VISIBLE);
                if (this.playbackListener != null) {
                    this.playbackListener.onPlaybackStateChanged(PlaybackState.BUFFERING);
                }
            } else if (playbackState == Player.STATE_READY) {
                // STATE_READY re-enables gestures, which STATE_IDLE disabled, and hides the loading
                // overlay. When playWhenReady is true, the cover and any toast are hidden and
                // PLAYING is reported; otherwise PAUSE is reported.
                if (!this.gestureEnabled) {
                    setGestureEnabled(true);
                }
                setLoadingVisibility(GONE);
                if (this.handler != null && playWhenReady && isToastShowing()) {
                    this.handler.obtainMessage(4).sendToTarget();
                }
                if (playWhenReady) {
                    setCoverVisibility(GONE);
                    this.handler.obtainMessage(4).sendToTarget();
                    if (this.playbackListener != null) {
                        this.playbackListener.onPlaybackStateChanged(PlaybackState.PLAYING);
                    }
                } else {
                    if (this.playbackListener != null) {
                        this.playbackListener.onPlaybackStateChanged(PlaybackState.PAUSE);
                    }
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // With ignoreFirstEnd set, one ended report is dropped and the flag cleared. Later
                // ones save history, show the replay or live end screen and report ENDED.
                if (this.ignoreFirstEnd) {
                    this.ignoreFirstEnd = false;
                    return;
                }
                saveHistory();
                showEndState();
                if (this.playbackListener != null) {
                    this.playbackListener.onPlaybackStateChanged(PlaybackState.ENDED);
                }
            }
        } else {
            // STATE_IDLE disables gestures so drags do nothing before media is prepared, and
            // reports IDLE.
            setGestureEnabled(false);
            if (this.playbackListener != null) {
                this.playbackListener.onPlaybackStateChanged(PlaybackState.IDLE);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        setLoadingVisibility(GONE);
        hideGestureOverlay();
        showError(exoPlaybackException.type);
    }

    /**
     * Loads without autoplay; the cover prompt is shown and playback waits for a tap.
     */
    public void loadVideo(String videoUrl, Long position, CharSequence title) {
        loadVideo(videoUrl, title, position, false);
    }

    /**
     * Same as the three-argument form with no start position.
     */
    public void loadVideo(String urlString, CharSequence title) {
        loadVideo(urlString, null, title);
    }

    /**
     * Loads and starts playing, with the stored history position taking precedence when history is
     * enabled.
     */
    public void loadAndPlay(String videoUrl, CharSequence title, Long position) {
        loadVideo(videoUrl, title, position, true);
    }

    /**
     * Requires a player and Handler; otherwise nothing happens. A null URI shows error 4.
     * Otherwise any toast is hidden, the cover is shown if one was set, and the URI and title are
     * recorded before the media source is passed to the player, so saveHistory and getVideoUrl see
     * the new video.
     */
    public void loadUri(Uri uri, CharSequence title, Long position, boolean autoPlay) {
        if (this.player != null && this.handler != null) {
            if (uri == null) {
                showError(4);
                return;
            }
            this.handler.obtainMessage(4).sendToTarget();
            setCoverVisibility(this.hasCover ? VISIBLE : GONE);
            this.videoUri = uri;
            setTitle(title);
            this.player.prepare(new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri)));
            // An explicit start position is applied only when it is greater than 0; null or 0
            // starts from the beginning.
            if (position != null && position > 0) {
                this.player.seekTo(position);
            }
            if (autoPlay) {
                // With autoplay and history enabled, the stored progress is read and sought to
                // after the explicit position, so it replaces any position passed in.
                if (this.historyEnabled) {
                    this.player.seekTo(getHistory(uri.toString()).getProgress());
                }
                play();
                return;
            }
            // Without autoplay the cover prompt is shown; tapping it calls onCoverToastClick and
            // play().
            showCoverToast();
        }
    }

    public void loadVideo(String urlString, CharSequence title, Long position, boolean autoPlay) {
        if (this.dataSourceFactory != null && this.player != null) {
            // A null or empty URL shows error 3 and loads nothing.
            if (TextUtils.isEmpty(urlString)) {
                showError(3);
                return;
            }
            // The URL is parsed as given, escapes and "+" included, so an encoded query stays
            // intact.
            loadUri(Uri.parse(urlString), title, position, autoPlay);
        }
    }

    private void setOrientation(int requestedOrientation, boolean landscape) {
        Preconditions.checkArgument(this.lockView != null && this.fullscreenView != null && this.activity != null && this.statusBar != null && this.fullscreenLiveView != null);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Width is always set to match_parent. The first height seen is remembered in
        // originalHeight so returning to portrait can restore the embedded size after landscape
        // sets it to match_parent.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (this.originalHeight <= 0) {
            this.originalHeight = layoutParams.height;
        }
        this.loadingStatusBar.setVisibility(landscape ? VISIBLE : GONE);
        // Landscape shows the back buttons and lock, marks the fullscreen button, fills the
        // parent, keeps the screen on, goes immersive, requests the given orientation and reports
        // LANDSCAPE to the listener.
        if (landscape) {
            showBackButtons();
            this.lockView.setVisibility(VISIBLE);
            if (this.liveMode) {
                this.fullscreenLiveView.setSelected(true);
            } else {
                this.fullscreenView.setSelected(true);
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setImmersive();
            this.activity.setRequestedOrientation(requestedOrientation);
            this.statusBar.setVisibility(VISIBLE);
            if (this.playbackListener != null) {
                this.playbackListener.onOrientationChanged(OrientationHelper.OrientationType.LANDSCAPE);
                return;
            }
            return;
        }
        // Portrait re-applies disabled back buttons, hides the lock, restores the remembered
        // height, lets the screen sleep, clears FLAG_FULLSCREEN, requests the given orientation
        // and reports PORTRAIT.
        if (!this.backButtonsEnabled) {
            disableBackButtons();
        }
        this.lockView.setVisibility(GONE);
        if (this.liveMode) {
            this.fullscreenLiveView.setSelected(false);
        } else {
            this.fullscreenView.setSelected(false);
        }
        layoutParams.height = this.originalHeight;
        setLayoutParams(layoutParams);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullscreenFlag(true);
        this.activity.setRequestedOrientation(requestedOrientation);
        this.statusBar.setVisibility(GONE);
        if (this.playbackListener != null) {
            this.playbackListener.onOrientationChanged(OrientationHelper.OrientationType.PORTRAIT);
        }
    }

    private void showPanel(int visibility, PanelType panelType) {
        // VISIBLE hides all three sub-containers, refreshes the highlight for the chosen type,
        // shows just that container and hides the main controls while the panel slides in. Any
        // other value calls hideController(), shows the controls again and slides the panel out.
        // The panel's visibility is set last in both cases.
        Preconditions.checkArgument(this.moreContainer != null && this.context != null && this.ratioContainer != null);
        if (visibility == VISIBLE) {
            this.ratioContainer.setVisibility(View.GONE);
            this.speedContainer.setVisibility(View.GONE);
            this.definitionContainer.setVisibility(View.GONE);
            if (panelType == PanelType.DEFINITION) {
                updateDefinitionSelection();
                this.definitionContainer.setVisibility(View.VISIBLE);
            } else if (panelType == PanelType.SPEED) {
                updateSpeedSelectedView();
                this.speedContainer.setVisibility(View.VISIBLE);
            } else {
                this.ratioContainer.setVisibility(View.VISIBLE);
            }
            hideControls();
            this.moreContainer.setAnimation(AnimationUtils.makeInAnimation(this.context, false));
        } else {
            hideController();
            showControls();
            this.moreContainer.setAnimation(AnimationUtils.makeOutAnimation(this.context, true));
        }
        this.moreContainer.setVisibility(visibility);
    }

    /**
     * Hides any toast so the two overlays do not overlap. In time mode it shows the seek target
     * and total duration as formatted text. Otherwise it shows the value on the seek bar, whose
     * maximum of 100 was set in the constructor, so volume and brightness are passed as
     * percentages.
     */
    private void showGestureOverlay(int iconRes, long value, boolean showTime) {
        if (this.gestureView != null) {
            if (isToastShowing()) {
                this.toastPanel.setVisibility(View.GONE);
            }
            Preconditions.checkArgument(this.gestureTextContainer != null && this.gestureSeekBar != null && this.gestureIcon != null);
            this.gestureTextContainer.setVisibility(showTime ? View.VISIBLE : View.GONE);
            this.gestureSeekBar.setVisibility(showTime ? View.GONE : View.VISIBLE);
            if (showTime) {
                Preconditions.checkArgument(this.gesturePositionText != null && this.gestureDurationText != null);
                this.gesturePositionText.setVisibility(View.VISIBLE);
                this.gesturePositionText.setText(Util.getStringForTime(this.formatBuilder, this.formatter, value));
                this.gestureDurationText.setVisibility(VISIBLE);
                this.gestureDurationText.setText(Util.getStringForTime(this.formatBuilder, this.formatter, this.player.getDuration()));
            } else {
                this.gestureSeekBar.setProgress((int) value);
            }
            this.gestureIcon.setVisibility(VISIBLE);
            this.gestureIcon.setImageResource(iconRes);
            this.gestureView.setVisibility(VISIBLE);
        }
    }

    /**
     * Duration 0: the toast stays until tapped or hidden elsewhere.
     */
    public void showToast(int iconRes, CharSequence text, View.OnClickListener onClickListener) {
        showToast(iconRes, text, 0L, onClickListener);
    }

    /**
     * No tap action: tapping this toast leaves it on screen.
     */
    public void showToast(int iconRes, CharSequence text, long duration) {
        showToast(iconRes, text, duration, null);
    }

    /**
     * Needs the toast views and Handler; otherwise nothing is shown. An iconRes of 0 hides the
     * icon.
     */
    public void showToast(int iconRes, CharSequence text, long duration, View.OnClickListener listener) {
        if (this.toastPanel != null && this.toastIcon != null && this.toastText != null && this.handler != null) {
            this.toastPanel.setVisibility(VISIBLE);
            if (iconRes == 0) {
                this.toastIcon.setVisibility(GONE);
            } else {
                this.toastIcon.setImageResource(iconRes);
                this.toastIcon.setVisibility(VISIBLE);
            }
            // Text containing the default replay message gets yellow, 1.1× styling on its first 14
            // characters, which is the length of that message.
            if (text.toString().contains("视频已播放完成，点击重新播放")) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                spannableStringBuilder.setSpan(new RelativeSizeSpan(1.1f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.toastText.setText(spannableStringBuilder);
            } else {
                this.toastText.setText(text);
            }
            // A pending delayed hide from an earlier toast is cancelled first, so it cannot close
            // this one early. A delay is scheduled only for a positive duration.
            this.handler.removeMessages(4);
            if (duration > 0) {
                this.handler.sendEmptyMessageDelayed(4, duration);
            }
            // A tap runs the listener and then hides the toast; with no listener the tap does
            // nothing and the toast stays.
            this.toastPanel.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onClick(view1);
                    ExoVideoView.this.handler.obtainMessage(4).sendToTarget();
                }
            });
        }
    }

    /**
     * Reads the system brightness setting on its 0 to 255 scale and returns 0 if it cannot be
     * read.
     */
    private int getScreenBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads the slide-in animation for the top or bottom edge, mirroring createExitAnimation.
     */
    private Animation createEnterAnimation(Context context, boolean top) {
        Animation animation;
        if (top) {
            animation = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_top);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_bottom);
        }
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartTime(SystemClock.uptimeMillis());
        return animation;
    }

    /**
     * Returns the cached factory once the field is set. During construction the field is still
     * null, so the first call builds the default factory with the user-agent string from
     * Util.
     */
    private DataSource.Factory createDataSourceFactory(Context context) {
        if (this.dataSourceFactory != null) {
            return this.dataSourceFactory;
        }
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.example.app"));
    }

    public ExoVideoView setScaleMode(ScaleMode scaleMode) {
        // Ignored when the mode is unchanged; otherwise the highlight moves to the matching frame
        // option and its resize mode is passed to setResizeMode.
        if (this.scaleMode != scaleMode) {
            this.scaleMode = scaleMode;
            this.selectedFrameView.setSelected(false);
            if (scaleMode == ScaleMode.FILL) {
                this.selectedFrameView = this.frameFixXYView;
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            } else if (scaleMode == ScaleMode.CENTER) {
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                this.selectedFrameView = this.frameCenterCropView;
            } else {
                this.selectedFrameView = this.frameDefaultView;
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }
            this.selectedFrameView.setSelected(true);
        }
        return this;
    }

    @SuppressLint({"SetTextI18n"})
    public void updateLiveCountdown(long[] diffTime) {
        // The first call switches the view into countdown mode, and liveSetupPending prevents
        // repeating it. That call hides any toast, stops sensor rotation, enables live definition
        // labels and shows the countdown overlay with its back button.
        if (this.liveSetupPending) {
            if (this.toastPanel.getVisibility() == VISIBLE) {
                this.handler.obtainMessage(4).sendToTarget();
            }
            if (this.orientationHelper != null) {
                this.orientationHelper.disable();
            }
            this.liveDefinitionMode = true;
            this.liveCountdownView.setVisibility(VISIBLE);
            this.liveReplayTip.setVisibility(GONE);
            this.liveStartTip.setText("距直播开始还有");
            this.liveStartTip.setVisibility(VISIBLE);
            this.liveCountdownContainer.setVisibility(VISIBLE);
            this.liveBackButton.setVisibility(VISIBLE);
            this.liveSetupPending = false;
        }
        // A four-element array is read as days, hours, minutes and seconds. Anything else,
        // including null, replaces the tip with the "no time received" text and hides the digits.
        if (diffTime != null && diffTime.length == 4) {
            this.orientationHelper.disable();
            this.liveDayText.setText(diffTime[0] + "天");
            this.liveHourText.setText(diffTime[1] + "时");
            this.liveMinuteText.setText(diffTime[2] + "分");
            this.liveSecondsText.setText(diffTime[3] + "秒");
            return;
        }
        this.liveStartTip.setText("未获取时间");
        this.liveCountdownContainer.setVisibility(GONE);
    }

    /**
     * Applies the speed without a toast; the selected option is updated directly.
     */
    public ExoVideoView setPlaybackSpeed(float speed) {
        applyPlaybackSpeed(speed, false);
        return this;
    }

    @SuppressLint({"SetTextI18n"})
    private void applyPlaybackSpeed(float speed, boolean showToast) {
        // A request matching the current speed, or made with no player, is ignored. The comparison
        // uses the raw value, so a current 1.25 with a request of 1.1 still runs and snaps back to
        // 1.25.
        if (this.playbackSpeed != speed && this.player != null) {
            setMorePanelVisibility(GONE);
            float snappedSpeed;
            // Snap the requested speed to the nearest supported step above it
            if (speed >= 0.0f && speed <= 0.5d) {
                snappedSpeed = 0.5f;
            } else if (speed > 0.5d && speed <= 0.75d) {
                snappedSpeed = 0.75f;
            } else if (speed > 0.75d && speed <= 1.0d) {
                snappedSpeed = 1.0f;
            } else if (speed > 1.0d && speed <= 1.25d) {
                snappedSpeed = 1.25f;
            } else if (speed > 1.25d && speed <= 1.5d) {
                snappedSpeed = 1.5f;
            } else if (speed > 1.5d && speed <= 1.75d) {
                snappedSpeed = 1.75f;
            } else if (speed > 1.75d && speed <= 2.0d) {
                snappedSpeed = 2.0f;
            } else {
                snappedSpeed = 1.0f;
            }
            this.playbackSpeed = snappedSpeed;
            this.player.setPlaybackParameters(new PlaybackParameters(this.playbackSpeed));
            // The speed button is highlighted for any speed other than 1.0, and its label reads
            // like "1.25X".
            this.speedText.setSelected(this.playbackSpeed != 1.0f);
            this.speedText.setText(this.playbackSpeed + "X");
            // With a toast the method returns before updateSpeedSelectedView; the highlight is
            // recalculated when the speed panel next opens.
            if (showToast) {
                showToast(R.drawable.exo_ic_speed, "倍速播放已调整为" + this.playbackSpeed + "倍", 1500L);
                return;
            }
            updateSpeedSelectedView();
        }
    }

    /**
     * The listener may be null; every call site checks for null first.
     */
    public ExoVideoView setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
        return this;
    }

    /**
     * Used by showEndState as the replay toast text. Text that contains the default message still
     * gets the 14-character highlight.
     */
    public ExoVideoView setReplayText(CharSequence replayText) {
        this.replayText = replayText;
        return this;
    }

    private String TAG;

    private View gestureView;

    private View gestureTextContainer;

    /**
     * The panel inflated from the network layout; it holds the play button and is shown or hidden
     * from onNetworkChange.
     */
    private View controllerView;

    private View coverView;

    /**
     * Serves as both the pre-live countdown and the live end screen, depending on which tips
     * showEndState or updateLiveCountdown reveal.
     */
    private View liveCountdownView;

    private View liveReplayTip;

    private View coverBackButton;

    private ImageView downloadButton;

    private View shareView;

    private View fullscreenView;

    private View fullscreenLiveView;

    private View lockView;

    private TextView speedText;

    private TextView definitionText;

    private TextView definitionLiveText;

    private View statusBar;

    private View topContainer;

    private View bottomContainer;

    private View frameDefaultView;

    private TextView titleText;

    private View loadingView;

    /**
     * Shared by the error, pause, replay and notice toasts; only one message shows at a time, and
     * Handler message 4 hides it.
     */
    private View toastPanel;

    private ImageView toastIcon;

    private TextView toastText;

    private View playButton;

    private View controllerStatusBar;

    private View controllerBackButton;

    private AppCompatSeekBar gestureSeekBar;

    private ImageView gestureIcon;

    private TextView gesturePositionText;

    private TextView gestureDurationText;

    private TextView liveHourText;

    private TextView liveMinuteText;

    private TextView liveSecondsText;

    private View bottomView;

    private View liveCountdownContainer;

    private TextView liveStartTip;

    private TextView liveDayText;

    private TextView loadingSpeedText;

    private View loadingStatusBar;

    private View loadingBackButton;

    private View liveBackButton;

    private NetworkImageView coverImage;

    private View coverToastView;

    private View backButton;

    private Context context;

    /**
     * The same object as context, cast once; window flags, orientation and brightness are applied
     * to it.
     */
    private Activity activity;

    private SimpleExoPlayer player;

    /**
     * Built in the constructor and returned by getDataSourceFactory from then on.
     */
    private DataSource.Factory dataSourceFactory;

    private GestureDetector gestureDetector;

    private OrientationHelper orientationHelper;

    /**
     * Reused buffer and Formatter for Util time strings in the gesture overlay, so no new
     * formatter is created per scroll event.
     */
    private StringBuilder formatBuilder;

    private Formatter formatter;

    private AudioManager audioManager;

    private PlaybackListener playbackListener;

    /**
     * Height of the view before its first landscape switch; 0 until setOrientation captures it,
     * and restored when returning to portrait.
     */
    private int originalHeight;

    private CharSequence replayText;

    /**
     * Control lock from the lock button: blocks gestures and sensor-driven return to portrait.
     */
    private boolean locked;

    /**
     * Separate from locked; when true, sensor rotation is ignored and back closes the screen even
     * in landscape.
     */
    private boolean orientationLocked;

    private boolean gestureEnabled;

    /**
     * True while a horizontal drag has chosen a seek target that onTouchEvent has not yet applied.
     */
    private boolean seeking;

    /**
     * Pending seek position in milliseconds, clamped by handleGesture and applied on finger
     * release.
     */
    private long seekTarget;

    /**
     * Set by onNetworkChange; starts false, so network-only controls ignore taps until the first
     * network report.
     */
    private boolean networkAvailable;

    private boolean wifi;

    private NetWorkReceiver networkReceiver;

    private Uri videoUri;

    /**
     * True once setCoverUrl has loaded a non-empty URL; loadUri shows the cover only then.
     */
    private boolean hasCover;

    /**
     * Last record written by saveHistory; it keeps title and progress between saves.
     */
    private VideoHistory currentHistory;

    /**
     * Null until setHistoryEnabled opens it successfully; every history read and write checks for
     * that.
     */
    private PrefsUtil historyStore;

    private GestureMode gestureMode;

    /**
     * Maximum level of the music stream, read once in the constructor.
     */
    private int maxVolume;

    /**
     * Current volume as a 0–100 percentage, updated by volume gestures and converted back to a
     * stream level when applied.
     */
    private float currentVolume;

    /**
     * The Activity window's attributes; brightness gestures edit its screenBrightness and reapply
     * it to the window.
     */
    private WindowManager.LayoutParams windowParams;

    private ScaleMode scaleMode;

    private View definitionOriginalView;

    private View definitionFhdView;

    private View definitionHdView;

    /**
     * The highlighted definition option; initially the normal option, then kept in step with
     * definitionIndex.
     */
    private View selectedDefinitionView;

    private View definitionNormalView;

    private View definitionSdView;

    /**
     * Always one of the snapped steps from 0.5 to 2.0 after applyPlaybackSpeed, which
     * updateSpeedSelection relies on for exact matching.
     */
    private float playbackSpeed;

    private View selectedSpeedView;

    private View frameFixXYView;

    private View frameCenterCropView;

    private View selectedFrameView;

    private View bottomLiveView;

    /**
     * False after disableBackButtons; setOrientation re-hides the back buttons on each return to
     * portrait.
     */
    private boolean backButtonsEnabled;

    /**
     * The settings panel holding the speed, frame-ratio and definition containers; showPanel shows
     * one of them at a time.
     */
    private View moreContainer;

    private View speedContainer;

    private View speed05View;

    private View speed075View;

    private View speed1View;

    private View speed125View;

    private View speed15View;

    private View ratioContainer;

    private View definitionContainer;

    private boolean liveMode;

    /**
     * Chooses the live variants of the short definition codes; set by setLiveMode,
     * setLiveDefinitionMode and the first countdown update.
     */
    private boolean liveDefinitionMode;

    /**
     * True until the first updateLiveCountdown call has prepared the countdown overlay.
     */
    private boolean liveSetupPending;

    private View moreView;

    private View speed175View;

    private View speed2View;

    private boolean ignoreFirstEnd;

    /**
     * Selected definition from 0 (original) to 4 (normal); 4 counts as the default and leaves the
     * definition label unhighlighted.
     */
    private int definitionIndex;

    /**
     * Main-thread Handler shared by the toast hide (message 4), the delayed controls hide from
     * play() and progressRunnable; release() clears all of them.
     */
    private Handler handler;

    Runnable progressRunnable;

    /**
     * When true, playback resumes from stored progress on autoplay, and resetPanels hides the
     * download and definition controls.
     */
    private boolean historyEnabled;
}
