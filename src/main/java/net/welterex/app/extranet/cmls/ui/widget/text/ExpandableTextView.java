/*
 * Adds only the two standard constructors, so it displays and behaves exactly as a plain TextView.
 */
package net.welterex.app.extranet.cmls.ui.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文本（ExpandableTextitem 中的正文）
 */
public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
