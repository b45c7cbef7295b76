/*
 * Stand-in for the YouTube Android Player API's standalone player, which no registry serves.
 * It builds the intent that opens the video in the YouTube app; the key, start time, autoplay and
 * lightbox settings have no use there and are not sent.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /** An ACTION_VIEW intent of vnd.youtube:videoId for the YouTube app. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube");
    }
}
