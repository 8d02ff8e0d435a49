// Stand-in for iconics-views' IconicsImageView: no 5.x release of that module is served, and the served
// 4.x one does not run with iconics-core 5. An ImageView that shows an IconicsDrawable.
package com.mikepenz.iconics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.core.R;

public class IconicsImageView extends AppCompatImageView {

    public IconicsImageView(Context context) {
        this(context, null);
    }

    /**
     * The icon named by iconics-core's ico_icon attribute ("aci-phone"), else an empty one whose
     * glyph and colour callers set.
     */
    public IconicsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Iconics);
        // Only the icon name is read; colour, size and other Iconics attributes set in the layout
        // are ignored, though the real view applies them.
        String icon = attributes.getString(R.styleable.Iconics_ico_icon);
        attributes.recycle();
        setIcon(icon == null ? new IconicsDrawable(context) : new IconicsDrawable(context, icon));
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
