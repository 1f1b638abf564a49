package com.galrovel.android.sdk.share.callback;

public interface GalrovelCreatQRCodeCallBack {
    /** @param filePath the PNG of the share link's QR code */
    void onSuccess(String filePath);

    void onFailed(String errorMsg);
}
