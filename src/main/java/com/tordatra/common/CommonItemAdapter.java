/*
 * An ArrayAdapter that draws IconItem rows into the TextView R.id.label and puts the item's icon
 * in every compound drawable slot the row layout defines. The constructors choose list mode, a
 * fixed layout id, or a choice at bind time through the host's isListLayout, which needs the
 * activity to be the app's ListActivity type. getView reuses rows through a ViewHolder kept as the
 * view tag, then updates text, icons, padding and fonts on every bind.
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

public class CommonItemAdapter extends ArrayAdapter<IconItem> {

    private final Activity activity;
    private final List<IconItem> items;
    private final boolean listMode;
    private final int layoutRes;

    /**
     * Caches the label view. position holds the item's own index rather than the adapter position,
     * and getView never sets summary.
     */
    public class ViewHolder {
        public TextView labelView;
        public int position;

        public String summary;

        ViewHolder(TextView labelView, int position) {
            this.labelView = labelView;
            this.position = position;
        }
    }

    /**
     * Because of short-circuiting, the ListActivity cast runs only when isListMode is false. The
     * layout passed to super is not used by the overridden getView.
     */
    public CommonItemAdapter(Activity context, List<IconItem> items,
                             boolean isListMode) {
        super(
                context,
                isListMode || ((ListActivity) context).isListLayout() ? R.layout.commonitemlistlayout
                        : R.layout.commonitemgridlayout,
                items);
        activity = context;
        this.items = items;
        this.listMode = isListMode;
        // 0: getView picks the list or grid row from the layout the activity shows by then.
        this.layoutRes = 0;
    }

    /**
     * listMode is true, so getView's list branch takes precedence and new rows inflate the no-icon
     * list layout, not layoutRes.
     */
    public CommonItemAdapter(Activity context, List<IconItem> items) {
        super(context, R.layout.commonitemlistlayout, items);
        this.activity = context;
        this.items = items;
        this.listMode = true;
        this.layoutRes = R.layout.commonitemlistlayout;
    }

    /**
     * getView inflates the given layout id for each new row; listMode is false here.
     */
    public CommonItemAdapter(Activity context, List<IconItem> items, int layoutId) {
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
            // List mode always inflates the no-icon layout, a given layout id comes next.
            // Otherwise the host's isListLayout picks between the list and grid layouts.
            rowView = activity.getLayoutInflater().inflate(listMode ? R.layout.commonitemlistlayoutnoicon
                            : layoutRes != 0 ? layoutRes
                            : ((ListActivity) activity).isListLayout() ? R.layout.commonitemlistlayout : R.layout.commonitemgridlayout,
                    parent, false);
        } else {
            rowView = view;
        }

        // A freshly inflated view has no tag yet, so the holder is built once per view. A recycled
        // view keeps its holder, and the holder's index is refreshed below.
        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        if (viewHolder == null) {
            rowView.setTag(new ViewHolder(
                    (TextView) rowView.findViewById(R.id.label),
                    item.getIndex()));
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.labelView.setText(item.getName());

        // The array holds the left, top, right and bottom drawables. Each slot the layout filled
        // gets item.getIcon(), resized to that slot's current bounds. A null slot stays empty.
        Drawable[] drawables = viewHolder.labelView.getCompoundDrawables();
        for (int i=0;i<drawables.length;i++) {
            if (drawables[i] != null) {
                Rect bounds = drawables[i].copyBounds();
                item.getIcon().setBounds(bounds);
                drawables[i] = item.getIcon();
            }
            // In list mode the bounds are set to zero, so the icon takes no space. For example, a
            // 48x48 left icon becomes 0x0.
            if (this.listMode && drawables[i] != null) {
                drawables[i].setBounds(0, 0, 0, 0);
            }
        }

        viewHolder.labelView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        if (this.listMode) {
            // Top padding is left×3 and bottom padding is right×3, so left and right of 8 give 24
            // on top and bottom. The values come from left and right, not from the previous top
            // and bottom, so rebinding a recycled row does not grow them.
            viewHolder.labelView.setPadding(viewHolder.labelView.getPaddingLeft(),
                    viewHolder.labelView.getPaddingLeft() * 3,
                    viewHolder.labelView.getPaddingRight(),
                    viewHolder.labelView.getPaddingRight() * 3);
        }

        // Recycled views still hold the previous item's index, so it is updated on every bind.
        viewHolder.position = item.getIndex();

        // Fonts are applied to the whole row on each bind, including recycled rows.
        FontUtils.applyFonts(getContext(), rowView);
        return rowView;
    }
}
