/*
 * Shows a full-screen share sheet over a translucent black backdrop, offering two share targets
 * and a cancel button. The panel slides in through an animation set on it. Cancel, or a tap above
 * the panel, starts the slide-out, and the animation's end listener dismisses the window. Both
 * share rows call the caller's single listener, which tells them apart by view.
 */
package net.welterex.app.extranet.cmls.ui.widget.popupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.welterex.app.extranet.cmls.R;

/**
 * 分享按钮所拉出的视图
 *
 */

public class WxSharePopupWindow extends PopupWindow {
	/**
	 * The share rows forward clicks to the caller; only cancel is handled here.
	 */
	private TextView cancelView, friendView, shareView;
	private View mMenuView;

	public WxSharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {

		super();
		final LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.wx_share, null);
		cancelView = (TextView) mMenuView.findViewById(R.id.wx_share_cancel);
		friendView = (TextView) mMenuView.findViewById(R.id.wx_share_friend);
		shareView = (TextView) mMenuView.findViewById(R.id.wx_share_person);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		final View contentView = mMenuView.findViewById(R.id.popup_main);
		final Animation pushIn = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		// The slide-in starts when the panel is first drawn after the window shows.
		contentView.setAnimation(pushIn);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black));
		// An alpha of 0x78, which is 120 of 255, makes the black backdrop about 47% opaque.
		dw.setAlpha(0x78);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The slide-out is started by both cancel and outside taps.
		final Animation pushOut = AnimationUtils.loadAnimation(context,
				R.anim.push_buttom_out);
		// 只对退出动画监听
		pushOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissal waits for the slide-out to finish so it remains visible.
				dismiss();
			}
		});

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Releases above the panel's top edge close the sheet. All backdrop touches are
				// consumed.
				int height = mMenuView.findViewById(R.id.popup_main).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						contentView.startAnimation(pushOut);
					}
				}
				return true;
			}
		});
		// 取消按钮
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				contentView.startAnimation(pushOut);
			}
		});
		// 设置按钮监听
		friendView.setOnClickListener(itemsOnClick);
		// These clicks leave the window open unless the caller's listener dismisses it.
		shareView.setOnClickListener(itemsOnClick);
	}
}
