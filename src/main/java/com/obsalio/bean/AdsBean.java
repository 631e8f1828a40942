/*
 * Announcement parsed from the ads reply: a title and text plus start and end times in
 * milliseconds, only read after Gson fills it.
 */
package com.obsalio.bean;

/**
 * 公告, times in milliseconds
 */
public class AdsBean {
    private String title;
    private String description;
    private long addTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
