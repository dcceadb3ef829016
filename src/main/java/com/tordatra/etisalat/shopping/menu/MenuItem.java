/*
 * Describes one menu item, which is either a title with a drawable or bitmap icon, or a wrapper
 * around a ComplexListAdapter for a product grid. buildItems wraps all products of one category
 * into a single item holding such an adapter. The grid adapter class then draws each product cell
 * with two text lines and exposes the per-cell value that click handlers use to look the product
 * up.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
	private String title;
	private String caption;
	private String summary;
	private Drawable drawable;
	private Bitmap bitmap;
	private int position;

	private ComplexListAdapter gridAdapter;

	public MenuItem(String title, Drawable icon, int position) {
		this.title = title;
		this.drawable = icon;
		this.position = position;
	}

	public MenuItem(String title, Bitmap bitmap, int position) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
	}

	public MenuItem(ComplexListAdapter adapter) {
		this.gridAdapter = adapter;
	}

	/**
	 * The arguments reach the adapter reordered: captions become the cell titles, titles become
	 * the captions, and keys become the click values. With ProductSelection's call, each cell
	 * therefore shows the price as its title and the product name as its caption, and a click
	 * yields the product id. The result always has exactly one item.
	 */
	public static List<MenuItem> buildItems(Activity activity,
			String[] captions, String[] icons, String[] keys, String[] titles) {
		List<MenuItem> list = new ArrayList<MenuItem>();
		MenuItem.ComplexListAdapter adapter = new MenuItem.ComplexListAdapter(
				activity, captions, titles, keys, null);
		list.add(new MenuItem(adapter));
		return list;
	}

	/**
	 * Backs a product grid with parallel arrays; getCount uses names, so the other arrays are read
	 * up to that length.
	 */
	public static class ComplexListAdapter extends BaseAdapter {
		/**
		 * Holds the texts shown in each cell's caption and returned by getItem.
		 */
		public String[] ids;
		private String[] names;
		private String[] values;
		private int[] numbers;
		private Context context;

		public ComplexListAdapter(Context context, String[] captions,
				String[] titles, String[] keys, int[] nums) {
			this.context = context;
			this.names = captions;
			this.ids = titles;
			this.numbers = nums;
			this.values = keys;
		}

		public String getValueAt(int position) {
			return values[position];
		}

		public int getNumberAt(int position) {
			return numbers[position];
		}

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return ids[position];
		}

		/**
		 * Every cell reports id 0, so callers identify a cell by position, as the grid click
		 * listener does through getValueAt.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// The holder is made when a cell is first inflated; a recycled cell is bound again to
			// this position.
			if (view == null) {
				// The context is cast to an Activity to reach its layout inflater.
				view = ((Activity) context).getLayoutInflater().inflate(
						R.layout.list_complex, parent, false);
				view.setTag(new ComplexListHolder(
						(TextView) view.findViewById(R.id.list_complex_title),
						(TextView) view.findViewById(R.id.list_complex_caption)));
			}
			ComplexListHolder holder = (ComplexListHolder) view.getTag();

			holder.title.setText(names[position]);
			holder.caption.setText(ids[position]);

			FontUtils.applyFonts(this.context, view);
			view.setPadding(0, 0, 0, 0);
			return view;
		}

		public class ComplexListHolder {
			public TextView title;
			public TextView caption;
			public ImageView icon;
			public String key;
			public int position;

			ComplexListHolder(TextView t, int p, String k, TextView c) {
				title = t;
				position = p;
				key = k;
				caption = c;
			}

			/**
			 * The only constructor getView uses; key, position and icon stay unset.
			 */
			ComplexListHolder(TextView t, TextView c) {
				title = t;
				caption = c;
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getCaption() {
		return caption;
	}

	public ComplexListAdapter getGridAdapter() {
		return gridAdapter;
	}
}
