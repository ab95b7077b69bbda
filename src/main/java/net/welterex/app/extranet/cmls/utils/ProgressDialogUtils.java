package net.welterex.app.extranet.cmls.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;

/**
 * Description : 自定义图标ProgressDialog工具
 */
public class ProgressDialogUtils {

    /**
     * 显示加载中进度条对话框
     *
     * @param context  宿主Activity
     * @param tipsText 提示文字
     */
    public static void showProgressDialogFragment(FragmentActivity context, String tipsText) {
        // Non-cancelable, so the dialog stays until dismissProgressDialogFragment removes it.
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(tipsText);
        progressDialogFragment.setCancelable(false);
        progressDialogFragment.show(context.getSupportFragmentManager(), "progressDialog");
        // Added now, so a dismiss that comes before the next loop pass finds it by its tag.
        context.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 取消加载中进度条对话框
     *
     * @param context 宿主Activity
     */
    public static void dismissProgressDialogFragment(FragmentActivity context) {
        // Relies on the same "progressDialog" tag as show. If several were shown, only the first
        // one found is removed.
        Fragment prev = context.getSupportFragmentManager().findFragmentByTag("progressDialog");
        if (prev != null) {
            context.getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }
}
