/*
 * Generic overlay dialog that inflates a given layout, shows a message and reports 1 for OK or 0
 * otherwise. The style is chosen with setYesNo (the default) or setOk before the window is shown.
 * onShow reads it to either bind the cancel button, or hide that button and relabel OK. onHide
 * removes the overlay and passes the result to the listener, if one is set.
 */
package com.calrovik.besaDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.ui.Window;

public class Window_SysDialog extends Window implements ISysDialog
{
    //------------------------------------------------------------------------------
    private int _dialogResult = 0;

    //------------------------------------------------------------------------------
    IDialogResultListener _listener; 
    
    //------------------------------------------------------------------------------
    public static final int STYLE_YES_NO    = 0;
    /**
     * The style is read only in onShow, so changing it while the dialog is up takes effect only
     * the next time it is shown.
     */
    public static final int STYLE_OK        = 1; 
    
    //------------------------------------------------------------------------------
    private int _style = STYLE_YES_NO;
    
    //------------------------------------------------------------------------------
    private String _button;
    
    //------------------------------------------------------------------------------
    private int _resourceId;
    private String _message;
    
    //------------------------------------------------------------------------------
    public void setYesNo()
    {
    	_style = STYLE_YES_NO;
    }

    //------------------------------------------------------------------------------
    public void setOk(String buttonText)
    {
    	_style = STYLE_OK;
    	// Used only in STYLE_OK as the OK label; yes-no dialogs ignore it.
    	_button = buttonText;
    }
    
    //------------------------------------------------------------------------------
    public Window_SysDialog(int resourceId, String message)
    {
        // The layout to inflate; it also serves as the view's id, so onHide can find and remove
        // the view.
        _resourceId = resourceId;
    	_message = message;
    }

    //------------------------------------------------------------------------------
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
    	// The result is reset on every show, so an earlier answer never carries over to the
    	// listener.
    	_dialogResult = 0;
    	LayoutInflater inflater = _parent.getLayoutInflater();
    	View view = inflater.inflate(_resourceId, null);
		// Using the layout resource id as the view id lets onHide find this view without holding a
		// reference.
		view.setId(_resourceId);
		_parent.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        resetHandlers();
        setOnClick(R.id.btOk, "btOk_Click");
        if( _style == STYLE_YES_NO )
        {
        	setOnClick(R.id.btCancel, "btCancel_Click");
        }
        else if( _style == STYLE_OK )
        {
        	setText(R.id.btOk, _button);
        	View button = _parent.findViewById(R.id.btCancel);
        	// The null check lets OK-style dialogs use layouts that have no cancel button.
        	if( button != null )
        		button.setVisibility(View.GONE);
        }
        
        setText(R.id.txtMessage, _message);
    }
    
    //------------------------------------------------------------------------------
    public void onHide()
    {
		View view = _parent.findViewById(_resourceId); 
        ViewManager manager = (ViewManager) view.getParent();
        manager.removeView(view);
        // Runs on every hide with the last value set; the result is 1 only after btOk_Click.
        if( _listener != null )
        	_listener.onDialog(_dialogResult);
    }

    //------------------------------------------------------------------------------
    public void onDestroy()
    {
    }

    //------------------------------------------------------------------------------
    public boolean onBackButton()
    {
    	// Back records 0, so the listener sees a cancel if the dialog then closes.
    	_dialogResult = 0;
        return false;
    }

    //------------------------------------------------------------------------------
    public void btOk_Click(View view)
    {
    	_dialogResult = 1;
    	_parent.hideWindow(this);
    }

    //------------------------------------------------------------------------------
    public void btCancel_Click(View view)
    {
    	_dialogResult = 0;
    	_parent.hideWindow(this);
    }

    //------------------------------------------------------------------------------
    public void setResultListener(IDialogResultListener listener)
    {
    	_listener = listener;
    }
}
