// Stands in for SimplifySpan (cn.iwgang.simplifyspan.SimplifySpanBuild): a small stand-in. Builds
// the text from its pieces; an image piece becomes an ImageSpan over a placeholder character.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

public class SimplifySpanBuild {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild(String text) {
        if (text != null) builder.append(text);
    }

    /** Puts the image in front of everything built so far. */
    public SimplifySpanBuild appendToFirst(SpecialImageUnit unit) {
        builder.insert(0, " ");
        builder.setSpan(unit.createSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
