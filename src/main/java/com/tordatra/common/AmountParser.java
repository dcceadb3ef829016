/*
 * Turns an amount string into a long and maps it to one of three level codes by value range.
 * Commas and spaces are removed before parsing, so "12,500" becomes 12500, which falls in the
 * second range and gives "500".
 */
package com.tordatra.common;

public class AmountParser {
	private long amount;

	private static final String CODE_LEVEL_1 = "200";
	private static final String CODE_LEVEL_2 = "500";
	private static final String CODE_LEVEL_3 = "600";

	public enum AmountLevel {
		LEVEL_1,
		LEVEL_2,
		LEVEL_3,
	}

	public AmountParser(String amount) {
		// Long.parseLong throws NumberFormatException for empty text, decimals such as "12.50" or
		// any other non-digit character left after stripping.
		this.amount = Long.parseLong(amount.replaceAll(",", "").replaceAll(" ", "").trim());
	}

	/**
	 * Zero and negative amounts match no range and return null.
	 */
	private AmountLevel levelForAmount(long amount) {
		if(amount >= 1L && amount <= 5000L) {
			return AmountLevel.LEVEL_1;
		} else if(amount >= 5001L && amount <= 300000L) {
			return AmountLevel.LEVEL_2;
		} else if(amount >= 300001L) {
			return AmountLevel.LEVEL_3;
		} else {
			return null;
		}
	}

	/**
	 * For example, 4999 gives "200", 5001 gives "500" and 300001 gives "600". Zero and negatives
	 * give "0".
	 */
	public String getLevelCode() {
		if(amount == 0) {
		    return "0";
		}

		AmountLevel level = levelForAmount(amount);
		if(level == null) {
			return "0";
		}

		switch(level) {
			case LEVEL_1:
				return CODE_LEVEL_1;
			case LEVEL_2:
				return CODE_LEVEL_2;
			case LEVEL_3:
				return CODE_LEVEL_3;
			default:
				return "0";
		}

	}
}
