package com.prilabex.ioscaller.contactios.util.billingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON (whose "productId" is the SKU) and the signature
 * over that JSON.
 */
public class Purchase {

    private final String sku;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
