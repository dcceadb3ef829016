/*
 * Binds HistoryItem objects to responsehistory rows, reusing recycled rows and caching their child
 * views in a ViewHolder kept as the row's tag; each message renders as HTML in a WebView.
 */
package com.tordatra.etisalat.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
	private final Activity activity;
	private final List<HistoryItem> items;

	public HistoryAdapter(Activity activity, List<HistoryItem> list) {
		super(activity, R.layout.responsehistory, list);
		this.activity = activity;
		this.items = list;

	}
	
	public class ViewHolder {
		public TextView messageText;
		public int index;
		public WebView webMessage;
		public TextView timeText;
		ViewHolder(TextView messageText,TextView timeText,WebView webMessage,int index)
		{
			this.messageText = messageText;
			this.webMessage = webMessage;
			this.timeText = timeText;
			this.index = index;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryItem item = items.get(position);
		View rowView = convertView;
		if (rowView == null)
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.responsehistory, parent, false);
	    }
		// A reused row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		if (viewHolder == null)
		{
			viewHolder = new ViewHolder((TextView) rowView.findViewById(R.id.txtmessage),(TextView) rowView.findViewById(R.id.txttime),(WebView) rowView.findViewById(R.id.webmsg),item.getIndex()); 
			rowView.setTag(viewHolder);
		}

	    // The message is rendered only in the WebView below; this text view is set empty on every
	    // bind.
	    viewHolder.messageText.setText("");
	    // Newlines become <br /> so line breaks survive HTML rendering, e.g. the two lines "Paid"
	    // and "Ref 12" load as "Paid<br />Ref 12".
	    viewHolder.webMessage.loadData(item.getMessage().replaceAll("\n", "<br />"), "text/html; charset=UTF-8", null);
	    viewHolder.timeText.setText(item.getTime());
	    // Refreshed on every bind because a reused holder still holds the index of the item it was
	    // first built for.
	    viewHolder.index = item.getIndex();
	    FontUtils.applyFonts(getContext(), rowView);
		return rowView;
	}
}
