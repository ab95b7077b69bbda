/*
 * A TagView carrying a title, a delete flag and a checked flag. The shown text is rebuilt from
 * title and delete flag whenever either changes, so they can be set in any order. Checked also
 * drives the view's selected state for state-list backgrounds.
 */
package net.welterex.app.extranet.cmls.ui.widget.tag;

import android.content.Context;

/**
 * 标签: 标题、左侧图标、背景、文字颜色, 可带删除标记
 */
public class Tag extends TagView {
    private String title;
    private boolean del;
    private boolean checked;

    public Tag(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
        updateText();
    }

    public String getTitle() {
        return title;
    }

    public void setLeftDrawableResId(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setBackgroundResId(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** 文字颜色值 */
    public void setTextcolorResId(int color) {
        setTextColor(color);
    }

    public void setDel(boolean del) {
        this.del = del;
        updateText();
    }

    public boolean isDel() {
        return del;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    private void updateText() {
        // A null title shows nothing; with the delete flag set, title A shows as "A ×".
        setText(title == null ? "" : del ? title + " ×" : title);
    }
}
