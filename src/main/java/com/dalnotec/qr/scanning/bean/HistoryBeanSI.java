/*
 * Mutable record for one history entry: an id, an image URL, result text, a time string and a
 * selection flag. toString prints every field.
 */
package com.dalnotec.qr.scanning.bean;

public final class HistoryBeanSI {

    private int id;
    private String imageUrl;
    private String result;
    private String time;
    /**
     * A boxed Boolean that starts at FALSE. setSelected accepts null, after which isSelected
     * returns null, so callers that unbox it must check first.
     */
    private Boolean isSelected = Boolean.FALSE;

    public final int getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getResult() {
        return this.result;
    }

    public final String getTime() {
        return this.time;
    }

    public final Boolean isSelected() {
        return this.isSelected;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The label in this output is HistoryBeanScan, not the class name, so log searches need
        // that text.
        return "HistoryBeanScan(id=" + id + ", imageUrl=" + imageUrl + ", result=" + result + ", time=" + time + ", isSelected=" + isSelected + ")";
    }
}
