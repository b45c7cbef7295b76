package lk.bhasha.hirunews.config;

/**
 * App-wide settings: the active news language, the cache freshness interval and the server the
 * feeds come from.
 */
public class AppConfig {

    /** Language code ("en", "si", "ta") the feeds are fetched in. */
    public static String ACTIVE_LANG = "si";

    /** Time in milliseconds after which a cached category is downloaded again. */
    public static final long UPDATE_INTERVAL = 30 * 60 * 1000;

    /** System property that points every server address at another host, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "hirunews.server";

    private static final String SERVER = System.getProperty(SERVER_PROPERTY);

    /**
     * Gives the address unchanged when no server is set; otherwise its scheme and host are
     * replaced by the set server, its path and query kept.
     */
    public static String url(String address) {
        if (SERVER == null || SERVER.isEmpty()) return address;
        int path = address.indexOf('/', address.indexOf("://") + 3);
        return SERVER.replaceAll("/+$", "") + (path < 0 ? "/" : address.substring(path));
    }
}
