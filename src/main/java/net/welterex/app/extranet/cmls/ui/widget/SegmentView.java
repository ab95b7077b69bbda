/*
 * Builds two centred TextView segments side by side and tracks one selected index. Tapping a
 * segment, or calling selectedView directly, records the position, recolours both segments, and
 * only then notifies the listener, so the listener sees the new styling. Labels come from outside
 * through setSegmentText.
 */
package net.welterex.app.extranet.cmls.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两段切换控件; 选中一段时回调监听
 */
public class SegmentView extends LinearLayout {

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View v, int position);
    }

    private static final int SELECTED_BG = Color.WHITE;
    private static final int SELECTED_TEXT = Color.parseColor("#2E7D32");
    private static final int NORMAL_BG = Color.parseColor("#1B5E20");
    private static final int NORMAL_TEXT = Color.WHITE;

    private final TextView[] segments = new TextView[2];
    /**
     * -1 means nothing is selected, so after construction both segments use the normal colours.
     */
    private int selectedPosition = -1;
    private onSegmentViewClickListener listener;

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < segments.length; i++) {
            final int position = i;
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            // no padding: the bars that hold it are 32dp high, and the labels carry their own spaces
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedView(position);
                }
            });
            segments[i] = tv;
            // Each segment is as wide as its text and as tall as the view.
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateStyles();
    }

    public void setSegmentText(CharSequence text, int position) {
        // position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        segments[position].setText(text);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    /** 选中一段并回调监听 */
    public void selectedView(int position) {
        // There is no check for a repeated position, so reselecting the current segment restyles
        // and notifies again.
        selectedPosition = position;
        updateStyles();
        if (listener != null) {
            listener.onSegmentViewClick(segments[position], position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void updateStyles() {
        for (int i = 0; i < segments.length; i++) {
            // With selectedPosition 1, segment 0 gets NORMAL_BG and NORMAL_TEXT while segment 1
            // gets SELECTED_BG and SELECTED_TEXT.
            boolean selected = i == selectedPosition;
            segments[i].setBackgroundColor(selected ? SELECTED_BG : NORMAL_BG);
            segments[i].setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
        }
    }
}
