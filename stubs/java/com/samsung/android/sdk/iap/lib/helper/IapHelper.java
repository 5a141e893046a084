// Stand-in for Samsung IAP, a billing service that is not served or reached here. It answers
// unpaid: startPayment reports a cancelled payment unless a test's own call to
// setNextPaymentPaid(true) made the next one paid. Paid items stay owned until consumed. Every
// answer comes back on the main thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class IapHelper {
    /** Paid and not yet consumed, by purchase id: the store account outlives one helper. Only
     *  the main thread, where every answer runs, touches it. */
    private static final LinkedHashMap<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private static boolean nextPaymentPaid = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    /** For tests only: whether the next payment goes through. */
    public static void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        Log.i("IapHelper", "operation mode " + mode);
    }

    public boolean startPayment(final String itemId, final String passThroughParam, boolean showSuccessDialog, final OnPaymentListener listener) {
        final boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment is cancelled."), null);
                    return;
                }
                PurchaseVo purchase = new PurchaseVo(itemId, UUID.randomUUID().toString(), passThroughParam,
                        String.valueOf(System.currentTimeMillis()));
                owned.put(purchase.getPurchaseId(), purchase);
                listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), purchase);
            }
        });
        return true;
    }

    public boolean getOwnedList(String productType, final OnGetOwnedListListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOwnedProducts(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), new ArrayList<>(owned.values()));
            }
        });
        return true;
    }

    /** Consumes owned purchases (status "0"); an unknown id is refused (status "1"). */
    public boolean consumePurchasedItems(final String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConsumeVo> results = new ArrayList<>();
                for (String id : purchaseIds.split(",")) {
                    results.add(new ConsumeVo(id, owned.remove(id) != null ? "0" : "1"));
                }
                listener.onConsumePurchasedItems(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), results);
            }
        });
        return true;
    }

    public void dispose() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
