/*
 * Gson target for a video feed, where the "newslist" array maps onto the list behind a plain
 * getter and setter. The list stays null when that key is missing, and callers check for that.
 */
package lk.bhasha.hirunews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoNews implements Serializable {

    private static final long serialVersionUID = -4336990792034429238L;

    @SerializedName("newslist")
    public ArrayList<VideoItem> videoNewsList;

    public ArrayList<VideoItem> getVideoNewsList() {
        return videoNewsList;
    }

    public void setVideoNewsList(ArrayList<VideoItem> videoNewsList) {
        this.videoNewsList = videoNewsList;
    }
}
