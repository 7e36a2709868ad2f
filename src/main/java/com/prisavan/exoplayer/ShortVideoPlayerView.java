/*
 * A video player view for short clips that wraps a PlayerView with its own overlays: a centered
 * toast, a gesture readout, a settings panel for speed, definition and frame scale, a cover image,
 * a loading screen and a non-WiFi prompt. The constructor inflates these overlays, stacks them
 * over the player and binds click handlers. After that, playUrl or playUri feed a URI to the
 * player, and play, pause and replay drive it. Player state, orientation and network callbacks and
 * touch gestures all update the same overlay views and shared flags such as locked, fullScreen and
 * networkConnected. Outward events go through an optional PlaybackListener, and pause, end and
 * release write a watch-history entry keyed by the video URL.
 */
package com.prisavan.exoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.tfking_institute.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Acts as its own click, player-event, orientation, controller-visibility and network listener, so
 * every callback lands in this one object and shares its fields. The hosting context must be an
 * Activity, because the constructor casts it to one for window attributes, orientation requests
 * and back navigation.
 */
public class ShortVideoPlayerView extends PlayerView implements View.OnClickListener, Player.EventListener,
        OrientationHelper.OrientationCallback, PlayerControlView.VisibilityListener, NetWorkReceiver.NetworkChangeListener {

    private Context context;
    private Activity activity;
    /**
     * Created by r0_2.a in the constructor and handed to setPlayer; every playback call below goes
     * through this one instance.
     */
    private SimpleExoPlayer player;
    /**
     * Built once in the constructor and reused afterwards, because createDataSourceFactory returns
     * the existing field whenever it is already set.
     */
    private DataSource.Factory dataSourceFactory;
    private final String logTag = ShortVideoPlayerView.class.getSimpleName();
    /**
     * Feeds onDoubleTap and onScroll in GestureListener; onTouchEvent only consults it while the
     * screen is not locked.
     */
    private GestureDetector gestureDetector;

    // UI references
    private View statusBar;
    private View toastView;
    private View loadingView;
    private View gestureView;
    private View loadingStatusBar, settingsPanel;
    private View fullscreenButton, moreButton, shareButton, backButton, lockButton;
    private View topContainer, networkBackButton, loadingBackButton;
    private View frameDefault, frameFillXY, frameCenterCrop, selectedFrameOption;
    private View speedContainer, frameContainer, definitionContainer;
    private View speed05Option, speed075Option, speed1Option, speed125Option, speed15Option, speed175Option, speed2Option;
    private View selectedSpeedOption;
    private View definitionOriginal, definitionFhd, definitionHd, definitionSd, definitionNormal;
    private View selectedDefinitionOption, networkView;
    private TextView speedText;
    private View bottomContainer;
    private View coverView, coverToast, coverBackButton;
    private View networkPlayButton, networkStatusBar;

    private TextView titleText, loadingSpeedText, toastText;
    private ImageView toastIcon;

    private View gestureTextContainer;
    private AppCompatSeekBar gestureSeekBar;
    private ImageView gestureIcon;
    private TextView gesturePositionText, gestureDurationText, definitionText;

    private NetworkImageView coverImage;

    private Uri videoUri;  //视频uri
    private PlaybackListener playbackListener;   //管理外部UI和视频状态变化
    /**
     * Accumulates across one drag while seeking is true and is applied to the player only when the
     * finger lifts.
     */
    private long seekTargetPosition;   //目标seek位置
    /**
     * Null until the first saveWatchHistory, which stores the object from getVideoHistory here so
     * later saves update the same entry.
     */
    private VideoHistory currentHistory;
    /**
     * The video_history store, opened by the constructor; saveWatchHistory writes only while this
     * is non-null.
     */
    private PrefsUtil preferenceStore;
    /**
     * Shared buffer, with the Formatter built on it, for Util.getStringForTime, so gesture time
     * labels reuse them instead of allocating on each scroll event.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Holds the window attributes whose screenBrightness the brightness gesture changes and writes
     * back to the window.
     */
    private WindowManager.LayoutParams params;   //用于window属性
    private AudioManager audioManager;         //用于控制音频
    private int maxVolume;                    //调节音量的最大值
    /**
     * Kept as a percentage from 0 to 100, not in stream units; it is converted to the stream range
     * only when the volume is actually set.
     */
    private float currentVolume;             //当前音量

    private float playbackSpeed = 1.0f;                           //播放速度
    /**
     * selectDefinitionView and getDefinitionLabel treat any value outside 0 to 4 the same as 4.
     */
    private int definitionIndex = 4;                              // 清晰度  0：原画； 1：超清； 2：高清； 3：标清； 4：普清
    /**
     * showToast highlights the replay prompt by looking for this exact text, so editing it also
     * changes whether that styling applies.
     */
    private CharSequence replayMessage = "视频已播放完成，点击重新播放";   // 重新播放提示

    private boolean locked = false;               // 界面是否锁定
    /**
     * Set only through setFullscreenMode; while true, orientation callbacks are ignored and the
     * back button always goes to the Activity.
     */
    private boolean fullScreen = false;           // 是否全屏状态
    private boolean gesturesEnabled = true;       // 是否允许滑动调整进度、屏幕亮度和音量
    private boolean seeking = false;              // 是否进行进度调整
    private boolean networkConnected = false;     // 网络是否链接上的标记
    private boolean hasCover = false;
    private boolean autoRestoreOrientation = true; //设置自动恢复页面
    /**
     * Lets the first STATE_ENDED report pass without saving history or showing the replay prompt;
     * it is cleared there and never set again, so only one end event per view is skipped.
     */
    private boolean skipFirstEnd = true;
    /**
     * Tracks the layout last applied by applyFullscreenLayout, which can differ from the device
     * configuration read by isLandscape; showSettingsTab uses it to decide whether the lock button
     * comes back.
     */
    private boolean landscape = false;

    /**
     * Captured from the layout params when a fullscreen layout is applied, so the portrait branch
     * can restore the embedded height.
     */
    private int originalHeight;                           // 原始高度
    /**
     * Fixed by onScroll at the start of a drag and reset to None on ACTION_UP or ACTION_CANCEL, so
     * one drag adjusts only one thing.
     */
    private TouchAction touchAction = TouchAction.None;  // 滑动状态
    private ScaleMode scaleMode = ScaleMode.DEFAULT;     // 画面大小模式 默认/拉伸/中心裁剪

    /**
     * Only message 4 is handled, and it hides the centered toast; showToast schedules it for timed
     * toasts and many state changes send it at once. Runnables for loading speed, gesture hiding
     * and control auto-hide are posted here too, so release clears them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4 && toastView != null) {   //消息4：隐藏居中提示
                toastView.setVisibility(GONE);
            }
        }
    };

    private NetWorkReceiver networkReceiver;

    /**
     * Started one second after the loading overlay appears and removed when it hides; it reposts
     * itself every second only while getPlaybackState() returns STATE_BUFFERING, so it stops on its
     * own once the state changes.
     */
    Runnable loadingSpeedUpdater = new Runnable() {
        @Override
        public void run() {   //加载状态下动态更新网速
            if(loadingSpeedText != null && networkReceiver!=null) {
                loadingSpeedText.setText(networkReceiver.getSpeedText());
            }
            if (getPlaybackState() == Player.STATE_BUFFERING) handler.postDelayed(this, 1000);  //缓冲中每隔1秒再次执行本runnable
        }
    };

    /**
     * Which quantity the current drag adjusts; chosen once per drag in GestureListener.onScroll.
     */
    public enum TouchAction{
        None,   //初始状态
        Volume,   //音频
        Brightness,   //亮度
        SeekToForwardOrBackward  //快进或后退
    }

    /**
     * Selects which frame option in the settings panel is marked and which resize mode setScaleMode
     * passes to setResizeMode: RESIZE_MODE_FIT for DEFAULT, RESIZE_MODE_FILL for FILL and
     * RESIZE_MODE_FIXED_HEIGHT for CENTER.
     */
    public enum ScaleMode {
        DEFAULT,
        FILL,
        CENTER
    }

    /**
     * Which container showSettingsTab reveals: the frame-ratio list, the definition list or the
     * speed list.
     */
    public enum SettingsTab {
        VIDEO_SETTING,
        DEFINITION,
        SPEED
    }

    public ShortVideoPlayerView(Context context) {
        this(context, null);
    }


    public ShortVideoPlayerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Builds the whole view: reads optional layout overrides, creates the player, data source
     * factory and listeners, captures brightness and volume, then inflates and stacks the
     * overlays. Order matters here, because the overlays must be inflated before bindViews
     * searches them, and hideOverlays runs last so the view starts with only the controls showing.
     */
    public ShortVideoPlayerView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        int gestureId = R.layout.short_video_layout_play_gesture;
        int loadingId = R.layout.short_video_layout_play_load;
        int toastId = R.layout.short_video_layout_play_toast;
        int networkId = R.layout.short_video_layout_play_network;
        // The styleable attributes select the gesture, loading, network and toast layouts;
        // any attribute that is not set keeps its default layout.
        if (attributeSet != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ExoVideoView, 0, 0);
            try {
                loadingId = a.getResourceId(R.styleable.ExoVideoView_loading_layout_id, R.layout.short_video_layout_play_load);
                toastId = a.getResourceId(R.styleable.ExoVideoView_toast_layout_id, R.layout.short_video_layout_play_toast);
                networkId = a.getResourceId(R.styleable.ExoVideoView_network_layout_id, R.layout.short_video_layout_play_network);
                gestureId = a.getResourceId(R.styleable.ExoVideoView_gesture_layout_id, R.layout.short_video_layout_play_gesture);
            } finally {
                a.recycle();
            }
        }
        this.context = context;
        activity = (Activity) this.context;
        player = new SimpleExoPlayer.Builder(this.context).build();
        dataSourceFactory = createDataSourceFactory(context);
        gestureDetector = new GestureDetector(this.context, new GestureListener());
        orientationListener = new OrientationHelper(this.context, this);
        orientationListener.enable();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        networkReceiver = new NetWorkReceiver(this.context, this); //网络状态监听
        preferenceStore = VideoHistory.getSharedPreferences(this.context, true);
        params = ((Activity) this.context).getWindow().getAttributes();
        // System brightness is stored as 0 to 255, so dividing by 255 gives the 0 to 1 window
        // value; for example 128 becomes about 0.5. This value reaches the window only once a
        // brightness gesture runs, and if the setting cannot be read getScreenBrightness returns 0
        // so it starts at 0.
        params.screenBrightness = getScreenBrightness( (Activity) this.context) / 255f;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Converts the stream level to a percentage; a stream at 7 of a maximum of 15 gives
            // about 46.7.
            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 100f;
        }
        setPlayer(player);

        player.addListener(this);

        setControllerVisibilityListener(this);

        // These controller views come from the PlayerView's own layout, so they can only be found
        // after super has inflated it.
        statusBar = findViewById(R.id.exo_status_bar);
        statusBar.setVisibility(GONE);
        topContainer = findViewById(R.id.exo_controller_top_container);

        bottomContainer = findViewById(R.id.exo_controller_bottom_container);
        findViewById(R.id.exo_bottom);
        findViewById(R.id.exo_bottom_live);

        titleText = (TextView) findViewById(R.id.exo_title_text);

        //视频加载时
        loadingView = FrameLayout.inflate(this.context, loadingId, null);
        // Clickable so that touches on the loading screen are consumed there and do not reach the
        // views beneath it.
        loadingView.setClickable(true);
        loadingSpeedText = (TextView) loadingView.findViewById(R.id.exo_loading_speed_text);

        //中央暂停、重播、恢复播放等提示
        View toastLayout = FrameLayout.inflate(this.context, toastId, null);
        toastView = toastLayout.findViewById(R.id.exo_toast);
        toastIcon = (ImageView) toastLayout.findViewById(R.id.exo_toast_icon_20dp);
        toastText = (TextView) toastLayout.findViewById(R.id.exo_toast_text);

        //手势调节播放提示
        gestureView = FrameLayout.inflate(this.context, gestureId, null);
        gestureTextContainer = gestureView.findViewById(R.id.exo_gesture_txt_container);
        gestureSeekBar = (AppCompatSeekBar) gestureView.findViewById(R.id.exo_gesture_seek);
        // Disabled so the user cannot drag it; it only mirrors volume or brightness on the 0 to
        // 100 scale set just below.
        gestureSeekBar.setEnabled(false);
        gestureSeekBar.setMax(100);
        gestureIcon = (ImageView) gestureView.findViewById(R.id.exo_gesture_icon);
        gesturePositionText = (TextView) gestureView.findViewById(R.id.exo_gesture_text_curposition);
        gestureDurationText = (TextView) gestureView.findViewById(R.id.exo_gesture_text_duration);

        //切换至非WIFI时的网络提示
        networkView = FrameLayout.inflate(this.context, networkId, null);
        // Clickable for the same reason as the loading screen, so the prompt blocks taps on the
        // player underneath.
        networkView.setClickable(true);

        //右下更多
        settingsPanel = FrameLayout.inflate(this.context, R.layout.short_video_layout_play_more, null);
        speedContainer = settingsPanel.findViewById(R.id.exo_speed_container);
        frameContainer = settingsPanel.findViewById(R.id.exo_frame_ratio);
        definitionContainer = settingsPanel.findViewById(R.id.exo_definition_container);

        //暂停显示视频封面
        coverView = FrameLayout.inflate(this.context, R.layout.short_video_layout_cover, null);
        coverView.setClickable(true);

        // Each overlay is appended after the existing children, so later ones draw on top: the
        // network prompt covers the loading screen, which covers the cover, and so on down to the
        // toast.
        addView(toastLayout, getChildCount());
        addView(gestureView, getChildCount());
        addView(settingsPanel, getChildCount());
        addView(coverView, getChildCount());
        addView(loadingView, getChildCount());
        addView(networkView, getChildCount());

        // Must run after the overlays exist, because it searches inside loadingView, networkView,
        // settingsPanel and coverView.
        bindViews();   //绑定UI组件

        hideOverlays();  //隐藏悬浮UI界面
    }

    //**************************************************绑定UI界面视图***********************************************************//
    private void bindViews() {  //一级UI界面
        // Each button is looked up once and wired to onClick only if the layout has it; onClick
        // then tells them apart by identity.
        backButton = findViewById(R.id.exo_back);   //返回键
        if (backButton != null) backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.exo_share);   //分享键
        if (shareButton != null) shareButton.setOnClickListener(this);

        moreButton = findViewById(R.id.exo_more);   //更多键
        if (moreButton != null) moreButton.setOnClickListener(this);

        fullscreenButton = findViewById(R.id.exo_fullscreen);   //全屏键
        if (fullscreenButton != null) fullscreenButton.setOnClickListener(this);

        lockButton = findViewById(R.id.exo_lock);   //锁屏键
        if (lockButton != null) lockButton.setOnClickListener(this);

        speedText = (TextView) findViewById(R.id.exo_speed);   //倍速键
        if (speedText != null) speedText.setOnClickListener(this);

        definitionText = (TextView) findViewById(R.id.exo_definition);   //清晰度键
        if (definitionText != null) definitionText.setOnClickListener(this);

        if (loadingView != null) {  //视频加载界面
            // Searched inside the overlay rather than through this view, because several overlays
            // reuse the ids exo_status_bar and exo_back and a lookup on this view would return
            // just one of them.
            loadingStatusBar = loadingView.findViewById(R.id.exo_status_bar);
            loadingBackButton = loadingView.findViewById(R.id.exo_back);
            if (loadingBackButton != null) loadingBackButton.setOnClickListener(this);
        }

        if (networkView != null) {  //切换至非WIFI网络
            networkStatusBar = networkView.findViewById(R.id.exo_status_bar);
            networkPlayButton = networkView.findViewById(R.id.exo_btn_play);
            if (networkPlayButton != null) networkPlayButton.setOnClickListener(this);
            networkBackButton = networkView.findViewById(R.id.exo_back);
            if (networkBackButton != null) networkBackButton.setOnClickListener(this);
        }

        if (settingsPanel != null) {  //二级UI
            frameDefault = settingsPanel.findViewById(R.id.exo_frame_default);
            // The default frame option starts as the marked one, matching the initial
            // ScaleMode.DEFAULT.
            selectedFrameOption = frameDefault;
            if (frameDefault != null) {
                selectedFrameOption.setSelected(true);
                frameDefault.setOnClickListener(this);
            }
            frameFillXY = settingsPanel.findViewById(R.id.exo_frame_fixXY);
            if (frameFillXY != null) frameFillXY.setOnClickListener(this);
            frameCenterCrop = settingsPanel.findViewById(R.id.exo_frame_centerCrop);
            if (frameCenterCrop != null) frameCenterCrop.setOnClickListener(this);
        }

        if (coverView != null) {   //封面显示界面
            coverImage = (NetworkImageView) coverView.findViewById(R.id.exo_video_cover);
            coverToast = coverView.findViewById(R.id.exo_toast);
            if (coverToast != null) coverToast.setOnClickListener(this);
            coverBackButton = coverView.findViewById(R.id.exo_back);
            if (coverBackButton != null) coverBackButton.setOnClickListener(this);
        }
        bindSpeedViews();  //绑定倍速控件
        bindDefinitionViews();  //绑定清晰度控件
    }

    private void bindSpeedViews() { //三级UI倍速选择界面

        // Requires the settings panel to be inflated, since every speed option lives inside it.
        Assertions.checkState(settingsPanel != null);

        speed05Option = settingsPanel.findViewById(R.id.exo_speed_0_5);
        if (speed05Option != null) speed05Option.setOnClickListener(this);
        speed075Option = settingsPanel.findViewById(R.id.exo_speed_0_75);
        if (speed075Option != null) speed075Option.setOnClickListener(this);
        speed1Option = settingsPanel.findViewById(R.id.exo_speed_1);
        // Speed 1 starts as the remembered selection, matching the initial playbackSpeed of 1.0;
        // it is only marked selected when the speed tab is first opened.
        selectedSpeedOption = speed1Option;
        if (speed1Option != null) speed1Option.setOnClickListener(this);
        speed125Option = settingsPanel.findViewById(R.id.exo_speed_1_25);
        if (speed125Option != null) speed125Option.setOnClickListener(this);
        speed15Option = settingsPanel.findViewById(R.id.exo_speed_1_5);
        if (speed15Option != null) speed15Option.setOnClickListener(this);
        speed175Option = settingsPanel.findViewById(R.id.exo_speed_1_75);
        if (speed175Option != null) speed175Option.setOnClickListener(this);
        speed2Option = settingsPanel.findViewById(R.id.exo_speed_2);
        if (speed2Option != null) speed2Option.setOnClickListener(this);
    }

    private void bindDefinitionViews() { //三级UI清晰度界面

        Assertions.checkState(settingsPanel != null);

        definitionOriginal = settingsPanel.findViewById(R.id.exo_definition_original_text);
        if (definitionOriginal != null) definitionOriginal.setOnClickListener(this);
        definitionFhd = settingsPanel.findViewById(R.id.exo_definition_fhd_text);
        if (definitionFhd != null) definitionFhd.setOnClickListener(this);
        definitionHd = settingsPanel.findViewById(R.id.exo_definition_hd_text);
        if (definitionHd != null) definitionHd.setOnClickListener(this);
        definitionSd = settingsPanel.findViewById(R.id.exo_definition_sd_text);
        if (definitionSd != null) definitionSd.setOnClickListener(this);
        definitionNormal = settingsPanel.findViewById(R.id.exo_definition_normal_text);
        // Normal definition is the starting selection because definitionIndex starts at 4.
        selectedDefinitionOption = definitionNormal;
        if (definitionNormal != null) definitionNormal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back buttons from the controller and from the network, loading and cover overlays share
        // one path in the else branch; every other view is matched in turn below.
        if (backButton != view && networkBackButton != view && loadingBackButton != view && coverBackButton != view) {
            // Share, speed and definition respond only while networkConnected is true; taps while
            // offline do nothing.
            if (shareButton == view && networkConnected) {   //分享
                if (playbackListener != null) playbackListener.onShareClicked();
            } else if (moreButton == view) {
                setSettingsVisible(View.VISIBLE);
            } else if (fullscreenButton == view) {
                toggleFullscreen();
            } else if (lockButton == view) {
                toggleLock();
            } else if (speedText == view && networkConnected) {
                showSettingsTab(View.VISIBLE, SettingsTab.SPEED);
            } else if (speed05Option == view) {
                setPlaybackSpeed(0.5f, true);
            } else if (speed075Option == view) {
                setPlaybackSpeed(0.75f, true);
            } else if (speed1Option == view) {
                setPlaybackSpeed(1.0f, true);
            } else if (speed125Option == view) {
                setPlaybackSpeed(1.25f, true);
            } else if (speed15Option == view) {
                setPlaybackSpeed(1.5f, true);
            } else if (speed175Option == view) {
                setPlaybackSpeed(1.75f, true);
            } else if (speed2Option == view) {
                setPlaybackSpeed(2.0f, true);
            } else if (definitionText == view) {
                if (networkConnected) showSettingsTab(View.VISIBLE, SettingsTab.DEFINITION);
            } else if (definitionOriginal == view) {
                changeDefinition(0);
            } else if (definitionFhd == view) {
                changeDefinition(1);
            } else if (definitionHd == view) {
                changeDefinition(2);
            } else if (definitionSd == view) {
                changeDefinition(3);
            } else if (definitionNormal == view) {
                changeDefinition(4);
            } else if (networkPlayButton == view) {   //非WIFI下继续播放
                updateNetworkOverlay(false);
                play();
            } else if (frameDefault == view) {
                setScaleMode(ScaleMode.DEFAULT);
                showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为默认", 1500);
            } else if (frameFillXY == view) {
                showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为满屏", 1500);
                setScaleMode(ScaleMode.FILL);
            } else if (frameCenterCrop == view) {
                showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为拉伸", 1500);
                setScaleMode(ScaleMode.CENTER);
            } else if (coverToast == view) {   //点击封面播放
                if (playbackListener != null) playbackListener.onCoverClicked();
                play();
            }
        } else {   //返回键：横屏时先退出全屏
            Assertions.checkState(context != null);
            // In landscape without forced fullscreen, back first returns to portrait instead of
            // leaving the screen; with fullScreen set by setFullscreenMode it always goes to the
            // Activity.
            if (!fullScreen && isLandscape()) {
                toggleFullscreen();
            } else {
                ((Activity) context).onBackPressed();
            }
        }
    }



    //************************************************动态控制界面视图*******************************************************//

    public void setCoverVisibility(int visibility) {   //显示或隐藏暂停显示视频封面界面
        if (coverView != null) coverView.setVisibility(visibility);
    }

    /**
     * Forces landscape fullscreen once: it applies the landscape layout and turns off orientation
     * tracking, after which onOrientationChanged returns early because fullScreen is true. Passing
     * the current value, or a null orientation listener, changes nothing.
     */
    public ShortVideoPlayerView setFullscreenMode(boolean fullscreen) {

        if (fullScreen != fullscreen && orientationListener != null) {
            fullScreen = fullscreen;
            // showPauseOverlay(false) requests orientation 0 and the landscape branch of
            // applyFullscreenLayout.
            showPauseOverlay(false);
            orientationListener.disable();
        }
        return this;
    }

    public ShortVideoPlayerView setShareVisible(boolean visible) {

        Assertions.checkState(shareButton != null);
        if (visible) {
            // Even when asked to show, the button stays hidden if FeatureFlags.isShareHidden(0)
            // returns true.
            if (FeatureFlags.isShareHidden(0)) {
                shareButton.setVisibility(GONE);
            } else {
                shareButton.setVisibility(VISIBLE);
            }
        } else {
            shareButton.setVisibility(GONE);
        }
        return this;
    }

    public ShortVideoPlayerView setCoverUrl(String url) {  //设置视频暂停封面url
        if (coverImage != null) {
            if (!TextUtils.isEmpty(url)) {
                // hasCover becomes true only for a non-empty URL; an empty one leaves the previous
                // image and flag as they were.
                coverImage.setImageUrl(url, App.imageLoader);  //显示暂停封面图片
                hasCover = true;
            }
        }
        return this;
    }

    /**
     * Only updates the remembered option reference; updateDefinitionSelection unmarks and marks
     * the views around this call.
     */
    private void selectDefinitionView(int index) {   //选择对应清晰度的文字

        Assertions.checkState(
                definitionNormal != null && definitionSd != null && definitionHd != null && definitionFhd != null
                        && definitionOriginal != null);

        switch (index) {
            case 4:
                selectedDefinitionOption = definitionNormal;
                break;
            case 3:
                selectedDefinitionOption = definitionSd;
                break;
            case 2:
                selectedDefinitionOption = definitionHd;
                break;
            case 1:
                selectedDefinitionOption = definitionFhd;
                break;
            case 0:
                selectedDefinitionOption = definitionOriginal;
                break;
            default:
                selectedDefinitionOption = definitionNormal;
                break;
        }
    }

    /**
     * forControl true gives the Chinese button label and false a short code such as ld or sd; an
     * index outside 0 to 4 gets the same pair as index 4.
     */
    public String getDefinitionLabel(boolean forControl) {   //获取清晰度名称

        switch (definitionIndex) {
            case 4:
                return forControl ? "普清" : "ld";
            case 3:
                return forControl ? "标清" : "sd";
            case 2:
                return forControl ? "高清" : "hd";
            case 1:
                return forControl ? "超清" : "fhd";
            case 0:
                return forControl ? "原画" : "od";
            default:
                return forControl ? "普清" : "ld";
        }
    }

    private void updateDefinitionText() {   //刷新清晰度按钮文字
        if (definitionText != null) {
            // The button is highlighted for any choice other than the default index 4.
            definitionText.setSelected(definitionIndex != 4);
            definitionText.setText(getDefinitionLabel(true));
        }
    }

    /**
     * Ignored when the index is unchanged or no PlaybackListener is set. Otherwise it closes the
     * panel, records the index, tells the listener, pauses without the pause toast and shows the
     * loading screen; it loads no new source by itself.
     */
    private void changeDefinition(int index) {   //切换清晰度
        if (definitionIndex != index && playbackListener != null) {
            setSettingsVisible(View.GONE);
            definitionIndex = index;
            playbackListener.onDefinitionChanged(definitionIndex);
            pauseWithOverlay(false);
            setLoadingVisibility(View.VISIBLE);
            updateDefinitionText();
        }
    }

    public ShortVideoPlayerView setTitleText(CharSequence title) {  //设置视频标题文字

        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);   //视频标题
        }
        return this;
    }

    /**
     * Returns the factory built in the constructor, because createDataSourceFactory reuses the
     * non-null field.
     */
    public DataSource.Factory getDataSourceFactory() {
        return createDataSourceFactory(getContext());
    }

    public void onHostPause() {
        pause();
    }

    /**
     * History is saved first because saveWatchHistory reads position and state from the player, so
     * it has to run before the player is released. Afterwards every pending handler message and
     * runnable is dropped and both the network and orientation listeners are turned off.
     */
    public void release() {
        saveWatchHistory();     //释放前保存一次历史纪录
        if (player != null) {
            player.release();  //释放视频
        }
        handler.removeCallbacksAndMessages(null); //停止handler
        unregisterNetworkReceiver();   //注销网络监听广播
        disableOrientationListener();  //注销屏幕方向监听
    }

    public VideoHistory getVideoHistory() {
        // Returns a fresh object when nothing has been saved yet, so callers never receive null.
        return currentHistory == null ? new VideoHistory() : currentHistory;
    }

    public String getTitleText() {
        // Assumes the title view exists; saveWatchHistory calls this inside its try block.
        return titleText.getText().toString();
    }

    public boolean isLocked() {
        return locked;
    }

    public ShortVideoPlayerView disableAutoRestore() {
        autoRestoreOrientation = false;
        return this;
    }

    /**
     * Resets every overlay and the definition button to hidden, then shows the controller bars; it
     * runs at the end of construction.
     */
    private void hideOverlays() {  //隐藏悬浮视图界面并显示控制栏
        toastView.setVisibility(GONE);
        gestureView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        networkView.setVisibility(GONE);
        settingsPanel.setVisibility(GONE);
        definitionText.setVisibility(GONE);
        showControls();
    }


    //*************************************************播放监听事件***********************************************************//
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { //播放状态改变回调
        // Any attempt to play while the non-WiFi prompt is showing is paused again without the
        // pause toast, so playback waits for the prompt's play button.
        if (playWhenReady) {
            if (networkView != null && networkView.getVisibility() == VISIBLE) {  //非wifi提示显示时暂停播放
                pauseWithOverlay(false);
            }
        }
        switch (playbackState) {
            case Player.STATE_IDLE:
                // Gestures are off while idle, as there is nothing loaded to seek.
                setGesturesEnabled(false);
                if (playbackListener != null) playbackListener.onPlaybackStateChanged(PlaybackState.IDLE);
                break;

            case Player.STATE_BUFFERING:
                // setLoadingVisibility also starts the one-second network speed refresh.
                setLoadingVisibility(View.VISIBLE);
                if (playbackListener != null) playbackListener.onPlaybackStateChanged(PlaybackState.BUFFERING);
                break;

            case Player.STATE_READY:
                // Gestures come back once the player is ready, undoing the IDLE branch.
                if (!gesturesEnabled) {
                    setGesturesEnabled(true);
                }
                setLoadingVisibility(View.GONE);
                // Message 4 hides the toast, so a pause or error prompt does not stay over a video
                // that is now playing.
                if (handler != null && playWhenReady && isToastShowing()) {
                    handler.obtainMessage(4).sendToTarget();
                }
                if (playWhenReady) {
                    setCoverVisibility(View.GONE);
                    handler.obtainMessage(4).sendToTarget();
                    if (playbackListener != null) playbackListener.onPlaybackStateChanged(PlaybackState.PLAYING);
                } else {
                    if (playbackListener != null) playbackListener.onPlaybackStateChanged(PlaybackState.PAUSE);
                }
                break;

            case Player.STATE_ENDED:
                // Only the first end report is skipped; later ones save history, which records -1
                // near the end, and show the replay prompt.
                if (skipFirstEnd) {
                    skipFirstEnd = false;
                    return;
                }
                saveWatchHistory();
                showReplayPrompt();   //显示视频播放完成提示

                if (playbackListener != null) playbackListener.onPlaybackStateChanged(PlaybackState.ENDED);
                break;
        }
    }

    //*************************************************获取视频状态***********************************************************//
    public int getPlaybackState() {  //获取播放状态
        // Throws when the player is missing, unlike getCurrentPosition and getVideoDuration, which
        // return 0 instead.
        Assertions.checkState(player != null);
        return player.getPlaybackState();
    }

    public long getCurrentPosition() {  //获取当前播放进度
        if (player != null) return player.getCurrentPosition();
        return 0;
    }

    public long getVideoDuration() {  //获取视频时长
        if (player != null) return player.getDuration();
        return 0;
    }

    //*************************************************播放器操作事件***********************************************************//
    public void playVideo(String url, CharSequence title) {  //播放视频url

        // Starts from the beginning and plays at once.
        playUrl(url, title, null, true);
    }

    public void playUrl(String url, CharSequence title, Long position, boolean autoStart) {   //播放地址

        // Nothing happens without a player or data source factory; an empty URL shows the source
        // error through error type 3.
        if (dataSourceFactory == null || player==null) return;
        if (TextUtils.isEmpty(url)) {
            showErrorMessage(3);
            return;
        }
        try {
            if (url.contains("http://")) {
                url = "https:" + url.substring(5);
            }
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLog.e("VolleyHttp", "------- 视频链接URL解码错误 --- VideoView.java：" + e.getStackTrace()[0].getLineNumber());
            e.printStackTrace();
        }
        Uri uri = Uri.parse(url);
        playUri(uri, title, position, autoStart);
    }

    public void playUri(Uri uri, CharSequence title, Long position, boolean autoStart) {  //播放地址Uri
        // A null URI shows the source error through type 4.
        if (player == null || handler == null) return;
        if (uri == null) {
            showErrorMessage(4);
            return;
        }
        // Clears any current toast before loading the new video.
        handler.obtainMessage(4).sendToTarget();

        // The cover is shown only if setCoverUrl was given a non-empty URL earlier.
        setCoverVisibility(hasCover ? View.VISIBLE : View.GONE);
        videoUri = uri;
        setTitleText(title);

        // Builds the source from the shared data source factory and the uri and hands it to the
        // player's prepare method.
        player.prepare(new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri))); //准备播放视频

        // Only a positive start position triggers a seek; null or 0 starts from the beginning.
        if (position != null && position > 0) player.seekTo(position);
        // Without autoStart the view waits on the cover's play button, whose tap runs
        // onCoverClicked and then play.
        if (autoStart) {
            play();
        } else {
            showCover();
        }
    }

    public void play() {  //播放视频
        if (player != null) {
            // With a PlaybackListener attached, any pending auto-hide is cancelled and a new one
            // is posted to hide the controls after 3000 ms; release removes it along with the
            // other handler callbacks.
            if (playbackListener != null) {
                playbackListener.cancelAutoHide();
                handler.postDelayed(new Runnable() {   //实现控制栏自动消失
                    @Override
                    public void run() {
                        playbackListener.setControlsVisible(false);
                    }
                }, 3000);
            }
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {  //暂停视频
        pauseWithOverlay(true);
    }

    /**
     * History is saved before the player's setPlayWhenReady(false). showControlls true adds the
     * 已暂停 toast, whose tap calls play, while changeDefinition and onPlayerStateChanged pass false.
     */
    public void pauseWithOverlay(boolean showControlls) {  //暂停视频，可选显示暂停提示
        if (player != null) {
            saveWatchHistory();  //暂停播放视频时保存播放历史纪录
            player.setPlayWhenReady(false);  //暂停视频
            if (showControlls) showPauseOverlayWithReplay(true);  //显示已暂停提示
        }
    }

    private void showCover() {  //显示封面上的播放按钮
        if (coverToast != null) coverToast.setVisibility(VISIBLE);
    }

    /**
     * Requires the toast, lock button and player; the prompt has no timeout and its tap calls
     * replayOrResume, which takes the restart path when the state is ended.
     */
    private void showReplayPrompt() {  //显示视频播放完成界面和重新播放提示
        if (toastView == null || lockButton == null || player == null) return;

        hideController();
        setLoadingVisibility(View.GONE);
        toastView.setVisibility(VISIBLE);
        showToast(R.drawable.exo_ic_replay, replayMessage, 0, view -> replayOrResume());
    }

    /**
     * Switches the layout: with landscape true it requests orientation 1 and the portrait layout,
     * with false orientation 0 and the landscape layout. In forced fullscreen the fullscreen
     * button is hidden first.
     */
    private void showPauseOverlay(boolean landscape) {    //横竖屏切换：当前横屏则切回竖屏，否则切到横屏全屏
        Assertions.checkState(fullscreenButton != null);

        if (fullScreen && fullscreenButton.getVisibility() == VISIBLE) {
            fullscreenButton.setVisibility(GONE);
        }
        applyFullscreenLayout(landscape ? 1 : 0, !landscape);   // 1：竖屏  0：横屏
    }

    /**
     * The toast stays until tapped or until message 4 hides it; tapping calls play.
     */
    private void showPauseOverlayWithReplay(boolean hideController) {   //显示已暂停提示，点击继续播放
        if (toastView == null || lockButton == null || player == null) return;
        if (hideController) hideController();

        toastView.setVisibility(VISIBLE);
        showToast(R.drawable.exo_ic_play_20dip, "已暂停", 0, view -> play());
    }

    private void setLoadingVisibility(int visibility) {  //视频加载时视图显示
        // The early return when the visibility is unchanged keeps loadingSpeedUpdater from being
        // posted twice.
        Assertions.checkState(loadingView != null && handler != null && loadingStatusBar != null);
        if (loadingView.getVisibility() == visibility) {
            return;
        }
        // The loading screen's own status bar is shown only in landscape.
        loadingStatusBar.setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            handler.postDelayed(loadingSpeedUpdater, 1000);
        } else {
            handler.removeCallbacks(loadingSpeedUpdater);
        }
    }

    /**
     * Type 0 shows the network error text, 3 and 4 the source error used by playUrl and playUri,
     * and any other type a retry prompt naming the code, so type 1 gives 发生错误了~（错误码：1）点击重试. All
     * three stay until tapped or hidden by message 4, but only the retry prompt acts on a tap.
     */
    public void showErrorMessage(int errorType) {  //显示视频播放异常信息
        hideController();
        if (errorType == 0) {
            showTimedToast(R.drawable.exo_ic_play_20dip, context.getText(R.string.network_error), 0);
        } else if (errorType != 3 && errorType != 4) {
            showToast(R.drawable.exo_ic_error, "发生错误了~（错误码：" + errorType + "）点击重试", view -> replayOrResume());
        } else {
            showTimedToast(R.drawable.exo_ic_error, "视频源错误，请联系客服处理~", 0);
        }
    }

    /**
     * Also shows the controls through the listener; the ended state takes the player's seekTo(0)
     * path and any other state its prepare() path. Called from the replay prompt, the retry prompt
     * and updateNetworkOverlay when the player is idle.
     */
    private void replayOrResume() { //重新播放或恢复播放操作

        if (player == null) return;
        if (playbackListener != null) {
            playbackListener.cancelAutoHide();
            playbackListener.setControlsVisible(true);
        }
        if (getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        } else {
            player.prepare();
        }
    }

    //************************************************显示或隐藏控制界面**********************************************************//

    public ShortVideoPlayerView setGesturesEnabled(boolean enabled) {
        // Disabling also hides a visible gesture overlay; passing the current value does nothing.
        if (gesturesEnabled != enabled) {
            gesturesEnabled = enabled;
            if (!gesturesEnabled) {
                hideGestureOverlay();
            }
        }
        return this;
    }

    private void hideGestureOverlay() {
        if (gestureView != null && gestureView.getVisibility() == VISIBLE) {
            // Hidden after a 50 ms delay on the handler rather than at once.
            handler.postDelayed(() -> gestureView.setVisibility(GONE), 50);
        }
    }

    private boolean isToastShowing() {
        return toastView != null && toastView.getVisibility() == VISIBLE;
    }

    private void hideControls() {
        // In landscape the status bar hides with the controls, by setting the window's fullscreen
        // flag.
        if (isLandscape()) {
            setWindowFullscreen(false);
        }
        statusBar.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        speedText.setVisibility(GONE);
        animateControls(false);
    }

    private void showControls() {
        // Clears the window fullscreen flag so the status bar returns; the extra status bar view
        // is shown only in landscape.
        setWindowFullscreen(true);
        if (isLandscape()) statusBar.setVisibility(VISIBLE);
        topContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        speedText.setVisibility(VISIBLE);
        animateControls(true);
    }

    private void setSettingsVisible(int visibility) {
        showSettingsTab(visibility, SettingsTab.VIDEO_SETTING);
    }

    private boolean isLandscape() {
        Assertions.checkState(context != null);
        // Reads the current configuration, so it follows the device orientation rather than the
        // landscape field.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isPlayWhenReady() {
        Assertions.checkState(player != null);
        return player.getPlayWhenReady();
    }

    /**
     * show decides the prompt's visibility. An idle player is restarted through replayOrResume, and
     * when the prompt is shown a ready player whose getPlayWhenReady() is true is paused with the
     * pause toast.
     */
    private void updateNetworkOverlay(boolean show) {
        if(networkView != null && networkStatusBar!=null) {
            networkView.setVisibility(show ? VISIBLE : GONE);
            networkStatusBar.setVisibility(isLandscape() ? VISIBLE : GONE);
            if (getPlaybackState() == Player.STATE_IDLE) {
                replayOrResume();
            } else if (show && getPlaybackState() == Player.STATE_READY && isPlayWhenReady()) {
                pause();
            }
        }
    }

    /**
     * Start time is set to now so the animation runs as soon as it is attached with setAnimation.
     */
    private Animation createEnterAnimation(Context context, boolean top) {   //显示动画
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

    private Animation createExitAnimation(Context context, boolean top) {   //隐藏动画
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
     * Top views slide from or to the top and the bottom bar from or to the bottom; nothing happens
     * without the containers or a context.
     */
    private void animateControls(boolean show) {
        if (topContainer == null || bottomContainer == null || context == null) return;
        if (show) {
            statusBar.setAnimation(createEnterAnimation(context, true));
            topContainer.setAnimation(createEnterAnimation(context, true));
            bottomContainer.setAnimation(createEnterAnimation(context, false));
        } else {
            statusBar.setAnimation(createExitAnimation(context, true));
            topContainer.setAnimation(createExitAnimation(context, true));
            bottomContainer.setAnimation(createExitAnimation(context, false));
        }
    }



    //*************************************************处理滑动监听事件************************************************************//

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches skip gesture handling entirely but still reach PlayerView through
        // super.
        if (gestureDetector != null && !locked) {   //处理屏幕上的进度、音量、亮度变化事件
            gestureDetector.onTouchEvent(event);
            // A seek chosen during a drag is applied once, here, when the finger lifts or the
            // gesture is cancelled; volume and brightness were already applied live during the
            // scroll.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touchAction = TouchAction.None;
                if (seeking) {
                    if (player != null) player.seekTo(seekTargetPosition);
                    seeking = false;
                }
                hideGestureOverlay();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void showController() {
        super.showController();
    }

    /**
     * Turns raw touches into a double-tap play toggle and single-purpose scroll adjustments.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {   //监听双击事件
            // Double tap acts only in the ready state: pause when the player's getPlayWhenReady()
            // returns true, otherwise play.
            if (getPlaybackState() == Player.STATE_READY) {
                if (player.getPlayWhenReady()) pause();
                else play();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {   //处理屏幕滑动事件
            if (!gesturesEnabled) return false;
            // The first scroll decides the action: a mostly horizontal one seeks; otherwise the
            // left half of the view changes brightness and the right half volume. On a 1080 px
            // wide view, a vertical drag starting at x 300 adjusts brightness.
            if (touchAction == TouchAction.None) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    touchAction = TouchAction.SeekToForwardOrBackward;
                } else if (e1.getX() < getWidth() / 2) {
                    touchAction = TouchAction.Brightness;
                } else {
                    touchAction = TouchAction.Volume;
                }
            }
            return handleGestureScroll(distanceX, distanceY);
        }
    }

    /**
     * Applies one scroll step to the action chosen in onScroll; returns false only when a seek
     * cannot be computed.
     */
    private boolean handleGestureScroll(float distanceX, float distanceY) {
        switch (touchAction) {
            case SeekToForwardOrBackward:   //处理屏幕滑动播放的快进或后退
                if (player == null) return false;
                // GestureDetector gives distanceX as previous minus current x, so a rightward drag
                // is negative and becomes a forward delta after the -1. With width 1000 px,
                // duration 600000 ms and 10 px to the right, percent is -0.01 and delta is +6000
                // ms.
                float percent = distanceX / getWidth();
                long duration = player.getDuration();
                if (duration <= 0) {
                    return false;
                }
                // During a drag, steps add to the pending target instead of the live position, so
                // the player is not sought until release.
                long currentPosition = seeking ? seekTargetPosition : player.getCurrentPosition();
                int delta = (int) (duration * percent * -1);   //快进时间
                long targetPosition = currentPosition + delta;
                // Clamped to 0 at the start and to one second before the end when the clip is
                // longer than a second; for a 600000 ms clip the highest target is 599000.
                if (targetPosition < 0) { // 0
                    targetPosition = 0;
                } else if (duration > 1000 && targetPosition > duration - 1000) {
                    targetPosition = duration - 1000;    // 设置结束阈值
                }
                seeking = true;
                seekTargetPosition = targetPosition;
                showGestureProgress(delta>0?R.drawable.exo_icon_fastforward:R.drawable.exo_icon_rewind, targetPosition, true);
                break;

            case Volume:  //处理屏幕滑动的手势音量调节
                // An upward drag gives a positive distanceY and raises the volume. With maxVolume
                // 15, height 1000 px and 10 px up, a = 15 × 0.01 × 100 × 0.4 = 6 percentage
                // points.
                float percent1 = distanceY / getHeight();
                float a = maxVolume * percent1 * 100 * 0.4f;
                currentVolume += a;
                if (currentVolume < 0) {
                    currentVolume = 0;
                } else if (currentVolume > 100) {
                    currentVolume = 100;
                }
                // The percentage is converted back to stream units with truncation, so 50 percent
                // of 15 sets level 7, and the mute icon appears only at exactly 0.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentVolume * maxVolume / 100), 0);
                int resId = currentVolume == 0 ? R.drawable.exo_ic_volume_mute : R.drawable.exo_ic_volume;
                showGestureProgress(resId, (long) currentVolume, false);
                break;

            case Brightness:  //处理屏幕滑动的手势亮度调节
                float percent2 = distanceY / getHeight();
                // Each step changes brightness by three times the fraction of the height moved, so
                // 10 px up on a 1000 px view adds 0.03. The result is clamped to 0.01 to 1 and
                // written to the window right away.
                float b = params.screenBrightness + percent2 * 3;
                if (b < 0.01) {
                    b = (float) 0.01;
                } else if (b > 1) {
                    b = 1;
                }
                params.screenBrightness = b;
                ((Activity) context).getWindow().setAttributes(params);
                showGestureProgress(R.drawable.exo_ic_sunny, (long) (b * 100), false);
                break;

            default:
                break;
        }
        return true;
    }



    /**
     * Flips the layout based on the current configuration: landscape goes to portrait, anything
     * else to landscape.
     */
    private void toggleFullscreen() {
        showPauseOverlay(isLandscape());
    }

    /**
     * Locking disables gestures, marks the button and hides the controls, and onTouchEvent also
     * checks locked; unlocking reverses each step.
     */
    private void toggleLock() {
        if (lockButton == null) {
            return;
        }
        if (locked) {
            setGesturesEnabled(true);   //允许滑动事件
            lockButton.setSelected(false);
            locked = false;
            showControls();
        } else {
            setGesturesEnabled(false);   //不允许滑动事件
            lockButton.setSelected(true);
            locked = true;
            hideControls();
        }
    }

    //**************************************************视频界面布局设置***********************************************************//

    public ShortVideoPlayerView setScaleModeOnly(boolean show) {  //true：切换为横屏全屏
        // true requests the landscape layout and false the portrait one, through showPauseOverlay
        // with the inverted value.
        showPauseOverlay(!show);
        return this;
    }

    public ShortVideoPlayerView setScaleMode(ScaleMode scaleMode) {   //根据画面剪切类型选择视图

        // Only a real change unmarks the old frame option and marks the new one.
        if (this.scaleMode != scaleMode) {   //根据画面剪切类型进行视图显示
            this.scaleMode = scaleMode;
            selectedFrameOption.setSelected(false);
            switch (scaleMode) {
                case FILL:
                    selectedFrameOption = frameFillXY;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;

                case CENTER:
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    selectedFrameOption = frameCenterCrop;
                    break;

                case DEFAULT:
                default:
                    selectedFrameOption = frameDefault;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
            }
            selectedFrameOption.setSelected(true);
        }
        return this;
    }

    /**
     * direction goes to setRequestedOrientation, and isLandscape picks which set of visibility and
     * size changes runs. Both branches keep the screen on and notify the listener of the new
     * orientation.
     */
    private void applyFullscreenLayout(int direction, boolean isLandscape) {    //切换横屏全屏或竖屏布局

        landscape = isLandscape;
        Assertions.checkState(lockButton != null
                && fullscreenButton != null && activity != null && statusBar != null);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is captured only while originalHeight is not positive, so the first call
        // records the embedded height before the landscape branch replaces it with MATCH_PARENT.
        if (originalHeight <= 0) originalHeight = layoutParams.height;
        loadingStatusBar.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        if (isLandscape) {   //画面最大化
            showBackButtons();
            lockButton.setVisibility(View.VISIBLE);
            fullscreenButton.setSelected(true);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);

            // The landscape branch hides the navigation bar, shows the back and lock buttons and
            // makes the player fill its parent.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            hideSystemUi();
            activity.setRequestedOrientation(direction);
            statusBar.setVisibility(View.VISIBLE);
            if (playbackListener != null) {    //监听到横屏
                playbackListener.onScreenOrientationChanged(OrientationHelper.OrientationType.LANDSCAPE);
            }
        } else {  //画面恢复原始大小
            if (!autoRestoreOrientation) disableAutoRestore();
            lockButton.setVisibility(View.GONE);
            fullscreenButton.setSelected(false);
            // Portrait restores the captured height and clears the window fullscreen flag.
            layoutParams.height = originalHeight;
            setLayoutParams(layoutParams);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setWindowFullscreen(true);
            activity.setRequestedOrientation(direction);
            statusBar.setVisibility(View.GONE);
            if (playbackListener != null) {  //监听到竖屏
                playbackListener.onScreenOrientationChanged(OrientationHelper.OrientationType.PORTRAIT);
            }
        }
    }

    /**
     * After the first hide, the listener reapplies immersive flags whenever the system bars change
     * visibility, so a swipe that brings them back is undone; before KITKAT, sticky immersive mode
     * does not exist and low-profile is used instead.
     */
    private void hideSystemUi() {  //隐藏系统界面
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  //隐藏导航栏
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {  //系统栏重新显示时再次隐藏
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        });
    }

    private void setWindowFullscreen(boolean isFullscreen) {   //true：显示状态栏  false：隐藏状态栏
        Assertions.checkState(activity != null);

        if (isFullscreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reports the device configuration, not the fullScreen flag set by setFullscreenMode.
     */
    public boolean isFullScreen() {
        return isLandscape();
    }

    /**
     * Assumes all four back buttons exist; unlike bindViews it does not check them for null.
     */
    private void showBackButtons() {
        backButton.setVisibility(View.VISIBLE);
        networkBackButton.setVisibility(View.VISIBLE);
        loadingBackButton.setVisibility(View.VISIBLE);
        coverBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Showing a tab hides all three containers before revealing the chosen one, hides the lock
     * button and the controls, then slides the panel in. Hiding brings the lock back only when the
     * last applied layout was landscape, then shows the controls and slides the panel out. The
     * panel's visibility is set last, after its animation is attached.
     */
    private void showSettingsTab(int visibility, SettingsTab tab) {   //控制倍速/清晰度/画面选择界面显示

        Assertions.checkState(settingsPanel != null && context != null && frameContainer != null);
        if (visibility == View.VISIBLE) {
            frameContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            definitionContainer.setVisibility(View.GONE);
            switch (tab) {
                case DEFINITION:
                    lockButton.setVisibility(GONE);
                    updateDefinitionSelection();
                    definitionContainer.setVisibility(View.VISIBLE);
                    break;

                case SPEED:
                    lockButton.setVisibility(GONE);
                    updateSpeedSelection();
                    speedContainer.setVisibility(View.VISIBLE);
                    break;

                case VIDEO_SETTING:
                default:
                    lockButton.setVisibility(GONE);
                    frameContainer.setVisibility(View.VISIBLE);
                    break;
            }
            hideControls();
            settingsPanel.setAnimation(AnimationUtils.makeInAnimation(context, false));
        } else {
            if(!landscape) {
                lockButton.setVisibility(View.GONE);
            }else {
                lockButton.setVisibility(View.VISIBLE);
            }
            hideController();
            showControls();
            settingsPanel.setAnimation(AnimationUtils.makeOutAnimation(context, true));
        }
        settingsPanel.setVisibility(visibility);
    }

    //**************************************************播放界面布局控制**********************************************************//
    private void updateSpeedSelection() {

        // Unmarks the old option, resolves the option for the current speed and marks it; does
        // nothing if no option was ever remembered.
        if (selectedSpeedOption != null) {
            selectedSpeedOption.setSelected(false);
            refreshSpeedOption();
            selectedSpeedOption.setSelected(true);
        }
    }

    public ShortVideoPlayerView setPlaybackListener(PlaybackListener localPlaybackListener) {
        playbackListener = localPlaybackListener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float speed, boolean showInMessage) {
        // Ignored when the requested value equals the current one or there is no player.
        if (playbackSpeed != speed && player != null) {
            setSettingsVisible(View.GONE);

            // Snaps the request up to the next of seven steps: 1.1 becomes 1.25 and 0.3 becomes
            // 0.5, while anything below 0 or above 2 becomes 1.0.
            if(speed>=0.0f && speed<=0.5){
                playbackSpeed = 0.5f;
            }else if(speed>0.5 && speed<=0.75){
                playbackSpeed = 0.75f;
            }else if(speed>0.75 && speed<=1.0){
                playbackSpeed = 1.0f;
            }else if(speed>1.0 && speed<=1.25){
                playbackSpeed = 1.25f;
            }else if(speed>1.25 && speed<=1.5){
                playbackSpeed = 1.5f;
            }else if(speed>1.5 && speed<=1.75){
                playbackSpeed = 1.75f;
            }else if(speed>1.75 && speed<=2.0){
                playbackSpeed = 2.0f;
            }else {
                playbackSpeed = 1.0f;
            }

            // The button shows the value, such as 1.5x, and is highlighted when it is not 1.0.
            // With showInMessage the change is announced in a 1500 ms toast; otherwise only the
            // remembered option reference changes, and it is marked the next time the speed tab
            // opens.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            speedText.setSelected(playbackSpeed != 1.0f);
            speedText.setText(playbackSpeed + "x");
            if (showInMessage) {
                showTimedToast(R.drawable.exo_ic_speed, "倍速播放已调整为" + playbackSpeed + "倍", 1500);
            } else {
                refreshSpeedOption();
            }
        }
    }

    private void refreshSpeedOption() {
        Assertions.checkState(speed05Option != null && speed075Option != null && speed1Option != null && speed125Option != null
                && speed15Option != null && speed175Option != null && speed2Option != null);

        // Exact float comparison works here because every step value is exactly representable in
        // binary floating point; any other value maps to the 1x option.
        if(playbackSpeed == 0.5){
            selectedSpeedOption = speed05Option;
        }else if(playbackSpeed == 0.75){
            selectedSpeedOption = speed075Option;
        }else if(playbackSpeed == 1.25){
            selectedSpeedOption = speed125Option;
        }else if(playbackSpeed == 1.5){
            selectedSpeedOption = speed15Option;
        }else if(playbackSpeed == 1.75){
            selectedSpeedOption = speed175Option;
        }else if(playbackSpeed == 2.0f){
            selectedSpeedOption = speed2Option;
        }else {
            selectedSpeedOption = speed1Option;
        }
    }


    /**
     * Same pattern as updateSpeedSelection, driven by definitionIndex instead of the speed.
     */
    private void updateDefinitionSelection() {
        if (selectedDefinitionOption != null) {
            selectedDefinitionOption.setSelected(false);
            selectDefinitionView(definitionIndex);
            selectedDefinitionOption.setSelected(true);
        }
    }

    //**************************************************界面屏幕旋转控制**********************************************************//

    @Override
    public void onOrientationChanged(int direction, OrientationHelper.OrientationType type) {    //处理手机屏幕方向监听事件

        AppLog.d(logTag, "--onOrientationChanged ---- direction：" + type);
        // Ignored while fullscreen is forced, so the layout stays landscape whatever way the
        // device turns.
        if (fullScreen) return;
        switch (type) {
            case PORTRAIT:
            case REVERSE_PORTRAIT:
                // Rotating to portrait or reverse portrait restores the portrait layout unless the
                // screen is locked.
                if (!locked) {
                    showPauseOverlay(true);
                }
                break;
            default:
                // Any other orientation type applies the landscape layout with the reported
                // direction, even while locked.
                applyFullscreenLayout(direction, true);  //手机横屏时切换为全屏
                break;
        }
    }

    @Override
    public void onVisibilityChange(int visibility) { //状态栏跟随控制栏显示隐藏，仅横屏时处理

        // In unlocked landscape the window status bar follows the controller; any controller
        // visibility change also closes an open settings panel.
        if (!locked && isLandscape()) {
            if (visibility == View.VISIBLE) {
                setWindowFullscreen(true);
            } else {
                setWindowFullscreen(false);
            }
        }
        if (settingsPanel.getVisibility() == VISIBLE) {
            setSettingsVisible(View.GONE);
        }
    }

    private OrientationHelper orientationListener;

    public void disableOrientationListener() {
        if (orientationListener != null) orientationListener.disable();
    }


    //********************************************网络变化监听事件触发回调***********************************************************//

    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) networkReceiver.unregister();
    }

    @Override
    public void onNetworkChange(int networkType) {
        AppLog.d(logTag, "onNetworkChange-- networkType："+networkType);
        //networkType = 1 --> WIFI      -1 --> 无网络
        if(networkType == -1 || handler==null) {
            networkConnected = false;
            return;
        }
        networkConnected = true;
        // Any toast is hidden first; then WiFi hides the mobile-data prompt and any other network
        // type shows it.
        if(isToastShowing()) handler.obtainMessage(4).sendToTarget();
        if (networkType == 1) {  //切换至wifi
            updateNetworkOverlay(false);
        } else {               //切换至非wifi网络
            updateNetworkOverlay(true);
        }
    }

    /*********************************************显示类型Toast处理事件***********************************************************/

    public void showTimedToast(int iconRes, CharSequence text, long durationMs) {  //显示在居中位置的Toast提示信息
        showToast(iconRes, text, durationMs, null);
    }

    public void showToast(int iconRes, CharSequence text, OnClickListener listener) {
        showToast(iconRes, text, 0, listener);
    }

    /**
     * An icon of 0 hides the icon. A durationMs above 0 hides the toast after that delay, while 0
     * leaves it up until tapped or until another message 4 arrives; any pending hide is cancelled
     * first so an old timer cannot cut a new toast short.
     */
    public void showToast(int iconRes, CharSequence text, long durationMs, OnClickListener listener) {

        if (toastView == null || toastIcon == null || toastText == null || handler == null) return;

        toastView.setVisibility(View.VISIBLE);
        if (iconRes == 0) {
            toastIcon.setVisibility(View.GONE);
        } else {
            toastIcon.setImageResource(iconRes);
            toastIcon.setVisibility(View.VISIBLE);
        }
        // The span end 14 is the length of replayMessage, so when that exact text is shown the
        // whole line is enlarged 1.1 times and coloured yellow.
        if(text.toString().contains("视频已播放完成，点击重新播放")) {
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new RelativeSizeSpan(1.1f), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toastText.setText(style);
        }else { toastText.setText(text); }

        handler.removeMessages(4);
        if (durationMs > 0) handler.sendEmptyMessageDelayed(4, durationMs);
        // A tap runs the listener and then hides the toast; with no listener the tap does nothing
        // and the toast stays.
        toastView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
                handler.obtainMessage(4).sendToTarget();
            }
        });
    }

    //********************************************显示类型滑动Gesture处理事件***********************************************************//
    private void showGestureProgress(int iconRes, long position, boolean seek) {
        // Replaces any toast. With seek true it shows position and total duration as time text
        // through the shared formatBuilder and formatter; with false it shows the 0 to 100 bar with
        // position as its value.
        if (gestureView == null) return;
        if (isToastShowing()) toastView.setVisibility(GONE);
        Assertions.checkState(gestureTextContainer != null && gestureSeekBar != null && gestureIcon != null);

        gestureTextContainer.setVisibility(seek ? View.VISIBLE : View.GONE);  //显示秒时间
        gestureSeekBar.setVisibility(!seek ? View.VISIBLE : View.GONE);  //显示进度条
        if (seek) {
            Assertions.checkState(gesturePositionText != null && gestureDurationText != null);
            gesturePositionText.setVisibility(View.VISIBLE);
            gesturePositionText.setText(Util.getStringForTime(formatBuilder, formatter, position));
            gestureDurationText.setVisibility(View.VISIBLE);
            gestureDurationText.setText(Util.getStringForTime(formatBuilder, formatter, player.getDuration()));
        } else {
            gestureSeekBar.setProgress((int) position);
        }
        gestureIcon.setVisibility(View.VISIBLE);
        gestureIcon.setImageResource(iconRes);
        gestureView.setVisibility(View.VISIBLE);
    }

    /*********************************************获取系统硬件信息*************************************************************/
    //获取屏幕亮度
    private int getScreenBrightness(Activity activity) {
        // Returns 0 when the setting cannot be read.
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Returns the existing factory when one is set; otherwise builds a DefaultDataSourceFactory
     * with a user agent from Util.getUserAgent.
     */
    private DataSource.Factory createDataSourceFactory(Context context) {
        return dataSourceFactory == null
                ? new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.tfking_institute")) : dataSourceFactory;
    }

    /*******************************************历史与余量播放记录流程************************************************************/
    private void saveWatchHistory() {  //视频播放历史纪录
        // Failures such as a missing URI are caught and printed, so saving history never
        // interrupts pause, end or release.
        try {
            if(preferenceStore !=null) {
                long pos = getCurrentPosition();
                currentHistory = getVideoHistory();
                currentHistory.setTitle(getTitleText());
                currentHistory.setUrl(videoUri.toString());
                int state = getPlaybackState();
                // In ready or ended states the position is normalised: within 5 s of the end it
                // becomes -1 and within the first 5 s it becomes 0. For a 60000 ms clip, 56000
                // saves -1, 3000 saves 0 and 30000 saves 30000; other states save the raw
                // position.
                if(state == Player.STATE_READY || state == Player.STATE_ENDED) {
                    if (getCurrentPosition() + 5000 >= getVideoDuration()) pos = -1; //-1 -> 播放完成
                    else if (pos <= 5000) pos = 0; //0 -> 重头开始
                }
                currentHistory.setProgress(pos);
                currentHistory.setWatchTime(new Date());
                PrefsUtil.Editor editor = preferenceStore.edit();
                // Entries are keyed by the URL string, so saving the same URL again overwrites its
                // earlier entry.
                editor.putString(currentHistory.getUrl(), currentHistory.toJson());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************播放错误回调***************************************************************/

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Loading and gesture overlays are cleared before the error prompt so it is not left
        // behind them.
        setLoadingVisibility(View.GONE);   //隐藏视频加载界面
        hideGestureOverlay();            //隐藏滑动手势提示
        showErrorMessage(error.type);
    }

    // 视频播放状态
    public enum PlaybackState {
        /**
         * Reported to PlaybackListener.onPlaybackStateChanged from onPlayerStateChanged; PAUSE
         * means the player is ready while playWhenReady is false.
         */
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED
    }

    public interface PlaybackListener {   //监听器接口

        /**
         * Called with false 3 s after play and with true from replayOrResume.
         */
        void setControlsVisible(boolean show);

        /**
         * Called before play schedules a new auto-hide and before replayOrResume shows the
         * controls.
         */
        void cancelAutoHide();

        /**
         * Receives the new index from 0 to 4; after calling it the view only pauses and shows
         * loading, loading nothing itself.
         */
        void onDefinitionChanged(int definition);

        void onPlaybackStateChanged(PlaybackState state);

        /**
         * Called from applyFullscreenLayout after each layout switch.
         */
        void onScreenOrientationChanged(OrientationHelper.OrientationType direction);

        /**
         * Called before play when the cover's play button is tapped.
         */
        void onCoverClicked();

        /**
         * Called only while networkConnected is true.
         */
        void onShareClicked();
    }
}
