package lk.bhasha.hirunews.util;

import lk.bhasha.hirunews.config.AppConfig;

/**
 * Turns the image addresses of the feeds into addresses the image loader can fetch.
 */
public class UrlFIxer {

    /**
     * Trims the address and encodes its spaces; a protocol-relative address ("//host/a.jpg") gets
     * https.
     */
    public static String fixUrl(String url) {
        String fixed = url.trim().replace(" ", "%20");
        return fixed.startsWith("//") ? "https:" + fixed : fixed;
    }

    /**
     * The picture of an OpenWeather icon code, e.g. "10d".
     */
    public static String getWeatherIconUrl(String iconCode) {
        return AppConfig.url("https://openweathermap.org/img/wn/" + iconCode + "@2x.png");
    }
}
