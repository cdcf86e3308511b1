/*
 * SurfaceView that can be inflated from layout XML and requests a 32-bit RGBX_8888 surface, the
 * same format GameActivity sets on its window.
 */
package com.calrovik.besaDefender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView {

   public GameSurfaceView(Context context, AttributeSet attrs) {
      super(context, attrs);
      
      getHolder().setFormat(PixelFormat.RGBX_8888);
   }

}
