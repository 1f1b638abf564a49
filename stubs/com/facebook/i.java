// Stand-in for the Facebook SDK's exception, under the shortened name that the code calls.
package com.facebook;

public class i extends RuntimeException {
    public i(String message) {
        super(message);
    }
}
