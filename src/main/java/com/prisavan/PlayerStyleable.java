package com.prisavan;

import com.tfking_institute.R;

/**
 * Styleable attributes of the video views: custom gesture, loading, network and toast layouts,
 * in that index order.
 */
public final class PlayerStyleable {

    public static final int[] ExoVideoView = {
            R.attr.gesture_layout_id, R.attr.loading_layout_id, R.attr.network_layout_id, R.attr.toast_layout_id
    };

    public static final int[] ATTRS = ExoVideoView;
}
