/*
 * Main menu screen. onCreate builds a banner ad view once, unless ads are disabled in settings.
 * Each onShow inflates the menu layout, binds the buttons by handler name, refreshes the sound and
 * music icons and puts the ad view into the pAdv container. onHide empties that container so the
 * same ad view can be attached again on the next show, and onDestroy releases it. The toggle
 * handlers flip the Sounds state, redraw the icons and save the result to settings; the other
 * buttons open another window through _parent.showWindow.
 */
package com.calrovik.besaDefender.windows;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.calrovik.besaDefender.BaseDefender;
import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.world.Sounds;
import com.what.the.AdRequest;
import com.what.the.AdSize;
import com.what.the.AdView;

public class Window_MainMenu extends Window
{
    //------------------------------------------------------------------------------
    private AdView _adView;

    //------------------------------------------------------------------------------
    public void onCreate()
    {
        // When ads are disabled _adView stays null, and onShow and onDestroy both check for that.
        if( !Globals.settings.isAdvDisabled() )
            _adView = new AdView(_parent, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    }
    
    //------------------------------------------------------------------------------
    public void onShow()
    {
    	// The layout is replaced on every show, so every lookup and binding below has to come
    	// after this call.
    	_parent.setContentView(R.layout.main);
    	resetHandlers();

    	// This has to run after setContentView, because it looks the buttons up by id in the
    	// freshly set layout.
    	_updateButtonsState();
        // Each string names the public handler method of this class that the button should call,
        // so renaming a handler means changing its string here.
        setOnClick(R.id.btSound, "btSound_Click");
        setOnClick(R.id.btMusic, "btMusic_Click");
        setOnClick(R.id.btStart, "btStart_Click");
        setOnClick(R.id.btGetMore, "btGetMore_Click");
        setOnClick(R.id.btShare, "btShare_Click");
        setOnClick(R.id.btHelp, "btHelp_Click");
        setFont(R.id.txtGameTitle, Fonts.TITLE);

        if( _adView != null )
        {
            // An Android view can have only one parent, which is why onHide removes the ad view
            // from this container before it is added again here.
            FrameLayout layoutContainer = (FrameLayout) _parent.findViewById(R.id.pAdv);
            layoutContainer.addView(_adView);
            _adView.loadAd(new AdRequest());
        }
    }
    
    //------------------------------------------------------------------------------
    public void onHide()
    {
        // Empties the ad container, which detaches the ad view so the next onShow can add it
        // again.
        FrameLayout layoutContainer = (FrameLayout) _parent.findViewById(R.id.pAdv);
        layoutContainer.removeAllViews();
    }

    //------------------------------------------------------------------------------
    public void onDestroy()
    {
        if( _adView != null )
        {
            _adView.destroy();
            _adView = null;
        }
    }
    
    //------------------------------------------------------------------------------
    public boolean onBackButton()
    {
        ((BaseDefender)_parent.getApplication()).setResult(BaseDefender.CODE_EXIT_APP);
        // Back on the main menu stores CODE_EXIT_APP on the application and ends the activity. Unlike
        // the other windows here, it returns true.
        _parent.finish();
        return true;
    }

    //------------------------------------------------------------------------------
    private void _updateButtonsState()
    {
    	ImageButton btSound = (ImageButton)_parent.findViewById(R.id.btSound); 
    	ImageButton btMusic = (ImageButton)_parent.findViewById(R.id.btMusic);

    	// The on or off icon is chosen from the live Sounds state, not from settings.
    	btSound.setImageResource(Sounds.isSoundsEnabled() ? R.drawable.icon_ui_sound_on : R.drawable.icon_ui_sound_off);
    	btMusic.setImageResource(Sounds.isMusicEnabled() ? R.drawable.icon_ui_music_on : R.drawable.icon_ui_music_off);
    }

    //------------------------------------------------------------------------------
    public void btSound_Click(View view)
    {
    	// Toggles first, then redraws, then saves the value read back from Sounds, so settings
    	// hold the state Sounds actually ended in.
    	Sounds.enableSounds(!Sounds.isSoundsEnabled()); 
    	_updateButtonsState(); 
    	Globals.settings.setSoundsEnabled(Sounds.isSoundsEnabled());
    }
    
    //------------------------------------------------------------------------------
    public void btMusic_Click(View view)
    {
    	Sounds.enableMusic(!Sounds.isMusicEnabled()); 
    	_updateButtonsState(); 
    	Globals.settings.setMusicEnabled(Sounds.isMusicEnabled());
    }
    
    //------------------------------------------------------------------------------
    public void btStart_Click(View view)
    {
        _parent.showWindow(new Window_Profiles());
    }
    
    //------------------------------------------------------------------------------
    public void btGetMore_Click(View view)
    {
        _parent.showWindow(new Window_Rate());
    }
    
    //------------------------------------------------------------------------------
    public void btShare_Click(View view)
    {
        _parent.showWindow(new Window_Share());
    }
    
    //------------------------------------------------------------------------------
    public void btHelp_Click(View view)
    {
        _parent.showWindow(new Window_Help());
    }

}
