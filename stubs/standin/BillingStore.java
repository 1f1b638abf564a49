// Stand-in for the Google Play store's billing service: not Google's. IabHelper binds to it (a run
// registers it for the billing intent). It sells the products that the run puts in products; the
// buyer cancels every purchase unless a test's own call to pay() has him pay; a sku in owned answers
// "already owned" (7). It holds no Play signing key, so the purchases it gives carry no signature.
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingStore extends IInAppBillingService.Stub {
    public static final String BUY = "standin.billing.BUY";
    /** Each product's details as the Play store gives them (productId, price, price_amount_micros, ...). */
    public final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Purchase data of the items the buyer owns. */
    public final List<JSONObject> owned = new ArrayList<JSONObject>();
    /** The name of each call, in order. */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final Context context;
    private boolean paid;

    public BillingStore(Context context) {
        this.context = context;
    }

    /** From now on the buyer pays. */
    public void pay() {
        paid = true;
    }

    /** What the buy screen that the buy intent starts answers: its result code and data. */
    public int resultCode() {
        return paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public Intent resultData(Intent buy) throws Exception {
        if (!paid) {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        JSONObject purchase = purchase(buy.getStringExtra("sku"), buy.getStringExtra("payload"));
        owned.add(purchase);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    public JSONObject purchase(String sku, String payload) throws Exception {
        return new JSONObject().put("orderId", "order." + owned.size()).put("packageName", context.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", "token." + sku + "." + owned.size());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        calls.add("isBillingSupported");
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        calls.add("getSkuDetails");
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku).toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        calls.add("getBuyIntent " + sku);
        Bundle bundle = new Bundle();
        for (JSONObject item : owned) {
            if (sku.equals(item.optString("productId"))) {
                bundle.putInt("RESPONSE_CODE", 7);
                return bundle;
            }
        }
        if (!products.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }
        Intent buy = new Intent(BUY).putExtra("sku", sku).putExtra("payload", developerPayload);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        calls.add("getPurchases");
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (JSONObject item : owned) {
            skus.add(item.optString("productId"));
            data.add(item.toString());
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        calls.add("consumePurchase " + purchaseToken);
        for (JSONObject item : owned) {
            if (purchaseToken.equals(item.optString("purchaseToken"))) {
                owned.remove(item);
                return 0;
            }
        }
        return 8;
    }
}
