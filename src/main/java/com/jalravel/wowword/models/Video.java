/*
 * Gson holder for a video entry's video and date strings, kept as the raw text the JSON carries.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("video")
    private String mVideo;
    @SerializedName("date")
    private String mDate;

    public String getVideo() {
        return mVideo;
    }

    public String getDate() {
        return mDate;
    }
}
