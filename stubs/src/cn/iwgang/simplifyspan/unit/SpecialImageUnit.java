// Stands in for SimplifySpan (cn.iwgang.simplifyspan.unit.SpecialImageUnit): a small stand-in. An
// image piece of the text: the bitmap at the given size (a negative size, e.g. wrap content, keeps
// the bitmap's own) with the given ImageSpan vertical alignment.
package cn.iwgang.simplifyspan.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SpecialImageUnit {

    private final Context context;
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final int alignment;

    public SpecialImageUnit(Context context, Bitmap bitmap, int width, int height, int alignment) {
        this.context = context;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.alignment = alignment;
    }

    public ImageSpan createSpan() {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, w, h);
        return new ImageSpan(drawable, alignment);
    }
}
