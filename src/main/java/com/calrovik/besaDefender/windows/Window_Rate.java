/*
 * Rating prompt shown as an overlay. onShow adds the dlg_rate layout on top of the current content
 * and pauses the game when shown over a GameActivity; onHide removes the overlay and resumes the
 * game. Both buttons close the window, and the rate button first calls ActivityUtils.doRate.
 */
package com.calrovik.besaDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.utils.ActivityUtils;

public class Window_Rate extends Window
{
    //------------------------------------------------------------------------------
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
		View view = _parent.getLayoutInflater().inflate(R.layout.dlg_rate, null);
		// The view takes the layout's resource id as its id, so onHide can find it again by that
		// id without keeping a reference.
		view.setId(R.layout.dlg_rate);
		// addContentView stacks the dialog over the content already shown instead of replacing it.
		_parent.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        resetHandlers();
        setOnClick(R.id.btOk, "btOk_Click");
        setOnClick(R.id.btRate, "btRate_Click");

    	// This pause is undone in onHide under the same check, which keeps the two calls paired.
    	if( _parent instanceof GameActivity )
        {
    		((GameActivity)_parent).pauseGame(true);
        }
    }
    
    //------------------------------------------------------------------------------
    public void onHide()
    {
		View view = _parent.findViewById(R.layout.dlg_rate); 
        ViewManager manager = (ViewManager) view.getParent();
        manager.removeView(view);

    	if( _parent instanceof GameActivity )
    	{
    		((GameActivity)_parent).pauseGame(false);
    	}
    }

    //------------------------------------------------------------------------------
    public void onDestroy()
    {
    }

    //------------------------------------------------------------------------------
    public boolean onBackButton()
    {
        return false;
    }

    //------------------------------------------------------------------------------
    public void btOk_Click(View view)
    {
    	_parent.hideWindow(this);
    }

    //------------------------------------------------------------------------------
    public void btRate_Click(View view)
    {
    	ActivityUtils.doRate(_parent);
    	_parent.hideWindow(this);
    }
}
