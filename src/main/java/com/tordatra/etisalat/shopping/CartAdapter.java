/*
 * Binds a list of cart entries to rows of the shopping-cart item layout, one view per entry. Each
 * row's text views are looked up once and cached in a holder on the view's tag, so a recycled row
 * skips the lookups. An entry with an empty name is drawn as the summary row, showing the totals
 * that CartItem's parse methods append after the products. Every other entry shows its name,
 * barcode, quantity, unit price and a line total computed when the row is bound.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.List;

public class CartAdapter extends ArrayAdapter<CartItem> {
	/**
	 * The same list given to the superclass; getView reads it directly by position.
	 */
	private final List<CartItem> items;
	private final Activity activity;

	public CartAdapter(Activity activity, List<CartItem> items) {
		super(activity, R.layout.shoppingcartitem, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CartItem item = items.get(position);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.shoppingcartitem, parent, false);
		}

		// A freshly inflated row has no tag, so its holder is built here; a recycled row reuses
		// its holder and is rebound below.
		CartItemHolder holder = (CartItemHolder) view.getTag();
		if (holder == null) {
			holder = new CartItemHolder(
					(TextView) view.findViewById(R.id.txtname),
					(TextView) view.findViewById(R.id.txtbarcode),
					(TextView) view.findViewById(R.id.txtquantity),
					(TextView) view.findViewById(R.id.txtprice),
					(TextView) view.findViewById(R.id.txtamount),
					item.getPosition());
			view.setTag(holder);
		}

		// The total row has no name
		if (EncodingUtils.isEmpty(item.getName())) {
			// The summary row shows "Items" beside the total quantity and "Total" as its title.
			// Price and the holder's barcode are blanked so that no values from a recycled product
			// row remain.
			holder.subtitleView.setText("Items");
			holder.barcode = "";
			holder.titleView.setText("Total");
			holder.quantityView.setText(item.getTotalQuantity());
			holder.amountView.setText(item.getTotalAmount());
			holder.priceView.setText("");
		} else {
			holder.titleView.setText(item.getName());
			holder.subtitleView.setText(item.getBarcode());
			holder.barcode = item.getBarcode();
			holder.quantityView.setText(item.getQuantity());
			holder.priceView.setText(item.getPrice());
			// The line total is recomputed from quantity times price on every bind, e.g. "3" and
			// "1.50" give "4.50"; values that cannot be parsed show "0.00".
			holder.amountView.setText(item.getLineTotalText());
			holder.position = item.getPosition();
		}

		FontUtils.applyFonts(getContext(), view);
		return view;
	}

	/**
	 * Caches one row's text views, plus the barcode and list position last bound to that row.
	 */
	public class CartItemHolder {
		public TextView subtitleView;
		public TextView titleView;
		public TextView quantityView;
		public TextView amountView;
		public TextView priceView;
		public String barcode;
		public int position;

		CartItemHolder(TextView title, TextView caption, TextView quantity,
				TextView price, TextView amount, int position) {
			this.titleView = title;
			this.subtitleView = caption;
			this.amountView = amount;
			this.quantityView = quantity;
			this.priceView = price;
			this.position = position;
		}
	}
}
