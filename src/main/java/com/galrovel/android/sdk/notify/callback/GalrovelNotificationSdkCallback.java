package com.galrovel.android.sdk.notify.callback;

public interface GalrovelNotificationSdkCallback {
    /**
     * @param msg the code that a poll's answer carries, or what went wrong
     */
    void onCallBack(String msg);
}
