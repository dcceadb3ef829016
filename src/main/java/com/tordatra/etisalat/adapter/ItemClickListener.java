/*
 * Callback that CardAdapter calls with the position of the clicked card.
 */
package com.tordatra.etisalat.adapter;

public interface ItemClickListener {
    public void onItemClick(int positon);
}
