// Stand-in for the Facebook SDK's callback manager, under the shortened name that the code calls: not
// the SDK. a(requestCode, resultCode, data) hands an activity result to the dialog that asked for it.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface d {
    boolean a(int requestCode, int resultCode, Intent data);

    /** Registers what turns the result for a request code into a callback. */
    void register(int requestCode, d handler);

    final class a_2 {
        public static d a() {
            return new d() {
                private final Map<Integer, d> handlers = new HashMap<Integer, d>();

                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    d handler = handlers.get(requestCode);
                    return handler != null && handler.a(requestCode, resultCode, data);
                }

                @Override
                public void register(int requestCode, d handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
