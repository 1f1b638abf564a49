/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the raw text and signature
 * next to the parsed fields. This keeps the exact signed text available for verification.
 */
package com.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its data JSON and the store's signature of that JSON.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * Throws JSONException where the text is not a JSON object; a missing productId,
     * developerPayload or purchaseToken reads as an empty string.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
