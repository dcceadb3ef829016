/*
 * Holds one history entry (message, time, position) and builds the entry list from the flat string
 * array read out of local storage.
 */
package com.tordatra.etisalat.history;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem {

	private String message;
	private String time;
	private int index;
	
	public HistoryItem(String message,String time,int index) {
		super();
		this.message = message;
		this.time = time;
		this.index = index;
	}
	
	public static List<HistoryItem> parseHistory(Activity activity,String[] items)
	{
		ArrayList<HistoryItem> result = new ArrayList<HistoryItem>();
	    // Steps two entries at a time: items[i] is the message, items[i + 1] its time and i / 2
	    // the index, so ["a","t1","b","t2"] gives indexes 0 and 1; the length must be even.
	    for (int i = 0; i < items.length; i += 2)
	    {
			if (items[i]
					.contains(System
							.getProperty("line.separator")))
			{

			}
			else
			{
				items[i] = items[i];
			}
			result.add(new HistoryItem(items[i]
					, items[i + 1],i / 2));
	    }
		return result;
	}

	public int getIndex() {
		return index;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	
}
