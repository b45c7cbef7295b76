package lk.bhasha.hirunews.util;

import android.content.Context;
import android.content.Intent;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.activity.MainActivity;
import lk.bhasha.hirunews.activity.MainGridActivity;

/**
 * Picks the main news screen from the tile view setting.
 */
public class LaunchSelector {

    /**
     * The tile screen (MainGridActivity) when tile view is on, otherwise the tab screen
     * (MainActivity).
     */
    public static Intent getMainIntent(Context context) {
        PreferenceManagerHiru.setAllSettings(context);
        boolean tiles = ((HiruNewsApplication) context.getApplicationContext()).ENABLE_TILE_VIEW;
        return new Intent(context, tiles ? MainGridActivity.class : MainActivity.class);
    }
}
