/*
 * Plain holder for one card's title, drawable resource id and rank. The two-argument constructor
 * sets only title and image, so rank stays zero until setRank is called.
 */
package com.tordatra.etisalat.adapter;

public class CardItem {

    private int rank;
    private String title;


    private int imageRes;

    public CardItem() {
    }

    public CardItem(String title, int imageRes) {

        this.title = title;

        this.imageRes = imageRes;
    }


    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }


    public int getImageRes() {
        return imageRes;
    }



    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

}
