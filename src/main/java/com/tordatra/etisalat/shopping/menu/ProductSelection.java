/*
 * Shows one level of the merchant's shopping menu, read from the TBLSHOPPINGMENU table by parent
 * id. onCreate reads the merchant code and a default title from stored properties, then loads the
 * children of the id passed in the intent. If the parent has no name, the children are shown as a
 * flat icon list. Otherwise each child becomes a section titled with its name, whose body is a
 * grid of that child's own children. Tapping an entry opens another ProductSelection for items
 * that have children, or the product details screen for leaf items, and the titlebar button opens
 * the cart when it holds anything.
 */
package com.tordatra.etisalat.shopping.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.ObjectCaster;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.ShoppingCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelection extends ListActivity implements
		View.OnClickListener {
	public static final String TITLE_KEY = "title";
	public static final String CAPTION_KEY = "caption";
	private String parentId;
	private String[] itemIds;
	private String defaultTitle;
	/**
	 * Static so that the grid adapters' click listeners can read it; it is overwritten each time a
	 * screen of this class is created.
	 */
	public static String merchantCode;

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// The position and key come from the row holder set by the icon list adapter, so this
		// handler expects rows built by that adapter.
		final int pos = ((IconListAdapter.IconListHolder) v.getTag()).position;
		String mId = ((IconListAdapter.IconListHolder) v.getTag()).key;
		// Falls back to the id array when the row carries no key; in the flat list the key is the
		// entry subtitle, which onCreate fills with the item id.
		if (mId == null)
			mId = itemIds[pos];

		Intent intent = null;
		String[] ids = LocalDatabase
				.queryColumn(
						this,
						"SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
						"", new String[] { mId, merchantCode });
		// Children exist, so the item is a category and opens another level of this screen.
		if (ids.length > 0)
			intent = new Intent(this, ProductSelection.class).putExtra("id",
					itemIds[pos]);
		else {
			// The third column, BARCODE, is sent as the "id" extra, and '5' is sent as a fixed
			// stock value.
			String[] items = LocalDatabase
					.queryRow(
							this,
							"SELECT NAME, DESCRIPTION, BARCODE, '5', PRICE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { mId, merchantCode });
			intent = new Intent(this, ProductDetailsGallery.class).putExtra(
					"name", items[0]).putExtra("description", items[1])
					.putExtra("id", items[2]).putExtra("stock", items[3])
					.putExtra("price", items[4]).putExtra("quantity", "")
					.putExtra("merchant", merchantCode);
		}
		startActivity(intent);
	}

	/**
	 * Packs a title and caption under the public key constants into a new map.
	 */
	public Map<String, ?> buildTitleMap(String title, String caption) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(TITLE_KEY, title);
		dataMap.put(CAPTION_KEY, caption);
		return dataMap;
	}

	public void onClick(View v) {
		// The cart screen opens only when the local cart for this merchant has at least one line;
		// otherwise the click does nothing.
		int cartCount = LocalDatabase.getCartCount(this, merchantCode);
		if (cartCount > 0)
			this.startActivity(new Intent(this, ShoppingCart.class));
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			Bundle extras = getIntent().getExtras();

			// Both properties default to the empty string when unset.
			merchantCode = LocalDatabase.getProperty(this, 106, "");
			defaultTitle = LocalDatabase.getProperty(this, 107, "");

			// Requires an "id" extra; without extras the exception is caught at the end of this
			// method, and nothing after this point runs.
			parentId = extras.getString("id");
			String title = LocalDatabase
					.queryFirstString(
							this,
							"SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });
			
			// The parent's BARCODE value is later cast to an Integer and handed to
			// setSelectorValue in the sectioned branch.
			String selector = LocalDatabase
					.queryFirstString(
							this,
							"SELECT BARCODE FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });
			
			String[] names = LocalDatabase
					.queryColumn(
							this,
							"SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });
			String[] images = LocalDatabase
					.queryColumn(
							this,
							"SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });
			String[] cartprices = LocalDatabase
					.queryColumn(
							this,
							"SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });

			// All child queries share the same filter and ordering, so names, images, prices and
			// ids line up by index.
			itemIds = LocalDatabase
					.queryColumn(
							this,
							"SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
							"", new String[] { parentId, merchantCode });
			// When the parent has no name, the default title is shown and the children are listed
			// flat, with their ids as subtitles and their prices as captions.
			if (title.equals("")) {
				title = defaultTitle;
				this.setLayoutType(1);
				this.setListAdapter(new IconListAdapter(this, MenuEntry.fromBitmaps(this,
						names, images, itemIds, cartprices),
						R.layout.commonitemlistlayoutnoicon));
			} else {
				// Collects every product id across the sections in display order and then replaces
				// itemIds, so positions map to products rather than categories.
				List<String> iIds = new ArrayList<String>();
				SectionedListAdapter complexAdapter = new SectionedListAdapter(
						this);
				for (String id : itemIds) {
					String categoryName = LocalDatabase
							.queryFirstString(
									this,
									"SELECT NAME FROM TBLSHOPPINGMENU WHERE ID = ? AND MERCHANT = ? ORDER BY ID",
									"", new String[] { id, merchantCode });
					String[] productNames = LocalDatabase
							.queryColumn(
									this,
									"SELECT NAME FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
									"", new String[] { id, merchantCode });
					String[] productImages = LocalDatabase
							.queryColumn(
									this,
									"SELECT IMAGE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
									"", new String[] { id, merchantCode });
					String[] proids = LocalDatabase
							.queryColumn(
									this,
									"SELECT ID FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
									"", new String[] { id, merchantCode });
					String[] productPrices = LocalDatabase
							.queryColumn(
									this,
									"SELECT PRICE FROM TBLSHOPPINGMENU WHERE PARENTID = ? AND MERCHANT = ? ORDER BY ID",
									"", new String[] { id, merchantCode });
					// Each section wraps one MenuItem whose grid lists the category's products;
					// mode 0 makes the grid adapter install its click listener.
					complexAdapter.addSection(categoryName,
							new MenuGridAdapter(this, MenuItem.buildItems(this,
									productPrices,
									productImages, proids, productNames),
									R.layout.list_complex, 0));

					for (String pId : proids)
						iIds.add(pId);
				}
				itemIds = iIds.toArray(new String[0]);
				// The parent's barcode text, cast to an Integer, sets the selector.
				this.setSelectorValue(ObjectCaster.cast(selector, Integer.class));

				this.setLayoutType(1);
				this.setListAdapterWithLayout(complexAdapter,
						R.layout.productselectionlistlayout);
			}
			((TextView) findViewById(R.id.titlebar)).setText(title);
			FontUtils.applyFonts(this, findViewById(R.id.titlebar));

			((Button) findViewById(R.id.button1)).setOnClickListener(this);
		} catch (Exception e) {
			// Any failure during setup is only printed, and the activity is not finished.
			e.printStackTrace();
		}
	}
}
