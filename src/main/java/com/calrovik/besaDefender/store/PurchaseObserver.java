/*
 * Base for billing callbacks tied to an activity and a handler; ResponseHandler calls it for
 * billing support, purchase state changes and purchase request results.
 */
package com.calrovik.besaDefender.store;

import android.app.Activity;
import android.os.Handler;

import com.calrovik.besaDefender.store.BillingService.RequestPurchase;
import com.calrovik.besaDefender.store.BillingService.RestoreTransactions;
import com.calrovik.besaDefender.store.Consts.PurchaseState;
import com.calrovik.besaDefender.store.Consts.ResponseCode;

public abstract class PurchaseObserver {
	protected final Activity mActivity;
	protected final Handler mHandler;

	protected PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	/**
	 * Every report from BillingReceiver has quantity 1.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime,
			String developerPayload);

	/**
	 * Receives the RequestPurchase itself, so its mProductId tells which product the code belongs
	 * to.
	 */
	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
