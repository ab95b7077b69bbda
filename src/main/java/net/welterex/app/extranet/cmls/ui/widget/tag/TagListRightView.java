/*
 * Adds only constructors, so it measures and places tags exactly as TagListView does, starting
 * each row at the left padding.
 */
package net.welterex.app.extranet.cmls.ui.widget.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 靠右排列的标签容器
 */
public class TagListRightView extends TagListView {

    public TagListRightView(Context context) {
        super(context);
    }

    public TagListRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
