package lk.bhasha.hirunews.model;

import java.io.Serializable;

/**
 * One video of a category list. Gson fills the fields from the keys text, date, imageUrl and
 * youtubeUrl.
 */
public class VideoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String date;
    private String imageUrl;
    private String youtubeUrl;

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }
}
