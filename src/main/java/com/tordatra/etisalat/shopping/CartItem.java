/*
 * Holds one shopping-cart line, or the summary row that follows the lines, with all values kept as
 * the strings they arrive in. The static parse methods walk a flat string array seven fields at a
 * time and build one product entry per group. They sum the quantities and line totals, then append
 * one total entry made with the second constructor. That total entry has a null name, which the
 * cart adapter uses to draw it as the summary row. Line totals are computed on demand as quantity
 * times price, rounded up to two decimals.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartItem {
	private String id;
	private String name;
	private String description;
	private String barcode;
	private String image;
	private String price;
	private String quantity;
	private String totalAmount;
	private String totalQuantity;
	private int position;

	public CartItem(String id, String name, String description,
			String barcode, String image, String price, String quantity, int position) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.barcode = barcode;
		this.image = image;
		this.price = price;
		this.quantity = quantity;
		this.position = position;
	}

	/**
	 * Builds the summary row: only the total amount, total quantity and position are set, and
	 * name, price and quantity stay null.
	 */
	public CartItem(String total, String quantity, int position) {
		this.totalAmount = total;
		this.totalQuantity = quantity;
		this.position = position;
	}

	// Items come in groups of seven fields; a total row is appended at the end
	public static List<CartItem> parse(Activity activity, String[] apValueArray)
	{
		List<CartItem> cartItems = new ArrayList<CartItem>();
		BigDecimal cartTotal = BigDecimal.ZERO;
		int cartQuantity = 0;
		int i = 0;
		// The bound i + 6 < length keeps only complete groups. With 16 fields, groups start at 0
		// and 7 and the last two fields are ignored. Because i is declared outside the loop, i / 7
		// afterwards gives the total row's position, here 2.
		for (i = 0; i + 6 < apValueArray.length; i += 7)
		{
			CartItem item = new CartItem(
					apValueArray[i],
					apValueArray[i + 1],
					apValueArray[i + 2],
					apValueArray[i + 3],
					apValueArray[i + 4],
					apValueArray[i + 5],
					apValueArray[i + 6],
					i / 7);
			cartItems.add(item);
			// A quantity that is not a whole number is skipped in the count without stopping the
			// parse.
			try {
				cartQuantity += Integer.valueOf(item.quantity);
			} catch (Exception e) {
			}
			cartTotal = cartTotal.add(item.getLineTotal());
		}
		cartTotal.setScale(2, BigDecimal.ROUND_CEILING);

		// With an empty array the loop never runs, so the result is a single total entry of "0"
		// and "0" at position 0.
		CartItem totalItem = new CartItem(cartTotal.toString(), Integer.toString(cartQuantity),
				i / 7);
		cartItems.add(totalItem);
		return cartItems;
	}

	/**
	 * Parses the same way as parse, but fills the caller's list after clearing it, or a new list
	 * when null is passed. An adapter already bound to that list therefore sees the new contents.
	 */
	public static List<CartItem> parseInto(Activity activity, String[] apValueArray, List<CartItem> cartItems)
	{
		if (cartItems == null)
			cartItems = new ArrayList<CartItem>();
		cartItems.clear();
		BigDecimal cartTotal = BigDecimal.ZERO;
		int cartQuantity = 0;
		int i = 0;
		for (i = 0; i + 6 < apValueArray.length; i += 7)
		{
			CartItem item = new CartItem(
					apValueArray[i],
					apValueArray[i + 1],
					apValueArray[i + 2],
					apValueArray[i + 3],
					apValueArray[i + 4],
					apValueArray[i + 5],
					apValueArray[i + 6],
					i / 7);
			cartItems.add(item);
			try {
				cartQuantity += Integer.valueOf(item.quantity);
			} catch (Exception e) {
			}
			cartTotal = cartTotal.add(item.getLineTotal());
		}
		cartTotal.setScale(2, BigDecimal.ROUND_CEILING);

		CartItem totalItem = new CartItem(cartTotal.toString(), Integer.toString(cartQuantity),
				i / 7);
		cartItems.add(totalItem);
		return cartItems;
	}

	/**
	 * Multiplies quantity by price and rounds toward positive infinity at two decimals, e.g. 3 ×
	 * 1.333 = 3.999 becomes 4.00. A null or non-numeric field yields zero, so the summary row,
	 * whose quantity is null, always returns zero.
	 */
	public BigDecimal getLineTotal()
	{
		BigDecimal item;
		try {
			item = new BigDecimal(quantity);
			BigDecimal value = new BigDecimal(price);
			item = item.multiply(value);
			item = item.setScale(2, BigDecimal.ROUND_CEILING);
		} catch (Exception e) {
			item = BigDecimal.ZERO;
		}

		return item;
	}

	/**
	 * Performs the same computation as getLineTotal but returns text, with "0.00" when either
	 * field fails to parse.
	 */
	public String getLineTotalText()
	{
		BigDecimal item;
		try {
			item = new BigDecimal(quantity);
			BigDecimal value = new BigDecimal(price);
			item = item.multiply(value);
			item = item.setScale(2, BigDecimal.ROUND_CEILING);
		} catch (Exception e) {
			return "0.00";
		}

		return item.toString();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public int getPosition() {
		return position;
	}
}
