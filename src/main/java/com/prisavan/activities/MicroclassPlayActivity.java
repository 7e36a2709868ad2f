/*
 * Plays one micro-class video picked from a list passed in the starting intent, with watch history
 * enabled on the video view. Back first leaves full screen, and the player is released when the
 * screen is destroyed.
 */
package com.prisavan.activities;

import android.os.Bundle;

import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.exoplayer.ExoVideoView;
import com.tfking_institute.R;

import java.util.List;

/**
 * 微课堂播放：播放列表中选中的一节，记录观看进度
 */
public class MicroclassPlayActivity extends BaseActivity {

    private ExoVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microclass_play);
        videoView = findViewById(R.id.micro_class_video);
        @SuppressWarnings("unchecked")
        List<HomepageMicroClass> list = (List<HomepageMicroClass>) getIntent().getSerializableExtra("microclasslist");
        // Defaults to the first item when the extra is absent.
        int position = getIntent().getIntExtra("selectpostion", 0);
        // A missing list or an index past the end leaves the player idle instead of failing.
        if (list != null && position < list.size()) {
            HomepageMicroClass microClass = list.get(position);
            videoView.setHistoryEnabled(true);
            videoView.loadAndPlay(microClass.getVideoUrl(), microClass.getTitle(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // 全屏时先退出全屏
        if (videoView.isFullscreen()) {
            videoView.setPortraitOnly(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the player stops while the view still exists.
        videoView.release();
        super.onDestroy();
    }
}
