/*
 * Base text view for tags: it centres its text and pads it by 24 pixels horizontally and 12
 * vertically, without density scaling.
 */
package net.welterex.app.extranet.cmls.ui.widget.tag;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签的显示视图
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(24, 12, 24, 12);
    }
}
