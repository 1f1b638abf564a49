/*
 * Tests the Play billing path of UnityPlayerActivityChannel against a BillingStore that runs in
 * this process, which Robolectric binds for the vending billing intent. setUp gives the store two
 * EUR products, starts the activity and calls InitBilling. Each test then reads what reached Unity
 * through Run.message, which waits for the UnitySendMessage lines logged under the tag "Unity".
 * The cases cover the inventory sent at start, purchases that fail when unpaid or unsigned, and an
 * already owned product that causes a requery. They also cover PURCHASES_UPDATED broadcasts before
 * and after the activities are destroyed.
 */
package com.garnedor.clashtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.BillingStore;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Application app;
    private BillingStore store;
    private ActivityController<UnityPlayerActivityChannel> controller;
    private UnityPlayerActivityChannel activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static BillingManager and other singletons, which would otherwise still hold
        // the previous test's application.
        Run.fresh();
        app = RuntimeEnvironment.getApplication();
        store = new BillingStore(app);
        store.products.put("clashtank1", new JSONObject().put("productId", "clashtank1").put("price", "€0.99")
                .put("price_amount_micros", 990000).put("price_currency_code", "EUR"));
        store.products.put("clashtank3", new JSONObject().put("productId", "clashtank3").put("price", "€9.99")
                .put("price_amount_micros", 9990000).put("price_currency_code", "EUR"));
        // bindService for this intent connects to the store object itself, so Stub.asInterface
        // returns it locally and the calls are never marshalled.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingStore.class.getName()), store);
        controller = Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup();
        activity = controller.get();
        activity.InitBilling();
    }

    private void buy(String sku) throws Exception {
        activity.Purchase(sku, "{\"level\":3}");
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(sku, buy.getStringExtra("sku"));
        // Robolectric only records the IntentSender request, so the test hands the store's result
        // to onActivityResult with the request code the activity used.
        activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, store.resultCode(), store.resultData(buy));
    }

    @Test
    public void billingStartSendsTheStoresProductsToUnity() throws Exception {
        JSONArray products = new JSONObject(Run.message("OnInventoryQuery")).getJSONArray("products");
        assertEquals(2, products.length());
        // The products array has no fixed order, so the entry is picked by productID.
        JSONObject product = products.getJSONObject(0).getString("productID").equals("clashtank1") ? products.getJSONObject(0) : products.getJSONObject(1);
        assertEquals("€0.99", product.getString("priceLocale"));
        assertEquals(0.99, product.getDouble("price"), 1e-9);
        assertEquals("EUR", product.getString("currencyCode"));
    }

    @Test
    public void purchasesFailUnpaidAndUnsigned() throws Exception {
        // Waiting for the inventory makes sure billing set-up has finished before Purchase runs.
        Run.message("OnInventoryQuery");
        buy("clashtank1");
        // Before store.pay(), the purchase is expected to fail.
        Run.message("OnPurchaseFailed");
        // paid, but the store's purchase carries no signature that the app's key verifies
        store.pay();
        buy("clashtank3");
        Run.message("OnPurchaseFailed", 2);
        assertEquals(0, Run.count("_AndroidCallback.OnPurchaseSuccess"));
        assertTrue(ShadowLog.getLogsForTag("GooglePlayIAB").toString().contains("Signature verification failed"));
    }

    @Test
    public void alreadyOwnedRestoresAndUpdatesRequery() throws Exception {
        Run.message("OnInventoryQuery");
        store.owned.add(store.purchase("clashtank1", "{}"));
        activity.Purchase("clashtank1", "{}");
        Run.until(() -> ShadowLog.getLogsForTag("GooglePlayIAB").toString().contains("mGotInventoryItemOwnedListener was successful"));
        // After getBuyIntent, a second getPurchases and getSkuDetails show that the owned item
        // triggered a requery instead of a purchase.
        assertEquals("[isBillingSupported, getPurchases, getSkuDetails, getBuyIntent clashtank1, getPurchases, getSkuDetails]", store.calls.toString());
        // The prefix matches both OnPurchaseSuccess and OnPurchaseFailed, so neither message may
        // be sent.
        assertEquals(0, Run.count("_AndroidCallback.OnPurchase"));

        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // The broadcast should produce a second inventory message, identical to the first because
        // nothing changed.
        assertEquals(Run.message("OnInventoryQuery"), Run.message("OnInventoryQuery", 2));
        controller.pause().stop().destroy();
        Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup().pause().stop().destroy();
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // A condition that is always true pumps the main looper once, so any receiver still
        // registered would have run.
        Run.until(() -> true);
        // Three calls: set-up, the requery and the first broadcast; the broadcast sent after both
        // activities are destroyed adds none.
        assertEquals(3, store.calls.stream().filter(c -> c.equals("getPurchases")).count());
    }
}
