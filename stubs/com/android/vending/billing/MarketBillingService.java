// Stand-in for the market app's billing service (billing v2): answers every request RESULT_BILLING_UNAVAILABLE unless a
// test calls setAcceptForTest(true); then a purchase request is answered RESULT_OK and reported PURCHASED by broadcast.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MarketBillingService extends Service {
	private boolean _accept;
	private long _requestId;

	public void setAcceptForTest(boolean accept) {
		_accept = accept;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				Bundle response = new Bundle();
				response.putInt("RESPONSE_CODE", _accept ? 0 : 3);
				response.putLong("REQUEST_ID", ++_requestId);
				if (_accept && "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST")))
					_reportPurchase(request);
				return response;
			}
		};
	}

	private void _reportPurchase(Bundle request) {
		Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		intent.setPackage(request.getString("PACKAGE_NAME"));
		intent.putExtra("ITEM_ID", request.getString("ITEM_ID"));
		intent.putExtra("DEVELOPER_PAYLOAD", request.getString("DEVELOPER_PAYLOAD"));
		intent.putExtra("PURCHASE_STATE", 0);
		intent.putExtra("PURCHASE_TIME", System.currentTimeMillis());
		sendBroadcast(intent);
	}
}
