// Stands in for Kongzue DialogV3 (com.kongzue.dialog.util.DialogSettings): a small stand-in. The
// style and theme are kept; the stand-in's menu looks the same whatever they are.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE { STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS, STYLE_MIUI }

    public enum THEME { LIGHT, DARK }

    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;

    public static void init() {
    }
}
