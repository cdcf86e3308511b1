/*
 * Hands out typefaces by id, loading each from the app assets through Globals.context the first
 * time it is asked for and caching it. Only TITLE is handled; any other id returns null.
 */
package com.calrovik.besaDefender;

import android.graphics.Typeface;
import android.util.Log;

public class Fonts {
   
   public static final int TITLE=0;
   
   private Typeface _menuFont;
   
   public Typeface getFont(int fontId){
      Typeface font=null;
      
      switch( fontId ) {
         case TITLE:
            // load menu font
            if( _menuFont==null ) {
               // If loading failed, the cache stays null, so the next request tries the asset
               // again.
               _menuFont=_loadFont("font_main_menu.ttf");
            }
            
            font=_menuFont;
            break;
      }
      
      return font;
   }
   
   /**
    * Logs and returns null when the asset cannot be read, so callers must handle a missing font.
    */
   private Typeface _loadFont(String fontFile){
      Typeface font=null;
      try {
         font=Typeface.createFromAsset(Globals.context.getAssets(), fontFile);
      } catch( Exception e ) {
         Log.e("Fonts", "Cannot load font "+fontFile, e);
      }
      
      return font;
   }

}
