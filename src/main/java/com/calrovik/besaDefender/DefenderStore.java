/*
 * Receives in-app billing callbacks through PurchaseObserver and applies them to the game. When a
 * purchase reaches PURCHASED, it stores the ad-disabled setting and looks up the product id among
 * GameData's ingame shop items. On a match it credits that item's gold or silver to the current
 * profile, saves it, reports the payment and shows a confirmation dialog if the owning activity is
 * a WindowManager. The other callbacks only log.
 */
package com.calrovik.besaDefender;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.ShopItemData;
import com.calrovik.besaDefender.store.BillingService.RequestPurchase;
import com.calrovik.besaDefender.store.BillingService.RestoreTransactions;
import com.calrovik.besaDefender.store.Consts.PurchaseState;
import com.calrovik.besaDefender.store.Consts.ResponseCode;
import com.calrovik.besaDefender.store.PurchaseObserver;
import com.calrovik.besaDefender.ui.WindowManager;

public class DefenderStore extends PurchaseObserver {
   
   public DefenderStore(Activity activity, Handler handler) {
      super(activity, handler);
   }

   @Override
   public void onBillingSupported(boolean supported, String type) {
      Log.i("DefenderStore", "supported: " + supported);
   }

   @Override
   public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
         int quantity, long purchaseTime, String developerPayload) {
      Log.i("DefenderStore", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

      // The developer payload is appended to the log line only when present.
      if (developerPayload == null) {
         logProductActivity(itemId, purchaseState.toString());
      } else {
         logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
      }
      
      // Other states, such as canceled or refunded, are only logged; nothing is taken back from
      // the profile.
      if( purchaseState==PurchaseState.PURCHASED ) {
         // turn off advertisements
         Globals.settings.setAdvDisabled(true);
         
         Profile pr=Globals.profiles.getCurrent();
         if( pr!=null ) {
            ShopItemData[] items=GameData.getGlobals().ingameShop;
            for( ShopItemData item:items ){
               // The first shop item whose name equals the product id wins; quantity is not used,
               // so each callback credits exactly one item's amount.
               if( item.name.equals(itemId) ) {
                  Log.i("DefenderStore", "Puschased OK: #"+pr.getId()+" "+itemId);
                  // The payment is reported before the currency is credited.
                  UsageReport.reportPayment(item.cost);
                  // Gold takes priority: an item with gold 30 and silver 100 adds only 30 gold,
                  // while one with gold 0 and silver 500 adds 500 silver.
                  if( item.gold>0 ) {
                     pr.setGold(pr.getGold() + item.gold);
                  } else {
                     pr.setSilver(pr.getSilver() + item.silver);
                  }
                  pr.save();
                  
                  if( mActivity instanceof WindowManager) {
                     ((WindowManager)mActivity).showOkDialog(R.string.buy_complete_01, R.string.dlg_close);
                  }
                  
                  // Returning here skips the not-found log below.
                  return;
               }
            }
            // Reached only after the loop finds no name match; ads were already disabled, but no
            // currency is credited.
            Log.i("DefenderStore", "Puschased ERROR - no item found: #"+pr.getId()+" "+itemId);
         } else {
            Log.e("DefenderStore", "Puschased OK but no profile found!");
         }
      }
   }

   @Override
   public void onRequestPurchaseResponse(RequestPurchase request,
         ResponseCode responseCode) {
      // The three branches differ only in log text; no game state changes on a purchase request
      // response.
      Log.d("DefenderStore", request.mProductId + ": " + responseCode);
      if (responseCode == ResponseCode.RESULT_OK) {
          Log.i("DefenderStore", "purchase was successfully sent to server");
          logProductActivity(request.mProductId, "sending purchase request");
      } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
          Log.i("DefenderStore", "user canceled purchase");
          logProductActivity(request.mProductId, "dismissed purchase dialog");
      } else {
          Log.i("DefenderStore", "purchase failed");
          logProductActivity(request.mProductId, "request purchase returned " + responseCode);
      }
   }

   /**
    * Writes to the log only, under the same tag as the other messages.
    */
   private void logProductActivity(String productId, String activity) {
      Log.i("DefenderStore", productId+": "+activity);
   }

   @Override
   public void onRestoreTransactionsResponse(RestoreTransactions request,
         ResponseCode responseCode) {
      // Only the outcome is logged; restored purchases arrive separately through
      // onPurchaseStateChange.
      if (responseCode == ResponseCode.RESULT_OK) {
          Log.d("DefenderStore", "completed RestoreTransactions request");
       } else {
          Log.d("DefenderStore", "RestoreTransactions error: " + responseCode);
       }
   }
}
