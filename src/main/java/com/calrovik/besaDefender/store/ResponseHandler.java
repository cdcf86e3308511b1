/*
 * Static hub that forwards billing results to at most one registered observer and drops them when
 * none is registered; every method locks on the class, so calls from the service connection and
 * the receiver never interleave.
 */
package com.calrovik.besaDefender.store;

import com.calrovik.besaDefender.store.BillingService.RequestPurchase;
import com.calrovik.besaDefender.store.Consts.PurchaseState;
import com.calrovik.besaDefender.store.Consts.ResponseCode;

public class ResponseHandler {
	private static PurchaseObserver _observer;

	public static synchronized void register(PurchaseObserver observer) {
		// Registering replaces any earlier observer.
		_observer = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// Only the current observer can unregister itself, so a stale unregister leaves a newer
		// observer in place.
		if (_observer == observer)
			_observer = null;
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
		if (_observer != null)
			_observer.onBillingSupported(supported, type);
	}

	public static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (_observer != null)
			_observer.onRequestPurchaseResponse(request, responseCode);
	}

	public static synchronized void purchaseResponse(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload) {
		if (_observer != null)
			_observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
	}
}
