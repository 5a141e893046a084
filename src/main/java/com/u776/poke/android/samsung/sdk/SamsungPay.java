/*
 * Runs in-app purchases of consumable items through the Samsung IAP library and reports each one
 * to a server before consuming it. The constructor puts the IapHelper in production mode and
 * queries owned items, so purchases that were never consumed are sent to the server again. pay()
 * starts a payment, guarded by mIsPaying and a three-second click throttle. A successful
 * consumable payment is Base64-encoded and posted to mNoticeUrl on a new thread, and only an HTTP
 * 200 reply leads to consumePurchasedItems. mIsPaying stays set through this whole pay, report and
 * consume chain. It is cleared on a failed payment, a non-200 reply, an HTTP error or when the
 * consume callback runs.
 */
package com.u776.poke.android.samsung.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.jaltalin.base.SCHttp;
import com.jaltalin.base.SCHttpDelegate;
import com.u776.poke.android.samsung.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SamsungPay {
    // Debug tag, for logging
    final static String TAG = "SamsungPay";

    // Whether a purchase is in progress
    boolean mIsPaying = false;

    Activity mGameActivity;

    // The helper object
    private IapHelper mIapHelper = null;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Time in milliseconds of the last pay call that isValidHits accepted.
     */
    protected long lastClickTime;

    /**
     * Server endpoint set at construction; it receives the form body purchase=<Base64 receipt>.
     */
    String mNoticeUrl;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Consume status codes are strings, so success is checked with equals against "0".
     */
    public static final String CONSUME_STATUS_SUCCESS = "0";

    /**
     * Owned but unconsumed items, keyed by purchase ID. The owned-list listener fills it, and the
     * consume listener removes consumed entries and then clears it.
     */
    private Map<String, OwnedProductVo> consumeItemMap = new HashMap<String, OwnedProductVo>();

    private OnConsumePurchasedItemsListener mConsumePurchasedItemsListener = new OnConsumePurchasedItemsListener() {

        @Override
        public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
            // Only error code 0 walks the consume list; any other result is just logged.
            if (errorVo.getErrorCode() == 0) {
                try {
                    if (consumeList != null) {
                        for (ConsumeVo consumeVo : consumeList) {
                            if (consumeVo.getStatusCode().equals(CONSUME_STATUS_SUCCESS)) {

                                OwnedProductVo item = consumeItemMap.get(consumeVo.getPurchaseId());
                                if (item != null) {
                                    consumeItemMap.remove(consumeVo.getPurchaseId());
                                }
                            } else {
                                Log.e(TAG, "onConsumePurchasedItems: statuscode " + consumeVo.getStatusCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    mIsPaying = false;
                    Log.e(TAG, "onConsumePurchasedItems: Exception :" + e);
                }
            } else {
                Log.d(TAG, "onConsumePurchasedItem: IAP_ERROR code[" + errorVo.getErrorCode() + "], message[" + errorVo.getErrorString() + "]");
            }
            // The map is emptied after every consume result, whatever the outcome, so items that
            // were not consumed come back only through a later getOwnedList query.
            consumeItemMap.clear();
            mIsPaying = false;
        }
    };

    private OnGetOwnedListListener mGetOwnedListener = new OnGetOwnedListListener() {

        @Override
        public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> listOwnedProducts) {
            Log.v(TAG, "onGetOwnedProducts");
            // A null or non-zero error result sends nothing, and mIsPaying is left unchanged.
            if (errorVo != null) {
                if (errorVo.getErrorCode() == 0) {
                    Log.d(TAG, "onGetOwnedProducts: ");
                    if (listOwnedProducts != null) {
                        // More than one product can be returned in one function call.
                        for (int i = 0; i < listOwnedProducts.size(); i++) {
                            listOwnedProducts.get(i).dump();

                            OwnedProductVo ownedVo = listOwnedProducts.get(i);
                            // Only consumable items are queued; if a purchase ID is already
                            // present, the first entry is kept.
                            if (ownedVo.getIsConsumable()) {
                                try {
                                    if (consumeItemMap.get(ownedVo.getPurchaseId()) == null) {
                                        consumeItemMap.put(ownedVo.getPurchaseId(), ownedVo);
                                    }
                                } catch(Exception e){
                                    Log.e(TAG,"exception"+e);
                                }
                            }

                        }

                    }
                    //send unconsumeed goods to web
                    Iterator iter = consumeItemMap.entrySet().iterator();
                    // Every entry still in the map is sent, each on its own thread, and each 200
                    // reply starts its own consume call.
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        OwnedProductVo vo = (OwnedProductVo) entry.getValue();
                        sendGoodInfoToWeb(vo);
                    }
                }
            }
        }
    };

    private OnPaymentListener mPayListener = new OnPaymentListener() {

        @Override
        public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
            if (errorVo != null) {
                if (errorVo.getErrorCode() == 0) {
                    if (purchaseVo != null) {
                        Log.d(TAG, purchaseVo.dump());

                        // A null pass-through parameter or a non-consumable item is not reported.
                        // Control falls through to the log and clear below, just as for a failed
                        // payment.
                        if (purchaseVo.getPassThroughParam() != null) {
                            if (purchaseVo.getIsConsumable()) {
                                String itemID = purchaseVo.getItemId();

                                //send purchase to server
                                sendGoodInfoToWeb(purchaseVo);
                                // Returning here leaves mIsPaying set until the server reply or
                                // the consume callback clears it.
                                return;
                            }
                        }
                    } else {
                        Log.e(TAG, "_purchaseVo: null");
                    }
                }
            }

            if (errorVo != null) {
                Log.e(TAG, errorVo.dump());
            }
            mIsPaying = false;

        }
    };

    public SamsungPay(Activity gameActivity, String notice_url){
        mGameActivity = gameActivity;
        mNoticeUrl = notice_url;

        mIapHelper = IapHelper.getInstance(mGameActivity);
        mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);

        // Run at construction to pick up purchases left unconsumed by an earlier session.
        getOwnedList();
    }
    public void pay(final String sku, final String externData) {
        // Because of the short-circuit, isValidHits runs only when no payment is in progress.
        // Example: a call at 10000 ms is accepted; one at 12000 ms is refused with a toast, since
        // 2000 is not above 3000.
        if(mIsPaying || !isValidHits()) {
            mGameActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mGameActivity, mGameActivity.getString(R.string.google_paying_msg), Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        Log.i(TAG, "pay:" + sku + "," + externData);

        // The flag is set before the payment is posted to the UI thread, so a second call in
        // between is refused.
        mIsPaying = true;
        mGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try{
                    mIapHelper.startPayment(sku, externData, true,mPayListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    protected void getOwnedList() {
        Log.v(TAG, "getOwnedList");

        try{
            // "all" asks for owned items of every type; the listener then keeps only the
            // consumable ones.
            mIapHelper.getOwnedList("all", mGetOwnedListener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void dispose(){
        Log.d(TAG, "Destroying helper.");
        if (mIapHelper != null) {
            mIapHelper.dispose();
            // Setting the helper to null makes a repeated dispose do nothing.
            mIapHelper = null;
        }
    }
    /**
     * Builds the receipt on a new thread by Base64-encoding the purchase JSON without line breaks,
     * then posts it to mNoticeUrl.
     */
    private void sendGoodInfoToWeb(final PurchaseVo purchase){
        new Thread(){
            public void run(){
                String gameServiceReceipt = android.util.Base64.encodeToString(purchase.getJsonString().getBytes(), android.util.Base64.NO_WRAP);
                SCHttpDelegate httpDelegate = new SCHttpDelegate() {
                    @Override
                    public void Success(int code, InputStream is) {
                        Log.i(TAG, "sendGoodInfoToWeb:success");
                        // Only status 200 consumes the item, and the consume call is posted back
                        // to the UI thread.
                        if(code == 200) {
                            mGameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d(TAG, "sendGoodInfoToWeb:consumeAsync");
                                    mIapHelper.consumePurchasedItems(purchase.getPurchaseId(), mConsumePurchasedItemsListener);
                                }
                            });
                        } else {
                            // Any other status ends the payment state but leaves the item
                            // unconsumed, so a later owned-list query can send it again.
                            mIsPaying = false;
                        }
                    }
                    @Override
                    public void Error(Exception e) {
                        mIsPaying = false;
                        Log.i(TAG, "sendGoodInfoToWeb:faile");
                    }
                };
                SCHttp.sharedInstance().HttpPost(mNoticeUrl, "purchase="+gameServiceReceipt, httpDelegate);
            }
        }.start();
    }
    /**
     * Same report-then-consume flow for items found by the owned-list query; both overloads share
     * one consume listener.
     */
    private void sendGoodInfoToWeb(final OwnedProductVo purchase){
        new Thread(){
            public void run(){
                String gameServiceReceipt = android.util.Base64.encodeToString(purchase.getJsonString().getBytes(), android.util.Base64.NO_WRAP);
                SCHttpDelegate httpDelegate = new SCHttpDelegate() {
                    @Override
                    public void Success(int code, InputStream is) {
                        Log.i(TAG, "sendGoodInfoToWeb:success");
                        if(code == 200) {
                            mGameActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d(TAG, "sendGoodInfoToWeb:consumeAsync");
                                    mIapHelper.consumePurchasedItems(purchase.getPurchaseId(), mConsumePurchasedItemsListener);
                                }
                            });
                        } else {
                            mIsPaying = false;
                        }
                    }
                    @Override
                    public void Error(Exception e) {
                        mIsPaying = false;
                        Log.i(TAG, "sendGoodInfoToWeb:faile");
                    }
                };
                SCHttp.sharedInstance().HttpPost(mNoticeUrl, "purchase="+gameServiceReceipt, httpDelegate);
            }
        }.start();
    }
    /**
     * Accepts a call only if more than 3000 ms have passed since the last accepted call, and
     * records the time of each accepted call.
     */
    protected boolean isValidHits()
    {
        if(System.currentTimeMillis() - lastClickTime > 3000)
        {
            lastClickTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }
}
