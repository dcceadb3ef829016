/*
 * Lists the merchants and routes the chosen one to its shopping flow. The chosen merchant code and
 * name are stored as properties 106 and 107, which ShoppingCart and ProductDetailsGallery read
 * later. The first two entries lead to the cart, a scan or a product screen; the other three open
 * a catalogue after syncing it.
 */
package com.tordatra.etisalat.shopping;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.shopping.menu.ProductSelection;
import com.tordatra.etisalat.shopping.trolley.ProductSelectionActivity;

public class SelectMerchant extends ListActivity {

    NfcAdapter nfcAdapter;

    PendingIntent nfcPendingIntent;

    String tagId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
            R.array.selectmerchant_array, R.array.iselectmerchantcode_array)));
        TextView titleBar = (TextView) findViewById(R.id.titlebar);
        titleBar.setText(R.string.shoppingmerchantselect);
        FontUtils.applyFonts(this, titleBar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A tag id passed in makes the first two entries open that product directly instead of
            // starting a scan.
            tagId = extras.getString("id");
        }
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
        // The holder id indexes the parallel code and name arrays, so both arrays must list
        // merchants in the same order.
        int menu = holder.id;
        String[] merchantCodes = getResources().getStringArray(
            R.array.selectmerchantcode_array);
        String[] merchants = getResources().getStringArray(
            R.array.selectmerchant_array);
        // The code and name are saved only for entries with a non-empty name, so an empty entry
        // keeps the previously chosen merchant.
        if (!EncodingUtils.isEmpty(merchants[menu])) {
            LocalDatabase.saveProperty(this, 106, merchantCodes[menu]);
            LocalDatabase.saveProperty(this, 107, merchants[menu]);
        }
        if (menu == 0 || menu == 1) {

            int count = LocalDatabase.getCartCount(this, merchantCodes[menu]);
            // A non-empty cart for this merchant goes straight to the cart and this screen is
            // closed.
            if (count > 0) {
                startActivity(new Intent(this, ShoppingCart.class));
                finish();
            } else {
                if (tagId == null) {
                    startScan();
                } else {

                    // Reads back the code saved just above; the fixed default applies only if
                    // nothing was saved.
                    String merchant = LocalDatabase.getProperty(this,
                        106, "CARREFOUR");
                    startActivityForResult(new Intent(this, ProductDetailsGallery.class)
                        .putExtra("id", tagId).putExtra("format", "nfc-tag")
                        .putExtra("merchant",
                            merchant),
                        102);

                }

            }

        }
        if (menu == 2) {
            Intent newIntent = new Intent(this, ProductSelection.class);
            newIntent.putExtra("id", "0");
            openCatalogue(newIntent, merchantCodes[menu]);
        }
        if (menu == 3) {
            Intent newIntent = new Intent(this, ProductSelection.class);
            newIntent.putExtra("id", "0");
            openCatalogue(newIntent, merchantCodes[menu]);
        }
        if (menu == 4) {
            Intent newIntent = new Intent(this, ProductSelectionActivity.class);
            newIntent.putExtra("id", "0");
            openCatalogue(newIntent, merchantCodes[menu]);
        }

    }

    /** Brings the shop's catalogue (TBLSHOPPINGMENU) up to date from the shop server, then opens it. */
    private void openCatalogue(final Intent catalogue, final String merchant) {
        // The menu sync runs off the UI thread.
        new Thread(() -> {
            try {
                LocalDatabase.syncShopMenu(this, merchant);
            } catch (Exception e) {
                // A failed sync is only logged, so the catalogue still opens with whatever menu
                // data is stored locally.
                e.printStackTrace();
            }
            // Activities must be started on the UI thread, so the launch is posted back to it
            // after the sync ends.
            runOnUiThread(() -> startActivity(catalogue));
        }).start();
    }
}
