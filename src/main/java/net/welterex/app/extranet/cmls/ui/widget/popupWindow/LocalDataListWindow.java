/*
 * Shows a full-screen drop-down list of BasicData options, headed by a "不限" entry, with an
 * optional range input panel. The caller handles row clicks through setOnItemClickListener and
 * marks the chosen row with notifySelected, and the adapter recolours that row. initInputPanel
 * reveals the range panel and wires its button to validate both values and pass them to
 * SelfDefineSearchListener. Every dismissal resets the arrow through the dismiss listener.
 */
package net.welterex.app.extranet.cmls.ui.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 列表查询弹出windows
 *
 */
public class LocalDataListWindow extends PopupWindow {
    /**
     * Copy of the caller's list with "不限" inserted at index 0. Adapter positions are therefore one
     * higher than indexes in the caller's list, e.g. caller item 2 is row 3.
     */
    private List<BasicData> dataList = new ArrayList<>();
    private QuickAdapter<BasicData> adapter;

    // 需要显示的行数
    private int NUM_OF_VISIBLE_LIST_ROWS = 8;
    private View contView;
    private ListView listView;
    /**
     * Adapter position of the highlighted row, where -1 means none; "不限" counts as position 0.
     */
    private int selectPosition = -1;

    private LinearLayout sortPanel;
    private TextView selfTag;
    private EditText startEditText;
    private EditText endEditText;
    private TextView selfBtn;

    /**
     * showAsDrop checks this for null before use.
     */
    private final ImageView arrowImage;


    public LocalDataListWindow(Context context, List<BasicData> data, android.widget.ImageView arrowImage) {

        super();
        View view = LayoutInflater.from(context).inflate(R.layout.house_list_where_popup_window, null);
        setContentView(view);
        this.arrowImage = arrowImage;
        contView = view;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(R.color.black);
        setBackgroundDrawable(dw);
        // A null or empty list still yields a one-row list holding only "不限".
        if (data != null && !data.isEmpty()) {
            this.dataList.addAll(data);
        }

        //不限选项
        BasicData basicData = new BasicData();
        // The "不限" entry uses id "-1" as its marker.
        basicData.setId("-1");
        basicData.setValue("不限");
        dataList.add(0, basicData);

        // Rows are tagged with their BasicData so the caller's click listener can read them from
        // the view. The row at selectPosition gets the button colour and every other row the
        // normal text colour.
        adapter = new QuickAdapter<BasicData>(context, R.layout.list_item_popup_window, dataList) {
            @Override
            protected void convert(BaseAdapterHelper helper, BasicData item) {
                helper.setText(R.id.sort_field, item.getValue());
                helper.getView().setTag(item);
                if (helper.getPosition() == selectPosition) {
                    TextView textView = helper.getView(R.id.sort_field);
                    textView.setTextColor(this.context.getResources().getColor(R.color.new_button_bg));
                } else {
                    helper.setTextColorRes(R.id.sort_field, R.color.new_sort_txt_color);
                }
            }
        };
        listView = (ListView) contView.findViewById(R.id.popup_listview);
        listView.setAdapter(adapter);
        // Only more than eight caller items, "不限" not counted, cap the height. With an unspecified
        // spec a ListView measures about one row, so the product is about eight rows; e.g. 48 px
        // rows give 384 px.
        if (data != null && data.size() > NUM_OF_VISIBLE_LIST_ROWS) {
            listView.measure(0, 0);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listView.getMeasuredHeight() * NUM_OF_VISIBLE_LIST_ROWS;
            listView.setLayoutParams(params);
        }

        // Touches not consumed by the list or panel reach the root. A release above the root's
        // bottom edge, which is nearly any release, dismisses. Returning true swallows all
        // touches.
        contView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.getTop() + view.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Runs on every dismissal path, including the touch above and the system back key.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.select_down);
            }
        });
    }

    /**
     * Positions passed to the listener include "不限" at 0.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    // 获取自定义的值
    private String[] getSelfValue() {
        // initInputPanel must be called first. Returns null only when both fields are filled and
        // start > end. Empty fields pass through as empty strings. Numbers of any length are
        // compared; non-integer text throws NumberFormatException.
        String startValue = startEditText.getEditableText().toString();
        String endValue = endEditText.getEditableText().toString();
        String[] ss = null;
        if (!StringUtils.isEmpty(startValue) && !StringUtils.isEmpty(endValue) && new BigInteger(startValue).compareTo(new BigInteger(endValue)) > 0) {
            // On an inverted range only a toast is shown, and the caller gets null.
            ToastUtils.showToast("开始值不能大于结束值");
        } else {
            ss = new String[]{startValue, endValue};
        }

        return ss;
    }

    /**
     * Receives the raw start and end strings, either of which may be empty.
     */
    public interface SelfDefineSearchListener {
        void search(String startValue, String endValue);
    }

    // 自定义区间查询回调
    public SelfDefineSearchListener listener;

    /**
     * Must be set before the range button is tapped, since the click handler calls it without a
     * null check.
     */
    public void setListener(SelfDefineSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Drops 1 px below the anchor and flips the arrow up.
     */
    public void showAsDrop(View view) {
        showAsDropDown(view, 0, 1);
        if (arrowImage != null) {
            arrowImage.setImageResource(R.drawable.select_up);
        }
    }

    /**
     * Rebinds the visible rows so only the given adapter position is highlighted; -1 clears all
     * highlights.
     */
    public void notifySelected(int position) {
        this.selectPosition = position;
        adapter.notifyDataSetChanged();

    }

    /**
     * Call this before the panel is used; until then the edit texts are null and getSelfValue
     * would fail.
     */
    public void initInputPanel(String title, String startTextHint, String endTextHine) {
        sortPanel = (LinearLayout) contView.findViewById(R.id.sort_self_input);
        sortPanel.setVisibility(View.VISIBLE);
        selfTag = (TextView) contView.findViewById(R.id.sort_self_tag);
        startEditText = (EditText) contView.findViewById(R.id.sort_start);
        endEditText = (EditText) contView.findViewById(R.id.sort_end);
        selfBtn = (TextView) contView.findViewById(R.id.sort_self_btn);
        selfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means validation failed, and the search is not run.
                String[] values = getSelfValue();
                if (values != null) {
                    listener.search(values[0], values[1]);
                }
            }
        });
        selfTag.setText(title);
        startEditText.setHint(startTextHint);
        endEditText.setHint(endTextHine);
    }
}
