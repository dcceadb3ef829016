/*
 * Shows the cart of the merchant stored in property 106 and starts a scan or checkout from it.
 * Cart rows come from the local database as a flat array, seven strings per item. Checkout sums
 * quantities and line totals into an amount, an item count and a reference text. The list is
 * reloaded on each resume, and the screen closes once the cart is empty.
 */
package com.tordatra.etisalat.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCart extends ListActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    List<CartItem> cartItems;

    String merchant;

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merchant = LocalDatabase.getProperty(this, 106, "");
        title = LocalDatabase.getProperty(this, 107, "");
        String[] items = LocalDatabase.getCartItems(this, merchant);

        cartItems = CartItem.parse(this, items);
        setListAdapterWithLayout(new CartAdapter(this, cartItems), R.layout.shoppingcartlayout);
        ((Button) findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
        // For these two merchant codes the stored merchant name replaces the title and the scan
        // button is hidden.
        if (merchant.equals("TIMHORTONS") || merchant.equals("CARBOU")) {
            ((TextView) findViewById(R.id.titlebar)).setText(title);
            ((Button) findViewById(R.id.button1)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListItemClick(AbsListView l, View v, int position, long id) {
        CartAdapter.CartItemHolder holder = (CartAdapter.CartItemHolder) v.getTag();

        String itemBarcode = holder.barcode;
        // Only rows with a barcode open the product screen, which finds the row again by barcode
        // and merchant.
        if (!EncodingUtils.isEmpty(itemBarcode)) {
            Intent newIntent = new Intent(this, ProductDetailsGallery.class);
            newIntent.putExtra("id", itemBarcode);
            newIntent.putExtra("format", " ");
            newIntent.putExtra("merchant", merchant);
            startActivity(newIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                startScan();
                break;
            case R.id.button2:
                String[] items = LocalDatabase.getCartItems(this, merchant);
                if (items.length == 0) {
                    break;
                }
                int index = 0;
                int count = 0;
                BigDecimal total = BigDecimal.ZERO;
                StringBuilder sb = new StringBuilder();
                // Each item takes seven entries: id, name, description, barcode, image, price,
                // quantity. An array of 14 entries gives two items at index 0 and 7; a trailing
                // incomplete group is skipped.
                while (index + 6 < items.length) {
                    String id = items[index];
                    String name = items[index + 1];
                    String description = items[index + 2];
                    String barcode = items[index + 3];
                    String image = items[index + 4];
                    String price = items[index + 5];
                    String quantity = items[index + 6];
                    CartItem item = new CartItem(id, name, description, barcode, image, price, quantity, index / 7);
                    // A non-numeric quantity throws NumberFormatException here.
                    count = count + Integer.valueOf(item.getQuantity());
                    total = total.add(item.getLineTotal());
                    // The reference reads description|quantity| for each item and ends with the
                    // total count, for example "Shirt|2|Cap|1|3".
                    sb.append(item.getDescription()).append("|")
                        .append(item.getQuantity()).append("|");
                    index = index + 7;
                }
                sb.append(Integer.toString(count));
                // The total is rounded up to two decimals, so 10.121 becomes 10.13.
                total = total.setScale(2, BigDecimal.ROUND_CEILING);
                Intent newIntent = new Intent(this, CheckOutActivity.class);
                newIntent.putExtra("amount", total.toString());
                newIntent.putExtra("items", Integer.toString(count));
                newIntent.putExtra("reference", sb.toString());

                startActivity(newIntent);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
        // Returning true consumes the long press, so it does not also act as a click.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] items = LocalDatabase.getCartItems(this, merchant);
        // An empty cart, for example after the product screen set a quantity of 0, closes the cart
        // when the user comes back.
        if (items == null || items.length == 0) {
            finish();
        }

        // The existing list is refilled in place so that the adapter built in onCreate, which
        // holds the same list, shows the new rows.
        CartItem.parseInto(this, items, cartItems);
        ((CartAdapter) listAdapter).notifyDataSetChanged();
    }

}
