/*
 * In-app purchase shop for the selected profile. onCreate builds a Handler, a DefenderStore that
 * uses it, and a BillingService given the activity as its context. It then warns if in-app billing
 * is unsupported and registers the store with ResponseHandler. onDestroy unregisters the store and
 * unbinds the service, so those two steps must stay paired. Each onShow fills eight shop buttons
 * from GameData's ingameShop entries 0 to 7 and shows the profile's gold and silver. One buy
 * handler reads the item from the pressed button's tag and requests it from the billing service.
 */
package com.calrovik.besaDefender.windows;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.besaDefender.DefenderStore;
import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.GameGlobalsData;
import com.calrovik.besaDefender.gameData.ShopItemData;
import com.calrovik.besaDefender.store.BillingService;
import com.calrovik.besaDefender.store.ResponseHandler;
import com.calrovik.besaDefender.ui.Window;

public class Window_Shop extends Window
{
    //------------------------------------------------------------------------------
    private DefenderStore _store;
    /**
     * Created in onCreate and used by btBuy_Click and onDestroy, so those rely on onCreate having
     * run.
     */
    private BillingService _service;
    private Handler _handler;

    //------------------------------------------------------------------------------
    public void onCreate()
    {
        // A Handler made with no arguments attaches to the looper of the thread running onCreate;
        // the store receives it.
        _handler = new Handler();
        _store = new DefenderStore(_parent, _handler);
        _service = new BillingService();
        _service.setContext(_parent);
        // A failed check only shows a notice; onCreate carries on and the store is still
        // registered.
        if( !_service.checkBillingSupported("inapp") )
            _parent.showOkDialog(R.string.dlg_shopNoConnection, R.string.dlg_close);
        ResponseHandler.register(_store);
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
        _parent.setContentView(R.layout.shop);
    	resetHandlers();

        setFont(R.id.txtWindowTitle, Fonts.TITLE);
        GameGlobalsData gameData = GameData.getGlobals();
        // Buttons 1 to 8 map to indexes 0 to 7, so ingameShop needs at least eight entries.
        _setupItem(R.id.btShop1, gameData.ingameShop[0]);
        _setupItem(R.id.btShop2, gameData.ingameShop[1]);
        _setupItem(R.id.btShop3, gameData.ingameShop[2]);
        _setupItem(R.id.btShop4, gameData.ingameShop[3]);
        _setupItem(R.id.btShop5, gameData.ingameShop[4]);
        _setupItem(R.id.btShop6, gameData.ingameShop[5]);
        _setupItem(R.id.btShop7, gameData.ingameShop[6]);
        _setupItem(R.id.btShop8, gameData.ingameShop[7]);

        setOnClick(R.id.btBack, "btBack_Click");
    }

    //------------------------------------------------------------------------------
    private void _setupItem(int id, ShopItemData data)
    {
        View pButton = _parent.findViewById(id); 
        setOnClick(pButton, "btBuy_Click");
        // The tag carries the item data to btBuy_Click, which is how all eight buttons share one
        // handler.
        pButton.setTag(data);
        
        ImageView imgItem = (ImageView)pButton.findViewById(R.id.imgItem); 
        TextView txtCost = (TextView)pButton.findViewById(R.id.txtCost); 
        TextView txtDesc = (TextView)pButton.findViewById(R.id.txtDesc); 
        // An item gives gold when its gold amount is positive, and silver otherwise. For example,
        // gold 0 with silver 500 shows the silver icon and the buy text followed by 500.
        if( data.gold > 0 )
        {
            imgItem.setImageResource(R.drawable.icon_ui_gold);
            txtDesc.setText(Globals.resources.getString(R.string.m_shop_buy) + " " + data.gold);
        }
        else
        {
            imgItem.setImageResource(R.drawable.icon_ui_silver);
            txtDesc.setText(Globals.resources.getString(R.string.m_shop_buy) + " " + data.silver);
        }
        
        // The price is the prefix, then the cost to two decimals, then the currency sign; a cost
        // of 1.5 prints as 1.50. String.format uses the default locale, so the decimal separator
        // may be a comma.
        txtCost.setText(Globals.resources.getString(R.string.m_shop_moneyPrefix) + " " + String.format("%.2f", data.cost) + " " + Globals.resources.getString(R.string.m_shop_moneySign));
        
        _updateMoney();
    }
    
    //------------------------------------------------------------------------------
    public void onHide()
    {
    }

    //------------------------------------------------------------------------------
    public void onDestroy()
    {
        ResponseHandler.unregister(_store);
        _service.unbind();
    }

    //------------------------------------------------------------------------------
    public boolean onBackButton()
    {
        return false;
    }
    
    //------------------------------------------------------------------------------
    public void btBuy_Click(View view)
    {
        ShopItemData data = (ShopItemData) view.getTag();
        // Requests the item by its name as an inapp product; a false return shows the
        // no-connection dialog.
        if( !_service.requestPurchase(data.name, "inapp", null) )
        {
            _parent.showOkDialog(R.string.dlg_shopNoConnection, R.string.dlg_close);
        }
    }

    //------------------------------------------------------------------------------
    public void btBack_Click(View view)
    {
        _parent.hideWindow(this);
    }
    
    //------------------------------------------------------------------------------
    private void _updateMoney()
    {
        // Assumes a current profile; the profile screen selects one before it opens the shop.
        Profile profile = Globals.profiles.getCurrent();

        setText(R.id.txtGold, Integer.toString(profile.getGold()));
        setText(R.id.txtSilver, Integer.toString(profile.getSilver()));
    }
}
