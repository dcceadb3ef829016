/*
 * Binds menu items to rows that each hold a nested grid of products. In mode 0, a newly inflated
 * row gets the item's complex list adapter as its grid adapter, plus a click listener that looks
 * up the tapped cell's value in the shopping-menu table. If that id has children for the current
 * merchant, a new product selection screen opens for it; otherwise its name, description, id and
 * price are read and the product details screen opens. The merchant code comes from the static
 * field on ProductSelection, so that screen must have set it first.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;

import java.util.List;

public class MenuGridAdapter extends ArrayAdapter<MenuItem> {
	private final List<MenuItem> items;
	private final Activity activity;
	private final int layoutRes;
	/**
	 * Only the value 0 sets up the grid; any other mode returns the row without a grid adapter.
	 */
	private final int mode;

	public MenuGridAdapter(Activity activity, List<MenuItem> items,
			int layoutRes, int mode) {
		super(activity, layoutRes, items);
		this.activity = activity;
		this.items = items;
		this.layoutRes = layoutRes;
		this.mode = mode;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MenuItem item = items.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflates list_item in every case; layoutRes is only passed to the superclass.
			view = inflater.inflate(R.layout.list_item, parent, false);
		}

		GridHolder holder = (GridHolder) view.getTag();
		// The grid is configured once, when the row is first inflated, so a recycled row keeps the
		// grid adapter and listener it was given then.
		if (holder == null && mode == 0) {
			holder = new GridHolder((GridView) view.findViewById(R.id.grid_view));
			view.setTag(holder);

			holder.gridView.setPadding(0, 0, 0, 0);
			holder.gridView.setAdapter(item.getGridAdapter());
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					String value = item.getGridAdapter().getValueAt(position);
					
					Activity a;
					Intent intent = null;
					// A non-empty result means the tapped id is a category with children for this
					// merchant.
					String[] ids  = LocalDatabase.queryColumn(activity, "SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] {value, ProductSelection.merchantCode});
					if (ids.length > 0) {
						a = activity;
						intent = new Intent(activity, ProductSelection.class).putExtra("id", value);
					} else {
						// The columns map by index to the extras below, and the fourth column is
						// the constant '5', which is sent as stock.
						String[] items = LocalDatabase.queryRow(activity, "SELECT NAME, DESCRIPTION, ID, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID", "", new String[] { value, ProductSelection.merchantCode });
						a = activity;
						intent = new Intent(activity, ProductDetailsGallery.class).putExtra("name", items[0]).putExtra("description", items[1]).putExtra("id", items[2]).putExtra("stock", items[3]).putExtra("price", items[4]).putExtra("quantity", "").putExtra("merchant", ProductSelection.merchantCode);						
					}
					a.startActivity(intent);
				}
			});
			view.setPadding(0, 0, 0, 0);
		}
		
		FontUtils.applyFonts(this.getContext(), view);
		return view;
	}

	public class GridHolder
	{
		public GridView gridView;
		public ImageView imageView;
		public TextView textView;
		public String key;
		public int index;

		GridHolder(GridView gridView)
		{
			this.gridView = gridView;
		}

		GridHolder(TextView textView, int position, String key)
		{ this.textView = textView; this.index = position;
			this.key = key; }
	}
}
