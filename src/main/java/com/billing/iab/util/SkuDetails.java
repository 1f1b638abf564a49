/*
 * Reads a product's id, display price, price in micros and currency code from the store's details
 * JSON.
 */
package com.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store reports them.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    /**
     * Price in millionths of the currency unit; for example 990000 for 0.99.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Throws JSONException on text that is not a JSON object; missing string fields read as empty
     * strings, and a missing price_amount_micros as 0.
     */
    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
