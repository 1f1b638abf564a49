package com.galrovel.android.sdk.share.callback;

public interface GalrovelScanCallBack {
    /** @param userID the zuid that the scanned share link carries, or the scanned text */
    void onSuccess(String userID);

    void onCancel();
}
