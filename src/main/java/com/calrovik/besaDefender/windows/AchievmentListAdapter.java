/*
 * Fills one list row per achievement from the profile's progress and its data. A row shows the
 * icon, the localized name and description, progress as count/target, and the stage reached out of
 * the number of stages.
 */
package com.calrovik.besaDefender.windows;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.gameData.AchievmentData;

/** A row per achievement: icon, name, description, progress "count/target" and stages reached. */
public class AchievmentListAdapter extends ArrayAdapter<ProfileAchievment> {
	private Activity _activity;
	private int _layoutId;

	/**
	 * The items array goes to ArrayAdapter, which serves getItem; the layout id is kept for
	 * inflating new rows.
	 */
	public AchievmentListAdapter(Context context, Activity activity, int layoutId, ProfileAchievment[] items) {
		super(context, layoutId, items);
		_activity = activity;
		_layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when Android offers one, and a new one is inflated from the
		// stored layout otherwise.
		View view = convertView != null ? convertView : _activity.getLayoutInflater().inflate(_layoutId, parent, false);
		ProfileAchievment a = getItem(position);
		// Every field is set on each call, because a recycled row still holds the previous item's
		// values.
		AchievmentData data = a.getData();
		((ImageView)view.findViewById(R.id.imgAchIcon)).setImageBitmap(Globals.bitmaps.getUiBitmap(data.icon));
		((TextView)view.findViewById(R.id.txtAchName)).setText(data.locName);
		((TextView)view.findViewById(R.id.txtAchDesc)).setText(data.locDesc);
		((TextView)view.findViewById(R.id.txtAchProgress)).setText(a.getCount() + "/" + a.getTarget());
		((TextView)view.findViewById(R.id.txtAchStage)).setText(_activity.getString(R.string.m_medalStage, a.getStage(), data.stages.length));
		return view;
	}
}
