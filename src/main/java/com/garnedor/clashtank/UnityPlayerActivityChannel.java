/*
 * Bridges Unity and Google Play in-app billing through the BillingManager singleton: Unity calls
 * InitBilling first, so the helper and receiver exist, then Purchase for each buy. The On* methods
 * relay results as messages to the Unity object named by kUnityCallbackGOName. The purchases
 * broadcast triggers a fresh inventory query, purchase-flow results go to the billing helper
 * before the activity, and teardown unregisters the receiver.
 */
package com.garnedor.clashtank;

import android.content.Intent;
import android.util.Log;

import com.billing.iab.BillingManager;
import com.billing.iab.util.IabBroadcastReceiver;
import com.billing.iab.util.IabHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The launcher activity that Unity runs in, with Google Play billing: Unity starts it with
 * InitBilling and buys with Purchase; the results come back on _AndroidCallback.
 */
public class UnityPlayerActivityChannel extends UnityPlayerActivity implements IabBroadcastReceiver.IabBroadcastListener {
    public void InitBilling() {
        BillingManager.getInstance().init(this);
    }

    public void Purchase(String sku, String developerPayload) {
        BillingManager.getInstance().launchPurchase(sku, developerPayload);
    }

    public void OnInventoryQuery(String productsJson) {
        UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "OnInventoryQuery", productsJson);
    }

    public void OnPurchaseSuccess(String sku, String payload) {
        // Both values go through JSONObject.quote so quotes or backslashes keep the message valid
        // JSON; sku gem"1 becomes "gem\"1".
        UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "OnPurchaseSuccess",
                "{\"productID\":" + JSONObject.quote(sku) + ",\"payload\":" + JSONObject.quote(payload) + "}");
    }

    public void OnPurchaseFailed() {
        UnityPlayer.UnitySendMessage(kUnityCallbackGOName, "OnPurchaseFailed", "");
    }

    @Override
    public void receivedBroadcast() {
        try {
            // The helper allows one async operation at a time; if another is running, this refresh
            // is skipped and only logged.
            BillingManager.getInstance().getHelper().queryInventoryAsync(true, BillingManager.skuList, null, BillingManager.getInstance().getInventoryListener());
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e("GooglePlayIAB", "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IabHelper helper = BillingManager.getInstance().getHelper();
        // The helper is null until InitBilling has run; results it does not claim go to the normal
        // activity handling.
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        IabBroadcastReceiver receiver = BillingManager.getInstance().getReceiver();
        // The receiver is unregistered only when this activity is its listener, so a receiver
        // registered for another instance is left in place.
        if (receiver != null && receiver.getListener() == this) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
