// Stand-in for the banner-ad SDK's AdView: a plain placeholder box with the word "AD"; loads nothing.
package com.what.the;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final AdSize _size;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		_size = size;
		setBackgroundColor(0xFF505A64);
		_paint.setColor(Color.WHITE);
		_paint.setTextAlign(Paint.Align.CENTER);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd: placeholder banner");
		invalidate();
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (_size.width * d), widthSpec), resolveSize((int) (_size.height * d), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		_paint.setTextSize(getHeight() / 2);
		canvas.drawText("AD", getWidth() / 2, getHeight() * 2 / 3, _paint);
	}
}
