package lk.bhasha.hirunews.model;

/**
 * An item of the top news feed: an article plus the name of its category.
 */
public class TopNewsItem extends NewsItem {

    private static final long serialVersionUID = 1L;

    private String catname;

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }
}
