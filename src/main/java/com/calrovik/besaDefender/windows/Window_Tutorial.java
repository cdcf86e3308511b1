/*
 * Tutorial popup overlaid on the current content, pausing a running GameActivity while it is up.
 * The constructors take either a message key with an image resource id, or ready text with a
 * DrawableId and, optionally, a custom layout. onShow inflates the custom layout or dlg_tutorial,
 * binds OK and passes the view to the static initView. initView sets the background shade, title
 * font, message and image. OK closes the window, and onHide removes the overlay and resumes the
 * game.
 */
package com.calrovik.besaDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.utils.GuiUtils;

public class Window_Tutorial extends Window
{
    //------------------------------------------------------------------------------
    public enum BackOpacity
    {
        /**
         * The background shade behind the popup: none, half-transparent black or mostly opaque
         * black.
         */
        None,
        Transparent,
        Opaque,
    }

    //------------------------------------------------------------------------------
    private String _message;
    /**
     * Zero unless the first constructor sets it; initView uses it only when it is positive.
     */
    private int _imageId;
    private DrawableId _image;
    private int _layoutId;
    private BackOpacity _opacity;

    //------------------------------------------------------------------------------
    public Window_Tutorial(String messageKey, int imageId, BackOpacity opacity) 
        throws Exception
    {
        // The key is resolved here through Globals.localizeEx, and any exception it throws passes
        // out of the constructor.
        _message = Globals.localizeEx(messageKey);
        _imageId = imageId;
        _opacity = opacity;
    } 

    //------------------------------------------------------------------------------
    public Window_Tutorial(String message, DrawableId image, BackOpacity opacity)
    {
        _message = message;
        _image = image;
        _opacity = opacity;
    } 

    //------------------------------------------------------------------------------
    public Window_Tutorial(String message, DrawableId image, int layoutId, BackOpacity opacity)
    {
        _message = message;
        _image = image;
        _layoutId = layoutId;
        _opacity = opacity;
    } 

    //------------------------------------------------------------------------------
    public static void initView(View view, String message, DrawableId image, 
            int imageId, BackOpacity opacity)
    {
        TextView txtWindowTitle = (TextView) view.findViewById(R.id.txtWindowTitle);
        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        ImageView imgView = (ImageView) view.findViewById(R.id.imgView);

        // Alpha 0x00 is fully clear, 0x7F is 127 of 255 (about half) and 0xDD is 221 of 255 (about
        // 87 percent). A null opacity leaves the layout's own background in place.
        if( opacity == BackOpacity.None )
            view.setBackgroundColor(0x00000000);
        else if( opacity == BackOpacity.Transparent )
            view.setBackgroundColor(0x7F000000);
        else if( opacity == BackOpacity.Opaque )
            view.setBackgroundColor(0xDD000000);
        
        // A layout may lack a title, so the title is styled only when present; txtMessage and
        // imgView must exist in any layout used here.
        if( txtWindowTitle != null )
        {
        	GuiUtils.setFont(txtWindowTitle, Fonts.TITLE);
        }
        txtMessage.setText(message);
        
        // A resource id takes priority over a DrawableId. With neither, the image is made
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        if( imageId > 0 )
        {
            imgView.setImageResource(imageId);
            imgView.setVisibility(View.VISIBLE);
        }
        else if( image != null && image.isValid() )
        {
            imgView.setImageBitmap(Globals.bitmaps.getUiBitmap(image));
            imgView.setVisibility(View.VISIBLE);
        }
        else
       		imgView.setVisibility(View.INVISIBLE);
    }

    //------------------------------------------------------------------------------
    @Override
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    @Override
    public void onShow()
    {
    	LayoutInflater layoutInflater = _parent.getLayoutInflater();

		View view = layoutInflater.inflate( 
			_layoutId > 0 ? _layoutId : R.layout.dlg_tutorial, null);
		// The id is always dlg_tutorial, even for a custom layout, so onHide finds the view the
		// same way whichever layout was inflated.
		view.setId(R.layout.dlg_tutorial);
		_parent.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        resetHandlers();
        setOnClick(R.id.btOk, "btOk_Click");
        // Runs after addContentView and works directly on the inflated view, not through window
        // lookups.
        initView(view, _message, _image, _imageId, _opacity);
        if( _parent instanceof GameActivity )
        {
            ((GameActivity)_parent).pauseGame(true);
        }
    }
    
    //------------------------------------------------------------------------------
    @Override
    public void onHide()
    {
		View view = _parent.findViewById(R.layout.dlg_tutorial); 
        ViewManager manager = (ViewManager) view.getParent();
        manager.removeView(view);
        if( _parent instanceof GameActivity )
        {
            ((GameActivity)_parent).pauseGame(false);
        }
    }

    //------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
    }

    //------------------------------------------------------------------------------
    @Override
    public boolean onBackButton()
    {
        return false;
    }

    //------------------------------------------------------------------------------
    public void btOk_Click(View view)
    {
        _parent.hideWindow(this);
    }

}
