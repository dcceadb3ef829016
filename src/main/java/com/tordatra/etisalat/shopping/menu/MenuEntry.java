/*
 * Describes one menu row: a title with either a drawable or a bitmap icon, its index in the list,
 * and optionally a subtitle and caption. The static factories build lists from string-array and
 * typed-array resources, from one drawable shared by every title, or from image files loaded
 * through the local database helper. Each entry gets its index in the titles array as its
 * position. The icon list adapter reads back the title, drawable, position and subtitle when it
 * draws rows.
 */
package com.tordatra.etisalat.shopping.menu;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tordatra.common.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry {
	private String title;
	private String subtitle;
	private String caption;
	private Drawable drawable;
	private Bitmap bitmap;
	private int position;

	public MenuEntry(String title, Drawable icon, int position) {
		this.title = title;
		this.drawable = icon;
		this.position = position;
	}

	public MenuEntry(String title, Bitmap bitmap, int position) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
	}

	public MenuEntry(String title, Bitmap bitmap, int position, String subtitle,
			String caption) {
		this.title = title;
		this.bitmap = bitmap;
		this.position = position;
		this.subtitle = subtitle;
		this.caption = caption;
	}

	public static List<MenuEntry> loadFromResources(Activity activity,
			int titleId, int iconId) {
		List<MenuEntry> list = new ArrayList<MenuEntry>();

		String[] titles = activity.getResources().getStringArray(titleId);
		TypedArray icons = activity.getResources().obtainTypedArray(iconId);
		// The titles set the count, and each title is paired with the icon at the same index.
		for (int i = 0; i < titles.length; i++)
			list.add(new MenuEntry(titles[i], icons.getDrawable(i), i));
		// Returns the typed array to the system once every drawable has been read.
		icons.recycle();

		return list;
	}

	public static List<MenuEntry> addDrawables(Activity activity,
			List<MenuEntry> list, String[] titles, int iconId) {
		// One drawable instance is shared by every entry added.
		Drawable icon = activity.getResources().getDrawable(iconId);
		for (int i = 0; i < titles.length; i++)
			list.add(new MenuEntry(titles[i], icon, i));
		return list;
	}

	public static List<MenuEntry> addBitmaps(Activity activity,
			List<MenuEntry> list, String[] titles, String[] filenames) {
		// Positions restart at 0 on each call, regardless of entries already in the list; a file
		// that fails to load leaves its entry with a null bitmap.
		for (int i = 0; i < titles.length; i++) {
			Bitmap bitmap = null;
			try {
				bitmap = LocalDatabase.loadImageBitmap(activity, filenames[i]);
			} catch (Exception e) {
			}
			list.add(new MenuEntry(titles[i], bitmap, i));
		}
		return list;
	}

	public static List<MenuEntry> fromDrawable(Activity activity,
			String[] titles, int iconId) {
		List<MenuEntry> list = new ArrayList<MenuEntry>();
		Drawable icon = activity.getResources().getDrawable(iconId);
		for (int i = 0; i < titles.length; i++)
			list.add(new MenuEntry(titles[i], icon, i));
		return list;
	}

	public static List<MenuEntry> fromBitmaps(Activity activity,
			String[] titles, String[] filenames, String[] ids, String[] captions) {
		List<MenuEntry> list = new ArrayList<MenuEntry>();
		for (int i = 0; i < titles.length; i++) {
			Bitmap bitmap = LocalDatabase.loadImageBitmap(activity,
					filenames[i]);
			list.add(new MenuEntry(titles[i], bitmap, i, ids[i], captions[i]));
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getDrawable2() {
		return drawable;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getPosition() {
		return position;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getCaption() {
		return caption;
	}
}
