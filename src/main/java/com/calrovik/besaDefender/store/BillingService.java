/*
 * Keeps one binding to the market billing service through setContext and unbind. Each public call
 * wraps a request whose runRequest sends it at once, queues it while the bind is under way, or
 * fails; onServiceConnected runs the queue. Requests build a bundle with method, API version 2 and
 * package name, send it, and report to ResponseHandler.
 */
package com.calrovik.besaDefender.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.calrovik.besaDefender.store.Consts.ResponseCode;

import java.util.ArrayList;

/** Binds the market's billing service and sends it requests; answers go to ResponseHandler. */
public class BillingService implements ServiceConnection {
	private Context _context;
	private IMarketBillingService _market;
	/**
	 * True from a successful bindService until the connection arrives or unbind is called.
	 */
	private boolean _binding;
	// requests made while the binding is under way; they run once the market is connected
	private final ArrayList<BillingRequest> _pending = new ArrayList<BillingRequest>();

	abstract class BillingRequest {
		// false when no market is bound (or being bound) or the market refused the request
		boolean runRequest() {
			// Connected: run now. Binding: queue and return true before the result is known.
			// Neither: false.
			if (_market != null)
				return runNow();
			if (_binding)
				_pending.add(this);
			return _binding;
		}

		boolean runNow() {
			try {
				return run();
			} catch (RemoteException e) {
				Log.e("BillingService", "billing request failed", e);
				// Dropping the market reference makes later requests return false until
				// onServiceConnected sets it again.
				_market = null;
				return false;
			}
		}

		Bundle makeRequest(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, _context.getPackageName());
			return request;
		}

		ResponseCode send(Bundle request) throws RemoteException {
			Bundle response = _market.sendBillingRequest(request);
			// A missing response code defaults to RESULT_ERROR's ordinal; out-of-range codes also
			// become RESULT_ERROR.
			return ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal()));
		}

		abstract boolean run() throws RemoteException;
	}

	class CheckBillingSupported extends BillingRequest {
		private final String _type;

		CheckBillingSupported(String type) {
			_type = type;
		}

		boolean run() throws RemoteException {
			Bundle request = makeRequest("CHECK_BILLING_SUPPORTED");
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, _type);
			// Only RESULT_OK counts as supported; the observer is told either way.
			boolean supported = send(request) == ResponseCode.RESULT_OK;
			ResponseHandler.checkBillingSupportedResponse(supported, _type);
			return supported;
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		private final String _type, _payload;

		RequestPurchase(String productId, String type, String developerPayload) {
			mProductId = productId;
			_type = type;
			_payload = developerPayload;
		}

		boolean run() throws RemoteException {
			Bundle request = makeRequest("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, _type);
			// The payload key is left out when no payload is given.
			if (_payload != null)
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, _payload);
			ResponseCode code = send(request);
			ResponseHandler.responseCodeReceived(this, code);
			return code == ResponseCode.RESULT_OK;
		}
	}

	public class RestoreTransactions extends BillingRequest {
		boolean run() throws RemoteException {
			// Gives only success or failure; the code is not passed to ResponseHandler.
			return send(makeRequest("RESTORE_TRANSACTIONS")) == ResponseCode.RESULT_OK;
		}
	}

	public void setContext(Context context) {
		_context = context;
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(Consts.MARKET_PACKAGE);
		// If bindService returns false, _binding stays false and every request fails until
		// setContext is called again.
		_binding = _context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		Log.i("BillingService", "bind market: " + _binding);
	}

	public boolean checkBillingSupported(String type) {
		return new CheckBillingSupported(type).runRequest();
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		return new RequestPurchase(productId, type, developerPayload).runRequest();
	}

	public void unbind() {
		// Queued requests are dropped and both flags reset before unbinding, so later requests
		// return false.
		_pending.clear();
		_market = null;
		_binding = false;
		_context.unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		_market = IMarketBillingService.Stub.asInterface(service);
		_binding = false;
		Log.i("BillingService", "market connected: " + (_market != null));
		if (_market != null) {
			// Queued requests run in the order they were made; their return values are ignored.
			for (BillingRequest request : _pending)
				request.runNow();
		}
		// Cleared even when asInterface gave null, in which case queued requests are dropped.
		_pending.clear();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the interface is cleared; _binding stays false, so requests fail until the service
		// reconnects.
		_market = null;
	}
}
