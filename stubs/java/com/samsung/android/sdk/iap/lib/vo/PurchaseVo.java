// Stand-in for Samsung IAP, a billing service that is not served or reached here.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends OwnedProductVo {
    public PurchaseVo(String itemId, String purchaseId, String passThroughParam, String purchaseDate) {
        super(itemId, purchaseId, passThroughParam, purchaseDate);
    }
}
