// Stands in for Kongzue DialogV3 (com.kongzue.dialog.v3.BottomMenu): a small stand-in. A dialog at
// the bottom of the screen listing the menu texts and a cancel button; a tapped text reaches the
// OnMenuItemClickListener with its index.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomMenu {

    private final AppCompatActivity context;
    private List<String> menuTextList = new ArrayList<>();
    private TextInfo menuTextInfo;
    private TextInfo cancelButtonTextInfo;
    private String cancelButtonText = "取消";
    private OnMenuItemClickListener onMenuItemClickListener;
    private Dialog dialog;

    private BottomMenu(AppCompatActivity context) {
        this.context = context;
    }

    public static BottomMenu build(AppCompatActivity context) {
        return new BottomMenu(context);
    }

    public List<String> getMenuTextList() {
        return menuTextList;
    }

    public void setMenuTextList(List<String> menuTextList) {
        this.menuTextList = menuTextList == null ? new ArrayList<String>() : menuTextList;
    }

    public TextInfo getMenuTextInfo() {
        return menuTextInfo;
    }

    public void setMenuTextInfo(TextInfo menuTextInfo) {
        this.menuTextInfo = menuTextInfo;
    }

    public TextInfo getCancelButtonTextInfo() {
        return cancelButtonTextInfo;
    }

    public void setCancelButtonTextInfo(TextInfo cancelButtonTextInfo) {
        this.cancelButtonTextInfo = cancelButtonTextInfo;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public BottomMenu show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menuTextList.size(); i++) {
            final int index = i;
            final String text = menuTextList.get(i);
            TextView item = row(text, menuTextInfo);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onClick(text, index);
                }
            });
            box.addView(item);
        }
        TextView cancel = row(cancelButtonText, cancelButtonTextInfo);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        box.addView(cancel);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return this;
    }

    /**
     * Only a TextInfo's colour is used, black by default; the library's menu also takes size,
     * gravity and boldness from TextInfo and styles rows by DialogSettings.
     */
    private TextView row(String text, TextInfo info) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(info != null && info.getFontColor() != 1 ? info.getFontColor() : Color.BLACK);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
