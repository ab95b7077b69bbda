/*
 * Drops every icon ActionMenuItemView is given, whatever its source, by passing null to the
 * superclass.
 */
package net.welterex.app.extranet.cmls.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.AttributeSet;

/**
 * 标题栏菜单项(布局abc_action_menu_item_layout): 菜单图标只是没有文字的占位色块, 改为显示菜单项的标题
 */
public class WordMenuItemView extends ActionMenuItemView {

    public WordMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIcon(Drawable icon) {
        super.setIcon(null);
    }
}
