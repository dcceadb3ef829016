/*
 * Binds a list of CardItem entries to card rows in a RecyclerView, each row showing a title in the
 * app fonts and a downsampled icon. onCreateViewHolder inflates the adapter_card layout and takes
 * the parent's context when none was passed in. onBindViewHolder then uses that context for fonts
 * and resources. A click on a row's card layout reports the row position to the ItemClickListener
 * given through setListener.
 */
package com.tordatra.etisalat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;
import imaging.BitmapLoader;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Held by reference, so getItemCount and each bind read the caller's list as it stands at that
     * moment.
     */
    private List<CardItem> items;
    ItemClickListener listener;

    private Context context;

    public CardAdapter(Context context, List<CardItem> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Leaves context null until onCreateViewHolder takes it from the parent; onBindViewHolder
     * passes context to FontUtils and reads resources through it.
     */
    public CardAdapter(List<CardItem> items) {
        this.items = items;
    }

    @Override
    public CardViewHolder
    onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Only the first call fills context, so a context given to the constructor is kept and
        // later parents never replace it.
        if (context == null) {
            context = viewGroup.getContext();
        }
        LayoutInflater layoutInflater =
                LayoutInflater.from(viewGroup.getContext());

         View view = layoutInflater.inflate(R.layout.adapter_card,
                viewGroup, false);

        CardViewHolder viewHolder = new CardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder
                                         cardViewHolder, final int position) {
        final CardItem item = items.get(position);

        cardViewHolder.titleView.setText(item.getTitle());
        FontUtils.applyFonts(context, cardViewHolder.titleView);
        // Passes 120 by 120 as the requested size, so the drawable is decoded to a sampled bitmap
        // instead of full size.
        cardViewHolder.iconView
                .setImageBitmap(BitmapLoader.decodeSampledBitmap(context.getResources(), item.getImageRes(), 120, 120));

        cardViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound. onClick calls the
                // listener directly, so setListener must be called before the first card is
                // clicked.
                listener.onItemClick(position);
            }
        });

    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public RelativeLayout cardLayout;

        public CardViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.text_View);

            iconView = (ImageView) view.findViewById(R.id.icon);

            cardLayout = (RelativeLayout) view.findViewById(R.id.card_view);
        }
    }
}
