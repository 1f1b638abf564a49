package com.billing.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the product details that an inventory query found, by sku.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public Map<String, SkuDetails> getSkuMap() {
        return skuMap;
    }

    public Map<String, Purchase> getPurchaseMap() {
        return purchaseMap;
    }
}
