/*
 * Four lot types, numbered 1 to 4 in declaration order, each carrying a display label, a lot size
 * text and a short remark, plus a selected flag that starts false.
 */
package com.ixnezo.absortio.lotizer.models;

public enum LotConfiguration {

    S_CONFIGURATION(1, "Type I", "6 x 15 = 90 m2", "More neighbours") ,
    M_CONFIGURATION(2, "Type II", "10 x 12 / 8 x 15 = 120 m2", "Common house space"),
    L_CONFIGURATION(3, "Type III", "10 x 15 = 150 m2", "Less neighbours"),
    EL_CONFIGURATION(4, "Type IV", "10 x 20 = 200 m2", "Large house space");

    private int id;
    private String type;
    private String lotSize;
    private String commentary;
    /**
     * Each constant is a single instance shared by the whole program, so this flag and any value
     * changed through the setters below are seen by every holder of that constant for as long as
     * the class stays loaded.
     */
    private boolean selected = false;

    LotConfiguration(int id, String type, String lotSize, String commentary) {
        this.id = id;
        this.type = type;
        this.lotSize = lotSize;
        this.commentary = commentary;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
