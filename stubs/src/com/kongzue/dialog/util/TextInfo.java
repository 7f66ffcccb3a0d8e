// Stands in for Kongzue DialogV3 (com.kongzue.dialog.util.TextInfo): a small stand-in holding a text
// colour for the menu.
package com.kongzue.dialog.util;

public class TextInfo {

    private int fontColor = 1;

    /** 1 means "not set": the menu keeps its default colour. */
    public int getFontColor() {
        return fontColor;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
