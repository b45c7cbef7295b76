package lk.bhasha.hirunews.model;

/**
 * A video category: the id the video feed is asked for, and the name shown on its tab or strip.
 */
public class VideoCategory {

    private int id;
    private String categoryName;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
