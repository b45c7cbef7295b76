package lk.bhasha.hirunews.model;

import java.util.List;

/**
 * Root of the video category feed: {"categories":[{"id":1,"categoryName":"..."}]}.
 */
public class VideoCats {

    private List<VideoCategory> categories;

    public List<VideoCategory> getCategories() {
        return categories;
    }
}
