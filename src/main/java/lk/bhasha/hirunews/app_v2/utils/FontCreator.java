/*
 * Loads four typefaces from the app's assets on first request and caches each one in a static
 * field. Later calls return that same Typeface without reading the asset again, and the context is
 * used only for that first load.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontCreator {
    /**
     * Each field is null until first requested, then lives for the rest of the process and is
     * never reset.
     */
    private static Typeface unBindumathiRegulur;
    private static Typeface unBindumathiBold;
    private static Typeface rubikSemiBold;
    private static Typeface rubikReguler;

    public static Typeface getUnBindumathi(Context context) {
        if (unBindumathiRegulur == null) {
            unBindumathiRegulur = Typeface.createFromAsset(context.getAssets(), "un_bindumathi_regular.ttf");
        }
        return unBindumathiRegulur;
    }

    public static Typeface getUnBindumathiBold(Context context) {
        if (unBindumathiBold == null) {
            unBindumathiBold = Typeface.createFromAsset(context.getAssets(), "un_bindumathi_bold.ttf");
        }
        return unBindumathiBold;
    }

    public static Typeface getRubikSemiBold(Context context) {
        if (rubikSemiBold == null) {
            rubikSemiBold = Typeface.createFromAsset(context.getAssets(), "rubik_medium_ttf.ttf");
        }
        return rubikSemiBold;
    }

    public static Typeface getRubikReguler(Context context) {
        if (rubikReguler == null) {
            rubikReguler = Typeface.createFromAsset(context.getAssets(), "rubik_ttf.ttf");
        }
        return rubikReguler;
    }
}
