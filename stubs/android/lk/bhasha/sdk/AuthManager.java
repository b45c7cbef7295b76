/*
 * Stand-in for the in-house sign-in service. No registry serves it; this one signs nobody in.
 */
package lk.bhasha.sdk;

import android.app.Activity;

public class AuthManager {

    public AuthManager() {
    }

    /** Refuses: starts no sign-in and answers false. */
    public boolean init(Activity activity) {
        return false;
    }
}
