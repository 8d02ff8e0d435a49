// Stand-in for iconics-views' IconicsImageView: no 5.x release of that module is served, and the served
// 4.x one does not run with iconics-core 5. An ImageView that shows an IconicsDrawable.
package com.mikepenz.iconics.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.iconics.IconicsDrawable;

public class IconicsImageView extends AppCompatImageView {

    public IconicsImageView(Context context) {
        this(context, null);
    }

    public IconicsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Starts with an empty icon so callers can set its glyph and colour.
        setIcon(new IconicsDrawable(context));
    }

    @Nullable
    public IconicsDrawable getIcon() {
        Drawable drawable = getDrawable();
        return drawable instanceof IconicsDrawable ? (IconicsDrawable) drawable : null;
    }

    public void setIcon(@Nullable IconicsDrawable icon) {
        setImageDrawable(icon);
    }
}
