// A stand-in for the Facebook SDK's com.facebook.CallbackManager.
package com.facebook;

import android.content.Intent;

/** The stand-in login answers without an activity result, so no result is ever taken here. */
public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
