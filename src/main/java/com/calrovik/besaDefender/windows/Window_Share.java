/*
 * Share dialog overlaid on the current content. Showing it adds the dlg_main_share layout and
 * pauses a running GameActivity; hiding it removes the layout and unpauses. The Facebook button
 * posts the configured image URL with the share text, and the Twitter button posts the text alone.
 * Both buttons check the internet connection first and close the dialog only after posting.
 */
package com.calrovik.besaDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.facebook.Facebook;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.twitter.Twitter;
import com.calrovik.besaDefender.ui.Window;

public class Window_Share extends Window
{
    //------------------------------------------------------------------------------
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
		View view = _parent.getLayoutInflater().inflate(R.layout.dlg_main_share, null);
		// Set to the layout id so that onHide can look the view up by that id.
		view.setId(R.layout.dlg_main_share);
		_parent.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        resetHandlers();
        setOnClick(R.id.btFacebook, "btFacebook_Click");
        setOnClick(R.id.btTwitter, "btTwitter_Click");

    	if( _parent instanceof GameActivity )
        {
    		((GameActivity)_parent).pauseGame(true);
        }
    }
    
    //------------------------------------------------------------------------------
    public void onHide()
    {
		View view = _parent.findViewById(R.layout.dlg_main_share); 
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
    public void btFacebook_Click(View view)
    {
        // Without a connection nothing is posted and the dialog stays open.
        if( Globals.checkInternetConnection(true) )
        {
            // The init call comes before the getter, and both share handlers keep that order.
            _parent.initFacebook();
            Facebook facebook = _parent.getFacebook();
            // The message comes from the sh_mainMenu_text string resource, which the Twitter post
            // also uses.
            facebook.postMessage(GameData.getGlobals().imageUrl, Globals.resources.getString(R.string.sh_mainMenu_text));
            _parent.hideWindow(this);
        }
    }

    //------------------------------------------------------------------------------
    public void btTwitter_Click(View view)
    {
        if( Globals.checkInternetConnection(true) )
        {
            _parent.initTwitter();
            Twitter twitter = _parent.getTwitter();
            twitter.post(Globals.resources.getString(R.string.sh_mainMenu_text));
            _parent.hideWindow(this);
        }
    }
}
