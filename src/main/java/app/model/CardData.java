/*
 * A mutable holder for one card's title, summary, three URLs, label, enabled flag and SwapOption
 * list. It is filled either by the full constructor or by setters after the empty one. Nothing is
 * validated, so any reference may be null.
 */
package app.model;

import java.util.List;

public class CardData {
    private String title;
    private String summary;
    private String iconUrl;
    private String imageUrl;
    private String linkUrl;
    private boolean enabled;
    private String label;
    private List<SwapOption> items;

    /**
     * Leaves every reference field null and enabled false until setters run.
     */
    public CardData() {}

    /**
     * Argument order differs from field order: imageUrl comes before linkUrl, and label and items
     * come before enabled, so swapping two String arguments compiles silently.
     */
    public CardData(String title, String summary, String iconUrl, String imageUrl, String linkUrl, String label, List<SwapOption> items, boolean enabled) {
        this.title = title;
        this.summary = summary;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.label = label;
        this.items = items;
        this.enabled = enabled;
    }

    // Getters
    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the very list held in the field, so a caller's changes to it show up in this card.
     */
    public List<SwapOption> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Setters
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the caller's list reference itself; later changes to that list also change this
     * card's items.
     */
    public void setItems(List<SwapOption> items) {
        this.items = items;
    }
}
