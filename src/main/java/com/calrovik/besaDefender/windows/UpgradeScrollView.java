/*
 * Draws the links of the upgrade tree behind its items. Each link pairs the views of two
 * UpgradeItems and is drawn as a straight line between their centres. Adding or clearing links
 * forces a redraw.
 */
package com.calrovik.besaDefender.windows;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/** The scrolling upgrade tree; draws a line from each prerequisite item to the item that needs it. */
public class UpgradeScrollView extends ScrollView {
	/**
	 * Each entry is a pair: from view and to view.
	 */
	private ArrayList<View[]> _arrows = new ArrayList<View[]>();
	private Paint _paint = new Paint();

	public UpgradeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_paint.setColor(0xFFE0C040);
		// The stroke width is 4 pixels, whatever the screen density.
		_paint.setStrokeWidth(4);
	}

	public void resetArrows() {
		_arrows.clear();
		invalidate();
	}

	public void addArrow(UpgradeItem from, UpgradeItem to) {
		_arrows.add(new View[] { from.getView(), to.getView() });
		// Redraws so the new line appears without waiting for another change.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// under the items, centre to centre
		for (View[] a : _arrows)
			canvas.drawLine(_centre(a[0], true), _centre(a[0], false), _centre(a[1], true), _centre(a[1], false), _paint);
		// The lines are drawn before the children, so the items paint over the ends.
		super.dispatchDraw(canvas);
	}

	private float _centre(View v, boolean isX) {
		// Half the size is added to the offsets of every view up to this one. An item at left 100
		// inside a panel at left 20, 40 wide, gives 140. The view must sit inside this scroll
		// view, or the climb passes it.
		float pos = (isX ? v.getWidth() : v.getHeight()) * 0.5f;
		for (View c = v; c != this; c = (View)c.getParent())
			pos += isX ? c.getLeft() : c.getTop();
		return pos;
	}
}
