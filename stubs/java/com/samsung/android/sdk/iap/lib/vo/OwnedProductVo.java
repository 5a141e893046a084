// Stand-in for Samsung IAP, a billing service that is not served or reached here. A product
// that was paid for; every item of the stand-in is consumable.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnedProductVo {
    private final String itemId;
    private final String purchaseId;
    private final String passThroughParam;
    private final String purchaseDate;

    public OwnedProductVo(String itemId, String purchaseId, String passThroughParam, String purchaseDate) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.purchaseDate = purchaseDate;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public boolean getIsConsumable() {
        return true;
    }

    public String getJsonString() {
        try {
            return new JSONObject().put("mItemId", itemId).put("mPurchaseId", purchaseId)
                    .put("mPassThroughParam", passThroughParam).put("mPurchaseDate", purchaseDate).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String dump() {
        return getClass().getSimpleName() + " " + getJsonString();
    }
}
