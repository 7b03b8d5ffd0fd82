/*
 * Carries one page of a video list response: four integer counters and the list of VideoListModel
 * entries, each reached through a plain setter and getter.
 */
package com.sysabex.carwashbusiness.model;

import java.util.List;

public class VideoListResult {

    private int pnum;
    private int records;
    private int totalPnum;
    private int totalRecords;
    private List<VideoListModel> videoList;

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public void setTotalPnum(int totalPnum) {
        this.totalPnum = totalPnum;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getVideoList.
     * The field stays null until this is called.
     */
    public void setVideoList(List<VideoListModel> videoList) {
        this.videoList = videoList;
    }

    public int getPnum() {
        return pnum;
    }

    public int getRecords() {
        return records;
    }

    public int getTotalPnum() {
        return totalPnum;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public List<VideoListModel> getVideoList() {
        return videoList;
    }
}
