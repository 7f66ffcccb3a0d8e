// Stands in for Kongzue DialogV3 (com.kongzue.dialog.interfaces.OnMenuItemClickListener): a small
// stand-in. Receives the chosen menu text and its index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
