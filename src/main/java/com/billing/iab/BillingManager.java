/*
 * Bridges Google Play in-app billing and a Unity game through one lazily created instance. init
 * builds the helper; once setup succeeds it registers a purchases-updated receiver and queries
 * inventory for the fixed product IDs, and the product details go to Unity as JSON. launchPurchase
 * starts a purchase whose result reaches purchaseListener, and a successful purchase is consumed
 * at once and reported through consumeListener. If the purchase fails because the item is already
 * owned, ownedListener refreshes the shared ownedPurchases list, then restoreTransactions consumes
 * those items and restoreConsumeListener reports each one. Every outcome goes to the static
 * unityChannel, so init must run before a purchase is launched.
 */
package com.billing.iab;

import android.content.IntentFilter;
import android.util.Log;

import com.billing.iab.util.IabBroadcastReceiver;
import com.billing.iab.util.IabHelper;
import com.billing.iab.util.IabResult;
import com.billing.iab.util.Inventory;
import com.billing.iab.util.Purchase;
import com.billing.iab.util.SkuDetails;
import com.unity3d.player.UnityPlayer;
import com.garnedor.clashtank.UnityPlayerActivityChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager
{
  /**
   * Created on first use by getInstance and reused after that.
   */
  private static BillingManager instance = null;
  /**
   * Snapshot of owned purchases: each inventory query replaces it, and restoreConsumeListener
   * removes entries as they are consumed.
   */
  static List<Purchase> ownedPurchases;
  /**
   * Static and filled by the constructor; it is the SKU list passed to every inventory query.
   */
  public static List<String> skuList = new ArrayList();
  /**
   * Only the first init call sets this; later calls keep the first channel.
   */
  private static UnityPlayerActivityChannel unityChannel;
  IabHelper iabHelper;
  IabHelper.QueryInventoryFinishedListener inventoryListener;
  IabHelper.OnConsumeFinishedListener consumeListener;
  IabHelper.OnConsumeFinishedListener restoreConsumeListener;
  IabHelper.QueryInventoryFinishedListener ownedListener;
  IabHelper.OnIabPurchaseFinishedListener purchaseListener;
  IabBroadcastReceiver purchaseReceiver;
  
  public BillingManager()
  {
    skuList.add("clashtank3");
    skuList.add("clashtank2");
    skuList.add("clashtank1");
    this.inventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory)
      {
        Log.d("GooglePlayIAB", "Query inventory finished.");
        if (BillingManager.this.iabHelper == null) {
          return;
        }
        if (result.isFailure())
        {
          Log.e("GooglePlayIAB", "Failed to query inventory: " + result);
          return;
        }
        Log.d("GooglePlayIAB", "Query inventory was successful.");
        // Takes every purchase the inventory holds, whatever its SKU, replacing the previous list.
        BillingManager.ownedPurchases = new ArrayList(inventory.getPurchaseMap().values());
        Log.d("GooglePlayIAB", "Query inventory PURCHASE= " + new JSONObject(inventory.getPurchaseMap()));
        if (BillingManager.ownedPurchases == null) {
          BillingManager.ownedPurchases = new ArrayList();
        }
        Map<String, SkuDetails> skuMap = inventory.getSkuMap();
        JSONObject productsJson = new JSONObject();
        JSONArray productArray = new JSONArray();
        // Each SKU's details become one JSON product, with the same SKU in both productID and
        // productIDZH; a product whose fields throw is logged and left out, and the rest are still
        // sent.
        for (Map.Entry<String, SkuDetails> entry : skuMap.entrySet())
        {
          try
          {
            JSONObject product = new JSONObject();
            product.put("productID", entry.getValue().getSku());
            product.put("productIDZH", entry.getValue().getSku());
            product.put("priceLocale", entry.getValue().getPrice());
            // Converts micros to currency units, so 990000 micros becomes 0.99.
            product.put("price", entry.getValue().getPriceAmountMicros() / 1000000.0D);
            product.put("currencyCode", entry.getValue().getPriceCurrencyCode());
            productArray.put(product);
          }
          catch (Exception e)
          {
            Log.e("GooglePlayIAB", e.toString());
          }
        }
        try
        {
          productsJson.put("products", productArray);
        }
        catch (Exception e)
        {
          Log.e("GooglePlayIAB", e.toString());
        }
        // Unity receives {"products":[...]}; if the query fails it receives nothing.
        BillingManager.unityChannel.OnInventoryQuery(productsJson.toString());
      }
    };
    this.restoreConsumeListener = new IabHelper.OnConsumeFinishedListener()
    {
      @Override
      public void onConsumeFinished(Purchase purchase, IabResult result)
      {
        Log.d("GooglePlayIAB", "mRestoreTransactionConsumeFinishedListener finished. Purchase: " + purchase + ", result: " + result);
        if (BillingManager.this.iabHelper == null) {
          return;
        }
        if (!result.isSuccess())
        {
          Log.e("GooglePlayIAB", "Error while consuming: " + result);
          return;
        }
        Log.d("GooglePlayIAB", "mRestoreTransactionConsumeFinishedListener successful. Provisioning.");
        String str = purchase.getDeveloperPayload();
        String payload = str;
        // A missing or empty payload becomes "{}", so Unity always gets a JSON object string.
        if (str == null || str.isEmpty()) {
          payload = "{}";
        }
        BillingManager.unityChannel.OnPurchaseSuccess(purchase.getSku(), payload);
        try
        {
          // Removing the purchase after reporting it keeps a later restore pass from consuming it
          // again.
          BillingManager.ownedPurchases.remove(purchase);
        }
        catch (Exception e)
        {
          Log.i("GooglePlayIAB", e.toString());
        }
        Log.d("GooglePlayIAB", "End mRestoreTransactionConsumeFinishedListener flow.");
      }
    };
    this.ownedListener = new IabHelper.QueryInventoryFinishedListener()
    {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory)
      {
        Log.d("GooglePlayIAB", "Query mGotInventoryItemOwnedListener finished.");
        if (BillingManager.this.iabHelper == null) {
          return;
        }
        if (result.isFailure())
        {
          Log.e("GooglePlayIAB", "Failed to query mGotInventoryItemOwnedListener: " + result);
          return;
        }
        Log.d("GooglePlayIAB", "Query mGotInventoryItemOwnedListener was successful.");
        BillingManager.ownedPurchases = new ArrayList(inventory.getPurchaseMap().values());
        Log.d("GooglePlayIAB", "Query mGotInventoryItemOwnedListener PURCHASE= " + new JSONObject(inventory.getPurchaseMap()));
        if (BillingManager.ownedPurchases == null) {
          BillingManager.ownedPurchases = new ArrayList();
        }
        // The restore is handed to the UI thread and runs against the shared instance, using the
        // list just refreshed above.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            BillingManager.getInstance().restoreTransactions();
          }
        });
      }
    };
    this.purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
      @Override
      public void onIabPurchaseFinished(IabResult result, Purchase purchase)
      {
        Log.d("GooglePlayIAB", "Purchase finished: " + result + ", purchase: " + purchase);
        // Without a helper the purchase is reported as failed, whereas the query listeners return
        // silently.
        if (BillingManager.this.iabHelper == null)
        {
          BillingManager.unityChannel.OnPurchaseFailed();
          return;
        }
        if (result.isFailure())
        {
          Log.e("GooglePlayIAB", "Error purchasing: " + result);
          // re-query the owned items so they can be consumed
          if (7 == result.getResponse()) {
            try
            {
              BillingManager.this.iabHelper.queryInventoryAsync(true, BillingManager.skuList, null, BillingManager.this.ownedListener);
              return;
            }
            catch (IabHelper.IabAsyncInProgressException e)
            {
              Log.e("GooglePlayIAB", "Error querying inventory. Another async operation in progress.");
              BillingManager.unityChannel.OnPurchaseFailed();
              return;
            }
          }
          BillingManager.unityChannel.OnPurchaseFailed();
          return;
        }
        Log.d("GooglePlayIAB", "Starting consumption.");
        try
        {
          // Success reaches Unity only after consumption finishes, through consumeListener.
          BillingManager.this.iabHelper.consumeAsync(purchase, BillingManager.this.consumeListener);
          Log.d("GooglePlayIAB", "Purchase successful.");
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
          Log.e("GooglePlayIAB", "Error consuming. Another async operation in progress.");
          // The purchase stays unconsumed here, and Unity is told it failed.
          BillingManager.unityChannel.OnPurchaseFailed();
        }
      }
    };
    this.consumeListener = new IabHelper.OnConsumeFinishedListener()
    {
      @Override
      public void onConsumeFinished(Purchase purchase, IabResult result)
      {
        Log.d("GooglePlayIAB", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        if (BillingManager.this.iabHelper == null)
        {
          BillingManager.unityChannel.OnPurchaseFailed();
          return;
        }
        if (result.isSuccess())
        {
          Log.d("GooglePlayIAB", "Consumption successful. Provisioning.");
          String str = purchase.getDeveloperPayload();
          String payload = str;
          if (str == null || str.isEmpty()) {
            payload = "{}";
          }
          BillingManager.unityChannel.OnPurchaseSuccess(purchase.getSku(), payload);
          Log.d("GooglePlayIAB", "End consumption flow.");
          return;
        }
        Log.e("GooglePlayIAB", "Error while consuming: " + result);
        BillingManager.unityChannel.OnPurchaseFailed();
      }
    };
  }
  
  public static BillingManager getInstance()
  {
    if (instance == null) {
      instance = new BillingManager();
    }
    return instance;
  }
  
  public IabHelper getHelper()
  {
    return this.iabHelper;
  }
  
  public IabHelper.QueryInventoryFinishedListener getInventoryListener()
  {
    return this.inventoryListener;
  }
  
  public IabBroadcastReceiver getReceiver()
  {
    return this.purchaseReceiver;
  }
  
  public void init(UnityPlayerActivityChannel channel)
  {
    String str = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    if (unityChannel == null) {
      unityChannel = channel;
    }
    Log.d("GooglePlayIAB", "Creating IAB helper.");
    // Each call builds a new helper and replaces any earlier one.
    this.iabHelper = new IabHelper(UnityPlayer.currentActivity, str);
    this.iabHelper.enableDebugLogging(true);
    Log.d("GooglePlayIAB", "Starting setup.");
    this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
    {
      @Override
      public void onIabSetupFinished(IabResult result)
      {
        Log.d("GooglePlayIAB", "Setup finished.");
        if (!result.isSuccess())
        {
          Log.e("GooglePlayIAB", "Problem setting up in-app billing: " + result);
          return;
        }
        if (BillingManager.this.iabHelper == null) {
          return;
        }
        // The receiver exists only after setup succeeds, so getReceiver returns null before then.
        BillingManager.this.purchaseReceiver = new IabBroadcastReceiver(BillingManager.unityChannel);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        BillingManager.unityChannel.registerReceiver(BillingManager.this.purchaseReceiver, filter);
        Log.d("GooglePlayIAB", "Setup successful. Querying inventory.");
        try
        {
          // Passing true also fetches SKU details, which inventoryListener needs to build the
          // product list.
          BillingManager.this.iabHelper.queryInventoryAsync(true, BillingManager.skuList, null, BillingManager.this.inventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
          Log.e("GooglePlayIAB", "Error querying inventory. Another async operation in progress.");
        }
      }
    });
  }
  
  public void launchPurchase(String sku, String developerPayload)
  {
    try
    {
      // 10001 is the request code for the purchase activity; if another operation is running, the
      // error is only logged and Unity gets no failure callback.
      this.iabHelper.launchPurchaseFlow(UnityPlayer.currentActivity, sku, 10001, this.purchaseListener, developerPayload);
    }
    catch (IabHelper.IabAsyncInProgressException e)
    {
      Log.e("GooglePlayIAB", "Error launching purchase flow. Another async operation in progress.");
    }
  }
  
  public void restoreTransactions()
  {
    // Items are consumed in list order. The first busy error stops the loop and leaves the
    // remaining purchases in the list.
    for (int i = 0; ownedPurchases.size() > i; i++)
    {
      try
      {
        Log.d("GooglePlayIAB", "RestoreTransaction mHelper.consumeAsync= " + ownedPurchases.get(i).toString());
        this.iabHelper.consumeAsync(ownedPurchases.get(i), this.restoreConsumeListener);
      }
      catch (IabHelper.IabAsyncInProgressException e)
      {
        Log.e("GooglePlayIAB", "Error consuming. Another async operation in progress.");
        break;
      }
    }
  }
}
