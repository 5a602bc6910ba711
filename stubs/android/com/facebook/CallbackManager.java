// Stand-in for com.facebook.CallbackManager (Facebook SDK): takes the results of the Facebook screens from the
// fragment's onActivityResult and hands them to the callbacks registered on it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
