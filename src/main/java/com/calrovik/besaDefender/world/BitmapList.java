/*
 * Loads and caches game bitmaps and resizes them from an 800x480 design resolution to the real
 * screen. init must run first to set the shared screen size and scale factors. getBitmap then
 * checks a cache keyed by drawable id and requested scale; on a miss it tries an external PNG in
 * debug builds, then the packaged resource, and stores the scaled result. Scale 0 marks UI bitmaps
 * that are neither density-scaled nor resized. The static screen fields are shared with other
 * classes, and each constructor resets them until init runs again.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.gameData.DrawableId;

import java.io.InputStream;
import java.util.HashMap;

public class BitmapList {

    public static final Point DEFAULT_RESOLUTION = new Point(800, 480);
    public static PointF g_resScale = new PointF(1, 1);
    public static Point g_screenSize = new Point(0, 0);
    /**
     * True when the screen differs from the design resolution in either axis, so bitmaps requested
     * at scale 1.0 must still be resized.
     */
    private static boolean _resScaled = false;
    private HashMap<Long, Bitmap> _bitmaps = new HashMap<Long, Bitmap>();
    /**
     * Bitmaps loaded from files get ids counting down from -1, so they stay apart from the
     * positive resource ids.
     */
    private int _nextLoadedId = -1;

    public BitmapList() {
        _resScaled = false;
        g_resScale = new PointF(1, 1);
        g_screenSize = new Point(0, 0);
    }

    private long _makeKey(int id, float scale) {
        // The id goes in the high 32 bits and the scale in thousandths in the low bits, so one
        // drawable at different scales gets separate entries: id 5 at scale 1.0 gives (5 << 32) +
        // 1000.
        return ((long) id << 32) + (long) (1000.0f * scale);
    }

    public void init(int w, int h) {
        // The longer side is always taken as the width, so a portrait size such as 480x1280 still
        // gives a 1280x480 screen and a scale of (1.6, 1.0).
        if (w > h) {
            g_screenSize.x = w;
            g_screenSize.y = h;
        }
        else {
            g_screenSize.x = h;
            g_screenSize.y = w;
        }
        g_resScale.x = g_screenSize.x / (float) DEFAULT_RESOLUTION.x;
        g_resScale.y = g_screenSize.y / (float) DEFAULT_RESOLUTION.y;
        _resScaled = g_screenSize.x != DEFAULT_RESOLUTION.x || g_screenSize.y != DEFAULT_RESOLUTION.y;
        Log.i("BitmapList", "g_screenSize=(" + g_screenSize.x + ", " + g_screenSize.y + ") g_resScale=("
                + g_resScale.x + ", " + g_resScale.y + ")");
    }

    public void deinit() {
        // Drops the cache, so getBitmap must not be called after this.
        _bitmaps = null;
    }

    private Bitmap _getBitmapFromRes(String name, int id, boolean noScale) {
        Bitmap bmp = null;

        // A non-positive id returns null without touching the resources.
        if (id > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (noScale) {
                // Turns off density scaling so the bitmap keeps its pixel size.
                options.inScaled = false;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                bmp = BitmapFactory.decodeResource(Globals.resources, id, options);
            }
            catch (Exception e) {
                Log.e("BitmapList", "Error creating bitmap from res '" + name + "': ", e);
            }

            if (bmp == null) {
                Log.e("BitmapList", "Error creating bitmap from APK '" + name + "'");
            }
            else {
                Log.i("BitmapList", "Loaded bitmap from APK: '" + name + "'");
            }
        }

        return bmp;
    }

    private Bitmap _getBitmapFromExternal(String name, int id, boolean noScale) {
        Bitmap bmp = null;
        // Only debug builds look for an external file; other builds always return null here, and
        // getBitmap falls back to the resource.
        if (Globals.isDebugBuild) {
            InputStream in = null;

            try {
                in = Globals.readExternalFile(name + ".png", false);
            }
            catch (Exception e) {
                Log.e("BitmapList", "Error creating bitmap from file '" + name + "': ", e);
            }

            if (in != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (noScale) {
                    options.inScaled = false;
                }
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                try {
                    bmp = BitmapFactory.decodeStream(in);
                }
                catch (Exception e) {
                    Log.e("BitmapList", "Error creating bitmap from file '" + name + "': ", e);
                }
                try {
                    // Closed whether or not decoding succeeded.
                    in.close();
                }
                catch (Exception e) {
                    // the bitmap is already decoded or its error logged
                }

                if (bmp == null) {
                    Log.e("BitmapList", "Error creating bitmap from file '" + name + ".png'");
                }
                else {
                    Log.i("BitmapList", "Loaded bitmap from file: '" + name + ".png'");
                }
            }
        }

        return bmp;
    }

    public Bitmap getBitmap(DrawableId drawable) {
        return getBitmap(drawable, 1.0f);
    }

    public Bitmap getBitmap(DrawableId drawable, float scale) {
        if (drawable == null) {
            return null;
        }

        int id = drawable.getId();
        if (id == 0) {
            return null;
        }

        // On a cache hit the stored bitmap is returned as is, and nothing below runs.
        Bitmap bmp = _bitmaps.get(_makeKey(id, scale));

        if (bmp == null) {
            String name = drawable.getName();
            // Scale 0 turns into the noScale flag for both loaders.
            bmp = _getBitmapFromExternal(name, id, scale == 0);
            if (bmp == null) {
                bmp = _getBitmapFromRes(name, id, scale == 0);
                if (bmp == null) {
                    Log.e("BitmapList", "Error creating bitmap '" + name + "' - file or APK resource not found!");
                    return null;
                }
            }
            else {
                // bitmaps loaded from files get their own negative ids
                id = _nextLoadedId;
                _nextLoadedId--;
                // The drawable takes the new id, and the cache entry below is stored under it
                // rather than under the resource id.
                drawable.setId(id);
            }

            Bitmap bigBmp = null;
            // Resizes when the screen is not 800x480 or a scale other than 1.0 is asked for, but
            // never at scale 0. On a 1280x480 screen a 100x50 bitmap becomes 160x50 at scale 1.0
            // and 80x25 at scale 0.5.
            if ((_resScaled || scale != 1.0f) && scale != 0) {
                // Each side is kept at least one pixel long.
                int w = Math.max((int) (g_resScale.x * bmp.getWidth() * scale), 1);
                int h = Math.max((int) (g_resScale.y * bmp.getHeight() * scale), 1);
                try {
                    bigBmp = Bitmap.createScaledBitmap(bmp, w, h, true);
                }
                catch (Exception e) {
                    Log.e("BitmapList", "Error creating scaled bitmap '" + name + "': ", e);
                }
            }
            else {
                bigBmp = bmp;
            }
            
            // If scaling threw, bmp is now null and nothing is cached, so the next call loads the
            // bitmap again.
            bmp = bigBmp;
            if (bmp != null) {
                _bitmaps.put(_makeKey(id, scale), bmp);
            }
        }

        return bmp;
    }
    
    public Bitmap getUiBitmap(DrawableId icon) {
    	// Scale 0 takes the path in getBitmap with no density scaling and no resizing.
    	return getBitmap(icon, 0f);
    }

    public static Bitmap getMirrored(Bitmap src, boolean axisX, boolean axisY) {
    	Matrix tm = new Matrix();
    	// A -1 on the x or y diagonal mirrors that axis, and createBitmap places the flipped
    	// result at the origin with the source size.
    	tm.setValues(new float[] {
    			axisX ? -1 : 1, 0, 0,
    			0, axisY ? -1 : 1, 0,
    			0, 0, 1
    	});

    	return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), tm, true);
    }
}
