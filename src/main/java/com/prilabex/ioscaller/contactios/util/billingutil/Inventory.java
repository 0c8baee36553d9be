/*
 * Holds verified purchases keyed by the SKU read from each purchase's productId. Only this package
 * can add entries, so callers outside can only look purchases up.
 */
package com.prilabex.ioscaller.contactios.util.billingutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases whose signature verified, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
