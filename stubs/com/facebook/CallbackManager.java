// Stand-in for the Facebook SDK's callback manager: not the SDK. onActivityResult(requestCode,
// resultCode, data) hands an activity result to the dialog that asked for it.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Registers what turns the result for a request code into a callback. */
    void register(int requestCode, CallbackManager handler);

    final class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, CallbackManager> handlers = new HashMap<Integer, CallbackManager>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    CallbackManager handler = handlers.get(requestCode);
                    return handler != null && handler.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void register(int requestCode, CallbackManager handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
