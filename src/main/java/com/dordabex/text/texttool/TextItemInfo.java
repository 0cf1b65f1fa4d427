/*
 * Holds the mutable state of one style item: its TextSpannedType, an on/off flag, a colour id and
 * a size, through plain getters and setters.
 */
package com.dordabex.text.texttool;

public class TextItemInfo {
    private boolean state = false;
    private int colodId = 0;
    private TextSpannedType type;
    /**
     * Size starts at 16 and the colour id at 0. The no-argument constructor leaves the type null.
     */
    private int size = 16;

    public TextItemInfo() {
    }

    public TextItemInfo(TextSpannedType type, boolean state) {
        this.type = type;
        this.state = state;
    }

    public int getColodId() {
        return colodId;
    }

    public int getSize() {
        return size;
    }

    public TextSpannedType getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public void setColodId(int colodId) {
        this.colodId = colodId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(TextSpannedType type) {
        this.type = type;
    }

}
