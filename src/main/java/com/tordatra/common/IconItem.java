/*
 * Holds a name and list position together with one of a bitmap, drawable icon or subtitle, and
 * builds item lists from resource arrays, stored bitmaps or one shared icon.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class IconItem {

	private int index;
	private String name;
	private String title;
	private String subtitle;
	private Bitmap bitmap;
	private Drawable icon;

	public IconItem(String name, Bitmap bitmap, int index) {
		this.name = name;
		this.bitmap = bitmap;
		this.index = index;
	}

	public IconItem(String name, Drawable icon, int index) {
		this.name = name;
		this.icon = icon;
		this.index = index;
	}

	public IconItem(String name, String text, int index) {
		this.name = name;
		this.subtitle = text;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public static List<IconItem> loadItemsWithSubtitles(Activity activity,
	        int namesId, int subtitlesId, boolean displaySubtitles) {
		List<IconItem> items = new ArrayList<IconItem>();
		try {
			String[] names = new String[0];
			// Ids of zero or below are skipped, giving no names and so an empty list.
			if (namesId > 0) {
				names = activity.getResources().getStringArray(namesId);
			}
			String[] subtitles = new String[names.length];
			if (subtitlesId > 0) {
				subtitles = activity.getResources().getStringArray(subtitlesId);
			}
			// A subtitle array shorter than names throws at the first missing index, which the
			// catch turns into null; for 3 names and 2 subtitles, i = 2 fails. Without a subtitles
			// id every subtitle is null.
			for (int i = 0; i < names.length; i++) {
				IconItem item = displaySubtitles ? new IconItem(names[i],
				        subtitles[i], i) : new IconItem(names[i], "", i);
				items.add(item);
			}
			return items;
		} catch (Exception x) {}
		return null;
	}

	public static List<IconItem> loadItemsFromArrays(Activity activity,
	        int namesId, int iconsId) {

		List<IconItem> items = new ArrayList<IconItem>();

		String[] names = activity.getResources().getStringArray(namesId);
		TypedArray icons = activity.getResources().obtainTypedArray(iconsId);

		for (int i = 0; i < names.length; i++) {
			IconItem item = new IconItem(names[i], icons.getDrawable(i), i);
			items.add(item);
		}
		// Recycled only after every drawable has been read, because a recycled TypedArray must not
		// be used again.
		icons.recycle();
		return items;
	}

	public static List<IconItem> createItemsFromBitmaps(Activity activity,
	        String[] names, String[] bitmaps) {

		List<IconItem> items = new ArrayList<IconItem>();
		for (int i = 0; i < names.length; i++) {
			Bitmap bitmap = null;
			// The bitmap lookup and bitmaps[i] sit inside the try, so a failed load or a short
			// bitmaps array leaves a null bitmap rather than stopping the loop.
			try {
				bitmap = LocalDatabase.loadImageBitmap(activity, bitmaps[i]);
			} catch (Exception x) {
			}
			Drawable icon = new BitmapDrawable(activity.getResources(), bitmap);
			IconItem item = new IconItem(names[i], icon, i);
			items.add(item);
		}
		return items;
	}

	public static List<IconItem> createItemsWithIcon(Activity activity,
	        String[] names, int iconId) {
		List<IconItem> items = new ArrayList<IconItem>();
		// One Drawable instance is shared by every item.
		Drawable icon = activity.getResources().getDrawable(iconId);
		for (int i = 0; i < names.length; i++) {
			IconItem item = new IconItem(names[i], icon, i);
			items.add(item);
		}
		return items;
	}

	public static List<IconItem> appendItemsWithIcon(Activity activity,
	        List<IconItem> items, String[] names, int iconId) {
		Drawable icon = activity.getResources().getDrawable(iconId);
		for (int i = 0; i < names.length; i++) {
			// Index i counts from 0 within names, not from the list size: appending 3 names to a
			// 2-item list gives indices 0, 1, 2.
			IconItem item = new IconItem(names[i], icon, i);
			items.add(item);
		}
		return items;
	}
}
