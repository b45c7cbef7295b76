package lk.bhasha.hirunews.config;

/**
 * Feed addresses, on the same host as the other feeds and passed through AppConfig.url.
 */
public class Links {

    private static final String BASE = "https://www.newsfeed.example/";

    /**
     * The news of a server category, e.g. getUrl("si", 2) asks appfeeds.php?lang=si&cat=2.
     */
    public static String getUrl(String lang, int cat) {
        return AppConfig.url(BASE + "appfeeds.php?lang=" + lang + "&cat=" + cat);
    }

    /**
     * One article by its id, in the same {"News":[...]} form as a category.
     */
    public static String getSingleNews(String lang, String id) {
        return AppConfig.url(BASE + "appfeeds.php?lang=" + lang + "&id=" + id);
    }

    /**
     * The videos of a category, answered as {"newslist":[...]}.
     */
    public static String getVideoUrl(int catId) {
        return AppConfig.url(BASE + "jsonnewslist.php?catid=" + catId);
    }
}
