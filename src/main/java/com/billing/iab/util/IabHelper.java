/*
 * Connects to the store's billing service, then runs inventory queries, consumption and the
 * purchase flow against it. startSetup has to finish first, because every other call reads the
 * bound service field. Calls made before that, or after a disconnect, see a null service and end
 * with a helper error code. Each operation claims the single asyncOperation slot through
 * flagStartAsync and frees it through flagEndAsync, so an operation started meanwhile throws
 * IabAsyncInProgressException. Queries and consumption run on a new thread and report through
 * finish on the main-thread handler. The purchase flow ends when the activity hands its result to
 * handleActivityResult.
 */
package com.billing.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play store's billing service (API version 3). One asynchronous operation
 * runs at a time; listeners are called on the UI thread. Each purchase that the store reports must
 * carry a signature that the app's public key verifies, or it is refused.
 */
public class IabHelper {
    /**
     * The store's success code, and the only code that IabResult.isSuccess accepts.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The helper's own codes are negative, so none equals BILLING_RESPONSE_RESULT_OK and each
     * makes IabResult report failure. REMOTE_EXCEPTION is used for any exception thrown while
     * working with the service, not only remote ones.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Thrown by flagStartAsync when an operation starts while another still holds the slot; the
     * new operation then does nothing.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The application context, so the helper does not keep the caller's activity alive.
     */
    private final Context context;
    /**
     * The app's RSA public key in Base64 X.509 form; verifyPurchase decodes it again on each call.
     */
    private final String signatureBase64;
    /**
     * Bound to the main looper, so finish runs listeners on the UI thread whichever thread did the
     * work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * Set when the service connects and cleared when it disconnects; while it is null, every
     * operation fails through its exception path.
     */
    private IInAppBillingService service;
    /**
     * Name of the running operation, or null when the slot is free; read and written only in the
     * synchronized flag methods.
     */
    private String asyncOperation;
    /**
     * Request code of the last purchase flow; handleActivityResult compares incoming results
     * against it.
     */
    private int requestCode;
    /**
     * Non-null only while a purchase flow waits for its activity result.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    /**
     * Binds to the store's billing service and reports through listener whether in-app billing is
     * supported. The listener is called once the connection is made, or straight away if the bind
     * is refused.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A null interface gives a nonzero code, so the listener sees failure without
                    // a remote call being made.
                    response = service == null ? 3 : service.isBillingSupported(3, context.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only response 0 counts as set up; any other code, including
                // IABHELPER_REMOTE_EXCEPTION, is reported as billing unavailable.
                listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Operations started after this fail through their exception paths, because
                // service is null.
                service = null;
            }
        };
        // setPackage limits the bind to the store app's own package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false, the listener hears at once on the caller's thread, and
        // this connection gets no callbacks.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Synchronized so that two threads cannot both find the slot empty and both claim it.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    /**
     * Each operation gets a fresh thread, which keeps the remote billing calls off the caller's
     * thread.
     */
    private void async(Runnable work) {
        new Thread(work).start();
    }

    /** Ends the running operation and reports its outcome on the UI thread. */
    private void finish(final Runnable report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The slot is freed before the listener runs, so the listener can start the next
                // operation without hitting IabAsyncInProgressException.
                flagEndAsync();
                report.run();
            }
        });
    }

    /**
     * Fills a new Inventory with the verified owned purchases and, when querySkuDetails is set,
     * with details for the owned skus and the extra item skus. The slot is claimed before the
     * thread starts, so a concurrent call throws here, on the caller's thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        async(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                    // Details are queried only after the purchase query succeeds, so the code
                    // reported is the first one that failed.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(inventory, moreItemSkus);
                    }
                } catch (Exception e) {
                    // Any exception, such as a null service, a missing list in the store's answer
                    // or unparsable JSON, becomes this code; the listener still receives the
                    // partly filled inventory.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                final IabResult outcome = result;
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(outcome, inventory);
                    }
                });
            }
        });
    }

    /**
     * Pages through the owned in-app purchases. Each answer may carry a continuation token, which
     * is sent back for the next page until none or an empty one arrives. The data and signature
     * lists are read in parallel, index by index. Items that fail verification are logged and left
     * out without failing the result. A purchase with an sku already in the map replaces the
     * earlier one.
     */
    private IabResult queryPurchases(Inventory inventory) throws Exception {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            // A failed page returns its own code, and purchases taken from earlier pages stay in
            // the inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                    inventory.purchaseMap.put(purchase.getSku(), purchase);
                } else {
                    Log.w("IabHelper", "Purchase signature verification FAILED for " + data.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inventory, List<String> moreSkus) throws Exception {
        // Starts from the owned skus and appends extras not yet listed; for example, owned [a]
        // with extras [a, b] queries [a, b].
        ArrayList<String> skus = new ArrayList<String>(inventory.purchaseMap.keySet());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // With nothing to ask for, this succeeds without a remote call and skuMap stays empty.
        if (skus.isEmpty()) {
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "No skus to query.");
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying prices of items).");
        }
        // Each entry is a JSON object; an entry with a productId already in skuMap replaces the
        // earlier one.
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(json);
            inventory.skuMap.put(sku.getSku(), sku);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Consumes the purchase by its token on a worker thread, then reports the result together with
     * the same purchase on the UI thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        async(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    // A null service or a failing call gives IABHELPER_REMOTE_EXCEPTION, so the
                    // listener still hears of the failure.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final IabResult result = new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
                finish(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        });
    }

    /**
     * Asks the store for a buy intent and starts it from act. The flow stays in progress until act
     * passes its activity result to handleActivityResult. If anything fails before the intent is
     * sent, the slot is freed and listener is told at once, with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Kept for handleActivityResult, which matches the request code and then calls
                // this listener.
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returns with the slot still claimed; handleActivityResult frees it.
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (Exception e) {
            // Covers a null service, a missing BUY_INTENT and a failure to start the intent
            // sender.
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Takes the result of the purchase flow. Returns false for a request code that is not the purchase
     * flow's, so that the caller hands the result on.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result belongs to some other request, or no flow is waiting, so the caller keeps it.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before anything is reported, so a repeated result with the same code returns
        // false.
        purchaseListener = null;
        flagEndAsync();
        // A missing RESPONSE_CODE extra reads as 0, which is success; a missing intent reads as
        // IABHELPER_BAD_RESPONSE.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Purchase purchase = null;
            try {
                // Purchase data that does not parse as JSON is reported as a bad response with no
                // purchase.
                purchase = new Purchase(purchaseData, signature);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // A purchase whose signature fails still reaches the listener, with
            // IABHELPER_VERIFICATION_FAILED as the result.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // The activity returned RESULT_OK but the store's code is nonzero, or no intent came
            // back; that code is passed on.
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelled by the user, whatever code the store sent.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Whether the app's public key verifies the store's SHA1withRSA signature of the purchase data. */
    boolean verifyPurchase(String signedData, String signature) {
        // Any exception, such as a bad key, a null or malformed Base64 signature or a missing
        // algorithm, makes the result false.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("IabHelper", "Signature verification failed: " + e);
            return false;
        }
    }
}
