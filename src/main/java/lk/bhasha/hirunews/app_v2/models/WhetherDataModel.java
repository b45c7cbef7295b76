package lk.bhasha.hirunews.app_v2.models;

import java.io.Serializable;

/**
 * Current weather as the home toolbar shows it. Serializable, because CacheManager_V2 keeps the
 * last one in a file.
 */
public class WhetherDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String tempInCelsius;
    private final String weatherMain;
    private final String icon;

    public WhetherDataModel(String tempInCelsius, String weatherMain, String icon) {
        this.tempInCelsius = tempInCelsius;
        this.weatherMain = weatherMain;
        this.icon = icon;
    }

    public String getTempInCelsius() {
        return tempInCelsius;
    }

    /**
     * The weather service's icon code, e.g. "10d".
     */
    public String getIcon() {
        return icon;
    }
}
