/*
 * Shows one product and lets the user set its cart quantity, plus a gallery of the product's
 * images and videos from shared storage. Product details come from the local cart row if one
 * exists, otherwise from intent extras, otherwise from an asynchronous server lookup that fills
 * the public fields and views later. Tapping an image opens it in a full-screen zoom view, and the
 * back key closes that view before leaving. Tapping a video hands it to another app. The save
 * button writes or removes the cart row and closes the screen.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;

public class ProductDetailsGallery extends FormsActivity implements View.OnClickListener {
    /**
     * These public fields and views are written from outside by ProductLookupTask once its reply
     * arrives, so they must be assigned before that task finishes.
     */
    public String productName;
    public String stock;
    public String price;
    public String description;
    public String quantity;
    public TextView titleText;
    public TextView availabilityText;
    public TextView priceText;
    public TextView stockView;
    public WebView descriptionView;
    public Gallery gallery;

    /**
     * True while a tapped image fills the screen; onKeyDown uses it so that back closes the zoom
     * view instead of the activity.
     */
    private boolean zoomed = false;

    private ImageViewTouch imageView;

    private LinearLayout customContent;
    private Button button1;

    EditText quantityInput;

    String productId;

    String merchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set before anything else so that every way of leaving this screen reports
        // RESCAN to the caller.
        setResult(Activity.RESULT_OK, getIntent().putExtra("RESCAN", true));
        setContentView(R.layout.shoppingproductdetailsgallery);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        productId = extras.getString("id");
        merchant = extras.getString("merchant");
        quantityInput = (EditText) findViewById(R.id.editText1);
        titleText = (TextView) findViewById(R.id.header2);
        availabilityText = (TextView) findViewById(R.id.textView3);
        priceText = (TextView) findViewById(R.id.textView5);
        descriptionView = (WebView) findViewById(R.id.webView1);
        // Cart rows are indexed as 1 name, 2 description, 3 stock, 4 price, 5 quantity; the stored
        // description is already complete HTML and is loaded as is.
        String[] cartItem = LocalDatabase.getCartItem(this, productId, merchant);
        final File albumsDir = Environment.getExternalStorageDirectory();
        if (cartItem != null && cartItem.length > 0) {
            productName = cartItem[1];
            description = cartItem[2];
            stock = cartItem[3];

            price = cartItem[4];
            quantity = cartItem[5];
            titleText.setText(productName);
            availabilityText.setText("available");
            priceText.setText(price);
            quantityInput.setText(quantity);
            // The external storage root is the base URL, so relative links in the description
            // resolve against shared storage.
            descriptionView.loadDataWithBaseURL(albumsDir.toURI().toString(), description, "text/html", null, null);
            descriptionView.setBackgroundColor(Color.TRANSPARENT);
            descriptionView.setBackgroundResource(R.drawable.texteditbackground);
        } else {
            if (extras.getString("name") != null) {
                productName = extras.getString("name");
                stock = extras.getString("stock");
                price = extras.getString("price");
                quantity = extras.getString("quantity");
                titleText.setText(productName);
                availabilityText.setText("available");
                priceText.setText(price);
                quantityInput.setText(quantity);
                // Extras carry plain text, so it is wrapped in an HTML page with the bundled font
                // and white, justified paragraph text before loading.
                description = "<html><head><style>@font-face{font-family: Brand-Medium; src: url('file:///android_asset/fonts/etisalat.otf');} body{font-family: Brand-Medium;} a{color:#ffffff} p{text-align:justify; color:#ffffff;}</style></head><body><p>" + extras.getString("description") + "</p></body></html>";
                descriptionView.loadDataWithBaseURL(albumsDir.toURI().toString(), description, "text/html", null, null);
                descriptionView.setBackgroundColor(Color.TRANSPARENT);
                descriptionView.setBackgroundResource(R.drawable.texteditbackground);
                // An empty or missing id is replaced with a fixed string before the media queries
                // below build their LIKE pattern from productId.
                if (productId == null || productId.length() == 0) {
                    productId = "\\s{10}";
                }
            } else {
                // With neither a cart row nor extras, the fields stay empty until the lookup
                // task's onPostExecute fills them, or closes this screen if the product is
                // unavailable.
                new ProductLookupTask(this).execute(new String[] {
                    "PDTL " + productId
                });
            }
        }

        gallery = (Gallery) findViewById(R.id.imagegallery);
        imageView = (ImageViewTouch) findViewById(R.id.image);
        customContent = (LinearLayout) findViewById(R.id.custom_content);

        final ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        // The counter keeps running across images and then videos, so every item gets a distinct
        // id in list order.
        int photoId = 0;
        Cursor mediaCursor;
        Cursor cursor;
        String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA
        };
        // Finds images whose file path contains a fixed folder segment followed by the product id
        // and an underscore, sorted by media id.
        cursor = managedQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.MediaColumns.DATA + " LIKE ?", new String[] { "%/flous/" + productId + "_%" },
            MediaStore.MediaColumns._ID);
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The media store returns the small thumbnail here, so decoding full-size images
                // is left until one is tapped.
                Bitmap b = (Bitmap) MediaStore.Images.Thumbnails.getThumbnail(
                    getContentResolver(), cursor
                        .getLong(idColumn), MediaStore.Images.Thumbnails.MINI_KIND, null);
                MediaItem item = new MediaItem(photoId, cursor.getString(nameColumn), b, 0);
                mediaItems.add(item);
                cursor.moveToNext();
                photoId++;
            }
        }
        String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA
        };
        mediaCursor = managedQuery(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            videoProjection,
            MediaStore.MediaColumns.DATA + " LIKE ?", new String[] { "%/flous/" + productId + "_%" },
            MediaStore.MediaColumns._ID);
        int mediaIdColumn = mediaCursor
            .getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        int mediaColumn = mediaCursor
            .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        if (mediaCursor.moveToFirst()) {
            while (!mediaCursor.isAfterLast()) {
                Bitmap b = (Bitmap) MediaStore.Video.Thumbnails.getThumbnail(
                    getContentResolver(), mediaCursor
                        .getLong(mediaIdColumn), MediaStore.Video.Thumbnails.MINI_KIND, null);
                // A video without a thumbnail is still listed, with a null bitmap, and still
                // advances the cursor and id before the next row.
                if (b == null) {
                    mediaItems.add(new MediaItem(photoId, mediaCursor.getString(mediaColumn), null, 1));
                    mediaCursor.moveToNext();
                    photoId++;
                    continue;
                }

                // The play icon is centered on a copy of the video thumbnail: for a 160x120
                // thumbnail and a 40x40 icon it is drawn at (60, 40).
                Bitmap bmOverlay = BitmapFactory.decodeResource(getResources(),
                    R.drawable.play_overlay);
                Bitmap bmOverlay1 = Bitmap
                    .createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
                Canvas canvas = new Canvas(bmOverlay1);
                canvas.scale(1, 1);
                canvas.drawBitmap(b, new Matrix(), null);

                canvas.drawBitmap(bmOverlay, (b.getWidth() - bmOverlay.getWidth()) / 2,
                    (b.getHeight() - bmOverlay.getHeight()) / 2, null);
                canvas.save();
                MediaItem item = new MediaItem(photoId, mediaCursor.getString(mediaColumn),
                    bmOverlay1, 1);
                mediaItems.add(item);
                mediaCursor.moveToNext();
                photoId++;
            }
        }
        // The gallery's height is set to 300 pixels only when there is at least one item to show;
        // otherwise it keeps its layout height.
        if (mediaItems.size() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
            params.height = 300;
            gallery.setLayoutParams(params);
        }
        gallery.setAdapter(new GalleryAdapter(this, mediaItems));
        AdapterView.OnItemClickListener showImage = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {

                // The item comes from the view tag set by GalleryAdapter, not from position.
                MediaItem item = (MediaItem) view.getTag();
                String extension = MimeTypeMap.getFileExtensionFromUrl(item
                    .getPath());
                String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                int mediaType = item.getType();
                Uri fileUri = Uri.parse(item.getPath());
                // Images are decoded at no more than 1024x1024 and shown in the zoom view, which
                // hides the form and the save button; if decoding fails nothing changes.
                if (mediaType == 0) {

                    Bitmap bitMap = null;
                    bitMap = it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils.decode(ProductDetailsGallery.this,
                        fileUri, 1024, 1024);
                    if (bitMap != null) {
                        zoomed = true;
                        imageView.setVisibility(View.VISIBLE);
                        customContent.setVisibility(View.GONE);
                        button1.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitMap); 
                        imageView.bringToFront();
                    }
                } else {
                    // Videos go to whatever app handles their MIME type, which is guessed from the
                    // file extension and may be null for an unknown extension.
                    intent.setDataAndType(fileUri, mimeType);
                    startActivity(intent);
                }
            }
        };
        gallery.setOnItemClickListener(showImage);
    }

    /**
     * Parses the typed quantity. 0 removes the product from this merchant's cart, a positive
     * number saves the row with the current fields, and a negative or non-numeric entry shows a
     * toast and returns false, leaving the cart unchanged.
     */
    private boolean submitQuantity(EditText input) {
        boolean result = false;
        try {
            quantity = input.getText().toString();
            int content = Integer.valueOf(quantity);
            if (content == 0) {
                LocalDatabase.removeCartItem(this, productId, merchant);
                result = true;
            } else {
                if (content > 0) {
                    LocalDatabase.saveCartItem(this, productName, description, productId, stock, price, quantity,
                            merchant);
                    result = true;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        if (!result) {
            showToast("invalid quantity");
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // The screen closes only when the quantity was accepted, so an invalid entry keeps
                // the user here to correct it.
                boolean allsent = submitQuantity(quantityInput);
                if (!allsent) {
                    break;
                }
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while an image is zoomed restores the form and button and consumes the key;
        // otherwise normal back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && zoomed) {
            zoomed = false;
            imageView.setVisibility(View.GONE);
            customContent.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
}
