/*
 * Binds menu entries to rows of a caller-chosen layout, each showing the entry's title in the text
 * view with id label. The entry's drawable replaces whichever compound drawables the layout
 * declared and takes over their bounds. A holder on the view's tag carries the entry's position
 * and subtitle, so a click handler can read them back from the row.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<MenuEntry> {
	private final List<MenuEntry> items;
	private final Activity activity;
	/**
	 * Inflated for new rows and also passed to the superclass as its resource.
	 */
	private final int layoutRes;
	private final int mode;

	public IconListAdapter(Activity activity, List<MenuEntry> items,
			int layoutRes) {
		super(activity, layoutRes, items);
		this.activity = activity;
		this.items = items;
		this.layoutRes = layoutRes;
		this.mode = layoutRes;
	}

	public IconListAdapter(Activity activity, List<MenuEntry> items,
			int layoutRes, int mode) {
		super(activity, layoutRes, items);
		this.activity = activity;
		this.items = items;
		this.layoutRes = layoutRes;
		this.mode = mode;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MenuEntry item = items.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(layoutRes, parent, false);
		}

		// The key, which is the subtitle of the entry first drawn in this row, is set only here;
		// later binds update the position alone.
		IconListHolder holder = (IconListHolder) view.getTag();
		if (holder == null) {
			view.setTag(new IconListHolder(
					(TextView) view.findViewById(R.id.label), item
							.getPosition(), item.getSubtitle()));
			holder = (IconListHolder) view.getTag();
		}

		holder.label.setText(item.getTitle());

		Drawable[] drawables = holder.label.getCompoundDrawables();

		int count = drawables.length;
		// Only slots the layout filled are replaced, so the icon keeps the layout's placement and
		// size; a null entry drawable clears that slot.
		for (int i = 0; i < count; i++) {
			if (drawables[i] != null) {
				Drawable entryDrawable = item.getDrawable2();
				if (entryDrawable != null)
					entryDrawable.setBounds(drawables[i].copyBounds());
				drawables[i] = entryDrawable;
			}
		}
		

		holder.label.setCompoundDrawables(drawables[0], drawables[1],
				drawables[2], drawables[3]);
		// Vertical padding is derived from horizontal padding, e.g. left 10 and right 10 give top
		// 30 and bottom 30.
		holder.label.setPadding(holder.label.getPaddingLeft(),
				holder.label.getPaddingLeft() * 3,
				holder.label.getPaddingRight(),
				holder.label.getPaddingRight() * 3);

		holder.position = item.getPosition();
		FontUtils.applyFonts(this.getContext(), view);
		return view;
	}

	/**
	 * Row holder; getView uses only the label constructor, so icon and detail stay null for rows
	 * made here.
	 */
	public class IconListHolder {
		public TextView label;
		public TextView detail;
		public ImageView icon;
		public int position;
		public String key;

		IconListHolder(ImageView i, int iconPosition) {
			icon = i;
			position = iconPosition;
		}

		IconListHolder(TextView t, int iconPosition, String iconKey) {
			label = t;
			position = iconPosition;
			key = iconKey;
		}

		IconListHolder(TextView t, int iconPosition, String iconKey, TextView c) {
			label = t;
			position = iconPosition;
			key = iconKey;
			detail = c;
		}
	}
}
