// Stand-in for the Facebook SDK's callback interface, under the shortened name that the code calls.
package com.facebook;

public interface f<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(i error);
}
