package lk.bhasha.hirunews.model;

import java.io.Serializable;

/**
 * One article. Gson fills the fields from the feed keys of the same names: id, title, image, news,
 * date ("yyyy-MM-dd HH:mm:ss") and url.
 */
public class NewsItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String image;
    private String news;
    private String date;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
