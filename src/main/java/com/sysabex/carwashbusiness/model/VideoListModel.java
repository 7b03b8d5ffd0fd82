/*
 * Holds one video's record behind plain setters, while two getters turn stored numbers into
 * display text: start_time becomes a month/day string and video_length an hours:minutes:seconds
 * string.
 */
package com.sysabex.carwashbusiness.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoListModel {

    private long uid;
    private long vid;
    private String video_name;
    private String orig_video_key;
    private long start_time;
    private long video_length;
    private String video_alias_name;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setOrig_video_key(String orig_video_key) {
        this.orig_video_key = orig_video_key;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setVideo_length(long video_length) {
        this.video_length = video_length;
    }

    public void setVideo_alias_name(String video_alias_name) {
        this.video_alias_name = video_alias_name;
    }

    public long getUid() {
        return uid;
    }

    public long getVid() {
        return vid;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getOrig_video_key() {
        return orig_video_key;
    }

    /**
     * Treats start_time as epoch milliseconds and formats it with the default locale and time
     * zone; for example, 0 gives "01/01" in a UTC zone.
     */
    public String getStart_time() {
        return new SimpleDateFormat("MM/dd").format(new Date(start_time));
    }

    /**
     * Splits whole seconds into hours, minutes and seconds with no cap on hours: 3725 gives
     * 01:02:05 and 90000 gives 25:00:00. Locale.US keeps the digits ASCII.
     */
    public String getVideo_length() {
        // 总秒数
        int duration = (int) video_length;

        // 得到秒数
        int second = duration % 60;

        // 得到分钟
        int minute = duration / 60 % 60;

        // 得到小时
        int hour = duration / 3600;
        return String.format(Locale.US, "%02d:%02d:%02d", hour,minute,second).toString();
    }

    public String getVideo_alias_name() {
        return video_alias_name;
    }
}
