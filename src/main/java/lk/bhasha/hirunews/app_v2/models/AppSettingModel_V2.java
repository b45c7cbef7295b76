/*
 * Plain holder for four user settings: language, whether images may load, font size and whether
 * notifications are allowed. PreferenceManager_V2 reads and writes the four as one set.
 */
package lk.bhasha.hirunews.app_v2.models;

public class AppSettingModel_V2 {
    private String language;
    private boolean isCanImageLoad;
    /**
     * The empty constructor leaves this at 0, and getAllSettings in PreferenceManager_V2 turns a
     * stored 0 into 14.
     */
    private float fontSize;
    private boolean isNotificationAllow;

    public AppSettingModel_V2() {
    }

    public AppSettingModel_V2(String language, boolean isCanImageLoad, float fontSize, boolean isNotificationAllow) {
        this.language = language;
        this.isCanImageLoad = isCanImageLoad;
        this.fontSize = fontSize;
        this.isNotificationAllow = isNotificationAllow;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isCanImageLoad() {
        return isCanImageLoad;
    }

    public void setCanImageLoad(boolean canImageLoad) {
        isCanImageLoad = canImageLoad;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isNotificationAllow() {
        return isNotificationAllow;
    }

    public void setNotificationAllow(boolean notificationAllow) {
        isNotificationAllow = notificationAllow;
    }
}
