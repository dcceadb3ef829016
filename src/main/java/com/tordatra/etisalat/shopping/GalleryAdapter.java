/*
 * Adapts a list of MediaItem objects to an Android gallery widget, showing each item's thumbnail
 * in a padded, centered ImageView. Views passed back for reuse are recycled, and each view carries
 * its item as its tag so click handlers can recover it.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private final Activity context;

    private final List<MediaItem> items;

    public GalleryAdapter(Activity context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaItem item = items.get(position);
        ImageView imageView;
        // A reused view is assumed to be an ImageView made by this adapter, since that is the only
        // view type getView returns.
        if (convertView == null) {
            imageView = new ImageView(context);
        } else {
            imageView = (ImageView) convertView;
        }
        // The product gallery's click listener reads the item back from this tag instead of
        // looking it up by position, so the tag must be reset on every bind, including recycled
        // views.
        imageView.setTag(item);
        MediaItem t = (MediaItem) imageView.getTag();
        // The thumbnail can be null, for example for a video the media store has no thumbnail for;
        // the view then shows no image.
        imageView.setImageBitmap(item.getThumbnail());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(8, 8, 8, 8);
        return imageView;
    }
}
