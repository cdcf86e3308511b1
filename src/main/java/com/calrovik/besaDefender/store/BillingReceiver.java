/*
 * Turns each purchase broadcast into one ResponseHandler call, reading state, item id, time and
 * payload from the intent extras.
 */
package com.calrovik.besaDefender.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrovik.besaDefender.store.Consts.PurchaseState;

/** Takes the market's purchase reports (ACTION_PURCHASE_STATE_CHANGED) to ResponseHandler. */
public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state extra gives -1, which valueOf maps to CANCELED; quantity is always
		// passed as 1.
		ResponseHandler.purchaseResponse(PurchaseState.valueOf(intent.getIntExtra(Consts.PURCHASE_STATE, -1)),
				intent.getStringExtra(Consts.BILLING_REQUEST_ITEM_ID), 1, intent.getLongExtra(Consts.PURCHASE_TIME, 0),
				intent.getStringExtra(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
	}
}
