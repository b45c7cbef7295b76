/*
 * Stand-in for the in-house font renderer that turns text into the form the bundled font draws.
 * No registry serves it; here every string passes through unchanged, so the text shows as sent.
 */
package lk.bhasha.sdk;

import android.content.Context;

public class SettRenderingEngine {

    public SettRenderingEngine(Context context) {
    }

    /** Gives the text back unchanged. */
    public String getSettString(String text) {
        return text;
    }
}
