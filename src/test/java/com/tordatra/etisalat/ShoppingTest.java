package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.shopping.CheckOutActivity;
import com.tordatra.etisalat.shopping.NfcScanner;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;
import com.tordatra.etisalat.shopping.SelectMerchant;
import com.tordatra.etisalat.shopping.ShoppingCart;
import com.tordatra.etisalat.shopping.menu.ProductSelection;
import com.tordatra.etisalat.shopping.trolley.ProductSelectionActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Shopping from an NFC product tag: merchant, catalogue, product, cart, checkout. */
public class ShoppingTest extends AppTest {

    /** The phone's media store, holding no product photos or videos. */
    @Before
    public void mediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return new MatrixCursor(columns);
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /** The tag is read: Android starts the app's NDEF_DISCOVERED screen with the tag's message. */
    private <T extends Activity> T tagRead(String productId) throws Exception {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", productId));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .setClassName(app, NfcScanner.class.getName())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
        NfcScanner scanner = Robolectric.buildActivity(NfcScanner.class, intent).setup().get();
        assertTrue(scanner.isFinishing());
        return next(scanner);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The tag is read with an empty cart, and Carrefour picked: its product page opens. */
    private ProductDetailsGallery carrefourProduct(Activity merchants) throws Exception {
        tapRow(merchants, 0);
        ProductDetailsGallery product = next(merchants);
        settle();
        return product;
    }

    @Test
    public void aTagOpensTheMerchantsProductLookedUpAtTheGateway() throws Exception {
        ProductDetailsGallery product = carrefourProduct(tagRead("P1001"));

        assertEquals("PDTL P1001", GatewayServer.lastMessage());
        assertEquals("Riz 5 kg", text(product, R.id.header2));
        assertEquals("4500", text(product, R.id.textView5));
    }

    @Test
    public void aRestaurantsMenuComesFromTheGatewayDownToAProduct() throws Exception {
        Activity merchants = tagRead("P1001");
        tapRow(merchants, 2);
        settle();
        ProductSelection menu = next(merchants);
        AbsListView list = menu.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Carte", ((TextView) row.findViewById(R.id.label)).getText().toString());
        list.performItemClick(row, 0, 0);

        ProductSelection carte = next(menu);
        assertEquals("Carte", text(carte, R.id.titlebar));
        list = carte.findViewById(R.id.listView);
        assertEquals("Boissons chaudes", list.getAdapter().getItem(0));
        GridView products = list.getAdapter().getView(1, null, list).findViewById(R.id.grid_view);
        View cell = products.getAdapter().getView(0, null, products);
        View recycled = products.getAdapter().getView(1, cell, products);
        assertEquals("800", ((TextView) recycled.findViewById(R.id.list_complex_title)).getText().toString());
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);

        ProductDetailsGallery product = next(carte);
        assertEquals("Café", text(product, R.id.header2));
        assertEquals("1200", text(product, R.id.textView5));
        assertEquals("TIMHORTONS", product.getIntent().getStringExtra("merchant"));
    }

    @Test
    public void theTrolleysShelfComesFromTheGatewayDownToAProduct() throws Exception {
        Activity merchants = tagRead("P1001");
        tapRow(merchants, 4);
        settle();
        ProductSelectionActivity shelf = next(merchants);
        tapRow(shelf, 0);

        ProductDetailsGallery product = next(shelf);
        assertEquals("Eau 1,5 L", text(product, R.id.header2));
        assertEquals("500", text(product, R.id.textView5));
    }

    /** On Carrefour's product page the quantity is typed and OK pressed; back to the merchants. */
    private Activity addToCart(String quantity) throws Exception {
        Activity merchants = tagRead("P1001");
        ProductDetailsGallery product = carrefourProduct(merchants);
        type(product, R.id.editText1, quantity);
        click(product, R.id.button1);
        assertTrue(product.isFinishing());
        return merchants;
    }

    @Test
    public void aQuantityPutsTheProductInTheCartAndZeroTakesItOut() throws Exception {
        addToCart("2");
        ProductDetailsGallery again = tagRead("P1001");
        assertEquals("2", text(again, R.id.editText1));
        type(again, R.id.editText1, "0");
        click(again, R.id.button1);

        assertTrue(again.isFinishing());
        assertTrue(tagRead("P1001") instanceof SelectMerchant);
    }

    @Test
    public void anInvalidQuantityIsRefused() throws Exception {
        ProductDetailsGallery product = carrefourProduct(tagRead("P1001"));
        type(product, R.id.editText1, "deux");
        click(product, R.id.button1);

        assertEquals("invalid quantity", ShadowToast.getTextOfLatestToast());
        assertFalse(product.isFinishing());
    }

    @Test
    public void theCartIsPaidAtTheChosenOutlet() throws Exception {
        Activity merchants = addToCart("2");
        tapRow(merchants, 0);
        ShoppingCart cart = next(merchants);
        click(cart, R.id.button2);
        CheckOutActivity checkout = next(cart);
        ((Spinner) checkout.findViewById(R.id.spinner2)).setSelection(1);
        click(checkout, R.id.button1);
        confirm();
        typePin(next(checkout), PIN);

        String reference = checkout.getIntent().getStringExtra("reference");
        assertTrue(reference, reference.endsWith("|2|2"));
        assertSent("MRCH CARREFOUR02 9000.00 " + PIN + " " + reference + " F");
    }
}
