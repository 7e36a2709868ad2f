/*
 * Micro-class model with id, title and video address; Serializable so a list of them can travel in
 * an intent extra to the player screen.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 微课堂
 */
public class HomepageMicroClass implements Serializable {
    private String id;
    private String title;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
