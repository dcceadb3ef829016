/*
 * An ArrayAdapter that draws IconItem rows into the tvTitle TextView and puts the item's icon in
 * the compound drawable slots of that title. New rows inflate layoutRes when it is set; otherwise
 * they use the list layout in list mode or when the host ListActivity reports a list layout, and
 * the grid layout in any other case. Rows are reused through a ViewHolder tag, and the title,
 * icons, padding and fonts are refreshed on every bind.
 */
package com.tordatra.common;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.List;

public class MoovItemAdapter extends ArrayAdapter<IconItem> {

	private final Activity activity;
	private final List<IconItem> items;
	private final boolean listMode;
	private final int layoutRes;

	/**
	 * id holds the item's own index, not the adapter position. getView sets text only on
	 * titleView.
	 */
	public class ViewHolder {
		public TextView titleView, descriptionView;
		public int id;
		public String subtitle;

		ViewHolder(TextView titleView, int position) {
			this.titleView = titleView;
			this.id = position;
		}

		ViewHolder(TextView titleView, TextView descriptionView, int position) {
			this.titleView = titleView;
			this.descriptionView = descriptionView;
			this.id = position;
		}
	}

	/**
	 * Because of short-circuiting, the ListActivity cast runs only when isListMode is false.
	 */
	public MoovItemAdapter(Activity context, List<IconItem> items,
                           boolean isListMode) {
		super(
				context,
				isListMode || ((ListActivity) context).isListLayout() ? R.layout.moovitemlistlayout
						: R.layout.moovitemgridlayout,
				items);
		activity = context;
		this.items = items;
		this.listMode = isListMode;
		// 0: getView picks the list or grid row from the layout the activity shows by then.
		this.layoutRes = 0;
	}

	/**
	 * listMode is true and layoutRes is the list layout, so getView inflates moovitemlistlayout
	 * for new rows.
	 */
	public MoovItemAdapter(Activity context, List<IconItem> items) {
		super(context, R.layout.moovitemlistlayout, items);
		activity = context;
		this.items = items;
		this.listMode = true;
		this.layoutRes = R.layout.moovitemlistlayout;
	}

	/**
	 * getView inflates the given layout id for each new row; listMode is false here.
	 */
	public MoovItemAdapter(Activity context, List<IconItem> items, int layoutId) {
		super(context, layoutId, items);
		activity = context;
		this.items = items;
		this.listMode = false;
		this.layoutRes = layoutId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		IconItem item  = items.get(position);
		View rowView = null;
		if (view == null) {
			// A fixed layoutRes wins. The list layout comes next when listMode is set or
			// isListLayout returns true, and the grid layout is used otherwise.
			rowView = activity.getLayoutInflater().inflate(layoutRes != 0 ? layoutRes
					: listMode || ((ListActivity) activity).isListLayout() ? R.layout.moovitemlistlayout
							: R.layout.moovitemgridlayout, parent, false);
		} else {
			rowView = view;
		}

		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		if (viewHolder == null) {
			// findViewById returns null when the layout has no tvDescription, and the holder then
			// keeps a null descriptionView.
			rowView.setTag(new ViewHolder(
					(TextView) rowView.findViewById(R.id.tvTitle),
					(TextView) rowView.findViewById(R.id.tvDescription),
					item.getIndex()));
			viewHolder = (ViewHolder) rowView.getTag();
		}

		viewHolder.titleView.setText(item.getName());

		Drawable[] drawables = viewHolder.titleView.getCompoundDrawables();
		for (int i=0;i<drawables.length;i++) {
			// An item without an icon keeps the layout's own drawable. In list mode that drawable
			// is still shrunk to zero bounds below.
			if (drawables[i] != null && item.getIcon() != null) {
				Rect bounds = drawables[i].copyBounds();
				item.getIcon().setBounds(bounds);
				drawables[i] = item.getIcon();
			}
			if (this.listMode && drawables[i] != null) {
				drawables[i].setBounds(0, 0, 0, 0);
			}
		}

		viewHolder.titleView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

		if (this.listMode) {
			// Top padding is left×3 and bottom padding is right×3, taken from left and right on
			// each bind, so the values do not compound on recycled rows.
			viewHolder.titleView.setPadding(viewHolder.titleView.getPaddingLeft(),
					viewHolder.titleView.getPaddingLeft() * 3,
					viewHolder.titleView.getPaddingRight(),
					viewHolder.titleView.getPaddingRight() * 3);
		}

		// Refreshed because a recycled row's holder still carries the previous item's index.
		viewHolder.id = item.getIndex();

		FontUtils.applyFonts(getContext(), rowView);
		return rowView;
	}
}
