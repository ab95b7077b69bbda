/*
 * Collects a customer filter and sends it out as a CustomerFilterHistoryModel. The filter holds up
 * to five business districts, min/max floor space, price and room count, and a publish-time
 * choice. The arguments give a rent/buy type, which relabels the price field, and a status that is
 * passed through unchanged. Districts come back from BusinessDistrictActivity through
 * onActivityResult and are kept both as tags in mTags and as entries in areaMap; addTag, the tag
 * click handler and delSanJakAll keep the two in step. On save, invalidate checks the ranges,
 * getSearchData builds the model and may store it in history, and onClick broadcasts it and
 * finishes the activity.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.talretia.lib.app.WiseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.customer.CustomerFilterHistoryDB;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.model.customer.filter.CustomerFilterHistoryModel;
import net.welterex.app.extranet.cmls.ui.activity.district.BusinessDistrictActivity;
import net.welterex.app.extranet.cmls.ui.widget.tag.Tag;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListRightView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagView;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CustomerFilterFragment extends WiseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgPubTime;

    private Button btnSave;

    private ToastUtils toast;
    private EditText etFloorSpaceMin;
    private EditText etPriceMin;
    private EditText etDoorModelMin;

    private EditText etFloorSpaceMax;
    private EditText etPriceMax;
    private EditText etDoorModelMax;

    /**
     * Names that tie each textWatch to its max field: index 0 is floor space, 1 is price and 2 is
     * door model.
     */
    private String[] etLiType = {"floorspace", "price", "doormodel"};

    private String strFloorSpaceMin;
    private String strPriceMin;
    private String strDoorModelMin;

    private String strFloorSpaceMax;
    private String strPriceMax;
    private String strDoorModelMax;

    private String strPubTime;

    /**
     * The rent/buy type from the arguments. "1" switches the price label and unit in initViews,
     * and the value is copied into the saved model.
     */
    private String type;
    /**
     * Customer status from the arguments. It stays 0 when the key is absent and is only passed
     * along in the broadcast.
     */
    private int status;
    /**
     * Kept so onCheckedChanged can look up the checked RadioButton by id.
     */
    private View view;

    private TagListRightView mTagListView;
    /**
     * District tags sit in front and the single add tag stays last, because addTag inserts at
     * index 0 and initTags starts the list with the add tag alone.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    /**
     * Maps district id to district name. onActivityResult keeps it to at most five entries, and
     * getSearchData joins it into the model.
     */
    private HashMap<String, String> areaMap;

    /**
     * Request code used by the add tag when it starts BusinessDistrictActivity, and checked again
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_GET_CBD = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toast = new ToastUtils(getActivity());
        setHasOptionsMenu(true);
        // Must run before initViews, because initViews reads type to choose the price label.
        parserIntent();
        view = inflater.inflate(R.layout.fragment_customer_filter, null);
        initViews(view);
        initListener();
        // Creates areaMap after the views exist; addTag and onActivityResult depend on it being
        // non-null.
        initDatas();
        return view;
    }

    /**
     * Reads the arguments. A missing key leaves type null and status 0.
     */
    public void parserIntent() {
        if (getArguments().containsKey("key_rent_buy")) {
            type = getArguments().getString("key_rent_buy");
        }
        if (getArguments().containsKey("key_customert_type")) {
            status = getArguments().getInt("key_customert_type");
        }
    }

    private void initViews(View view) {

        etFloorSpaceMin = (EditText) view.findViewById(R.id.etFloorSpaceMin);
        etFloorSpaceMax = (EditText) view.findViewById(R.id.etFloorSpaceMax);

        etPriceMin = (EditText) view.findViewById(R.id.etPriceMin);
        etPriceMax = (EditText) view.findViewById(R.id.etPriceMax);

        etDoorModelMin = (EditText) view.findViewById(R.id.etDoorModelMin);
        etDoorModelMax = (EditText) view.findViewById(R.id.etDoorModelMax);

        rgPubTime = (RadioGroup) view.findViewById(R.id.rgPubTime);

        btnSave = (Button) view.findViewById(R.id.btnSave);

        // For type "1" the price label becomes "租金" and its unit "元", matching the unit the
        // history list uses for the same type.
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            ((TextView) view.findViewById(R.id.txt_price)).setText("租金");
            ((TextView) view.findViewById(R.id.txt_price_unit)).setText("元");
        }

        mTagListView = (TagListRightView) view.findViewById(R.id.tagview);
        initTags();
        mTagListView.setTags(mTags);
        // Each Tag carries its own click listener: the add tag opens the district picker and a
        // district tag removes itself. This handler just forwards the click to that listener.
        mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                tag.callOnClick();
            }
        });

        // Only the three max fields are watched; the min fields have no watcher.
        etFloorSpaceMax.addTextChangedListener(new textWatch(etLiType[0]));
        etPriceMax.addTextChangedListener(new textWatch(etLiType[1]));
        etDoorModelMax.addTextChangedListener(new textWatch(etLiType[2]));
    }

    /**
     * Watches one max field, chosen by the etLiType name given to the constructor. On each change
     * it parses that field's trimmed text as an int.
     */
    private class textWatch implements TextWatcher {
        private String liType;

        public textWatch(String type) {
            this.liType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Integer max = 0;
            try {
                if (liType.equals(etLiType[0])) {
                    // The check uses the edited text s, but the value is parsed from the field
                    // itself; both belong to the same watched field.
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        max = Integer.valueOf(etFloorSpaceMax.getText().toString().trim());
                    }

                }

                if (liType.equals(etLiType[1])) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        max = Integer.valueOf(etPriceMax.getText().toString().trim());
                    }

                }

                if (liType.equals(etLiType[2])) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        max = Integer.valueOf(etDoorModelMax.getText().toString().trim());
                    }

                }
            } catch (NumberFormatException e) {
                // A number beyond the int range: max stays 0, and saving shows the pair's message.
            }

        }

    }

    private void initListener() {
        rgPubTime.setOnCheckedChangeListener(this);
        btnSave.setOnClickListener(this);
    }

    private void initDatas() {
        areaMap = new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        // getSearchData returns null when invalidate fails, and invalidate has already shown the
        // toast. In that case nothing is sent and the screen stays open.
        if (v.getId() == R.id.btnSave) {
            CustomerFilterHistoryModel model = getSearchData();
            if (model != null) {
                // Sends the same action and extras as CustomerFilterHistoryFragment.onItemClick.
                // The broadcast goes out before finish() closes the activity.
                Intent intent = new Intent(ArgsConfig.Customer.Action.ACTION_CUSTOMER_FILTER);
                intent.putExtra("key_customer_filter", model);
                intent.putExtra("key_customert_type", status);
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        // The id is -1 when no button is checked, for example after clearRadBtn. The previous
        // strPubTime is then kept, so onOptionsItemSelected resets it on its own.
        if (id != -1) {
            RadioButton radBtn = (RadioButton) view.findViewById(id);
            // Button tags have the form "<flag>-<value>"
            String[] array = radBtn.getTag().toString().split("-");
            // Only flag "1" sets the publish time, and its value "0" means no limit. For example
            // "1-7" gives "7" and "1-0" gives "". A flag ending in "0" is ignored.
            if (!array[0].endsWith("0")) {
                if (array[0].equals("1")) {
                    strPubTime = array[1].equals("0") ? "" : array[1];
                }
            }
        }
    }

    /**
     * Checks the min/max pairs in the order floor space, price, door model, and stops at the first
     * failure with that pair's toast. An empty field counts as 0, and 0 disables the check. So min
     * 80 with max 60 fails, but min 80 with an empty max passes. A number beyond the int range
     * fails its pair too.
     */
    private boolean invalidate() {
        boolean sure = true;
        // The pair being checked, whose message also refuses a number beyond the int range.
        String message = ArgsConfig.Customer.ToastStr.FLOORSPACE;
        try {
            // The local strFloorSpaceMax and strFloorSpaceMin hide the fields of the same name.
            // They are reused below for the price and door model pairs.
            String strFloorSpaceMax = TextUtils.isEmpty(etFloorSpaceMax.getText().toString()) == true ? "0"
                    : etFloorSpaceMax.getText().toString().trim() + "";
            String strFloorSpaceMin = TextUtils.isEmpty(etFloorSpaceMin.getText().toString()) == true ? "0"
                    : etFloorSpaceMin.getText().toString().trim() + "";
            int max = Integer.valueOf(strFloorSpaceMax);
            int min = Integer.valueOf(strFloorSpaceMin);
            // Both bounds must be positive before they are compared. Min 3 with max 2 fails, while
            // min 0 with max 2 passes.
            if (min > 0 && max > 0 && max < min) {
                toast.show(ArgsConfig.Customer.ToastStr.FLOORSPACE);
                sure = false;
            } else {
                message = ArgsConfig.Customer.ToastStr.PRICE;
                strFloorSpaceMax = TextUtils.isEmpty(etPriceMax.getText().toString()) == true ? "0" : etPriceMax
                        .getText().toString().trim() + "";
                strFloorSpaceMin = TextUtils.isEmpty(etPriceMin.getText().toString()) == true ? "0" : etPriceMin.getText()
                        .toString().trim() + "";
                max = Integer.valueOf(strFloorSpaceMax);
                min = Integer.valueOf(strFloorSpaceMin);
                if (min > 0 && max > 0 && max < min) {
                    toast.show(ArgsConfig.Customer.ToastStr.PRICE);
                    sure = false;
                } else {
                    message = ArgsConfig.Customer.ToastStr.DOORMODEL;
                    strFloorSpaceMax = TextUtils.isEmpty(etDoorModelMax.getText().toString()) == true ? "0" : etDoorModelMax
                            .getText().toString().trim() + "";
                    strFloorSpaceMin = TextUtils.isEmpty(etDoorModelMin.getText().toString()) == true ? "0" : etDoorModelMin
                            .getText().toString().trim() + "";
                    max = Integer.valueOf(strFloorSpaceMax);
                    min = Integer.valueOf(strFloorSpaceMin);
                    if (min > 0 && max > 0 && max < min) {
                        toast.show(ArgsConfig.Customer.ToastStr.DOORMODEL);
                        sure = false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Shows the message of the pair whose parse failed. For example, text too long for an
            // int in the price field gives the PRICE toast.
            toast.show(message);
            sure = false;
        }
        return sure;
    }

    private CustomerFilterHistoryModel getSearchData() {
        CustomerFilterHistoryModel model = null;

        // Returns null without building anything, so onClick neither broadcasts nor finishes.
        if (!invalidate()) {
            return model;
        }

        model = new CustomerFilterHistoryModel();

        // Joins ids and names in areaMap's iteration order, so both strings list districts in the
        // same order. For example, {"12":"A","34":"B"} gives "12,34" and "A,B".
        int size = areaMap.size();
        if (size > 0) {
            String id = "";
            String name = "";
            for (Iterator<Map.Entry<String, String>> iter = areaMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = iter.next();
                id += entry.getKey().toString() + ",";
                name += entry.getValue().toString() + ",";
            }

            // Size is above zero here, so there is always a trailing comma to cut off.
            id = id.substring(0, id.length() - 1);
            name = name.substring(0, name.length() - 1);
            model.setDistrictId(id);
            model.setDistrictName(name);

        }

        // Stored as trimmed text; empty fields stay empty strings and are not turned into 0 the
        // way invalidate treats them.
        strFloorSpaceMin = etFloorSpaceMin.getText().toString().trim();
        strFloorSpaceMax = etFloorSpaceMax.getText().toString().trim();

        strDoorModelMin = etDoorModelMin.getText().toString().trim();
        strDoorModelMax = etDoorModelMax.getText().toString().trim();

        strPriceMin = etPriceMin.getText().toString().trim();
        strPriceMax = etPriceMax.getText().toString().trim();

        model.setType(type);
        model.setDoorModelMin(strDoorModelMin);
        model.setDoorModelMax(strDoorModelMax);
        model.setFloorSpaceMin(strFloorSpaceMin);
        model.setFloorSpaceMax(strFloorSpaceMax);
        model.setPriceMin(strPriceMin);
        model.setPriceMax(strPriceMax);
        // Can be null when no publish time was picked or after the menu clear.
        model.setGmtPublish(strPubTime);

        // The model goes to history only when at least one district, room, price or floor space
        // value passes BasicUtils.checkNullLength. Type and publish time alone never cause a save.
        if (BasicUtils.checkNullLength(model.getDistrictName()) || BasicUtils.checkNullLength(model.getDoorModelMin())
                || BasicUtils.checkNullLength(model.getDoorModelMax())
                || BasicUtils.checkNullLength(model.getPriceMin()) || BasicUtils.checkNullLength(model.getPriceMax())
                || BasicUtils.checkNullLength(model.getFloorSpaceMin())
                || BasicUtils.checkNullLength(model.getFloorSpaceMax())) {
            CustomerFilterHistoryDB.saveData(getActivity(), model);
        }

        return model;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a single item with id 0, titled "清空".
        MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, "清空"), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Any selected item resets the whole form, since the item id is not checked: district tags
        // and areaMap, all six fields, the radio group and strPubTime.
        delSanJakAll();
        etFloorSpaceMin.setText("");
        etFloorSpaceMax.setText("");
        etPriceMin.setText("");
        etPriceMax.setText("");
        etDoorModelMin.setText("");
        etDoorModelMax.setText("");
        clearRadBtn(rgPubTime);
        strPubTime = null;
        return super.onOptionsItemSelected(item);
    }

    /**
     * Casts every child of the group to RadioButton, so the group may hold only RadioButtons.
     */
    private void clearRadBtn(RadioGroup radGroup) {
        for (int i = 0; i < radGroup.getChildCount(); i++) {
            ((RadioButton) (radGroup.getChildAt(i))).setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Goes on only for an OK result from the district picker that carries both the id and the
        // name extras.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_GET_CBD || !intent.hasExtra("districtId")
                || !intent.hasExtra("districtName")) {
            return;
        }

        String areaId = intent.getStringExtra("districtId");
        String areaName = intent.getStringExtra("districtName");

        // Allows at most five districts. A sixth shows a toast, and an id already in areaMap shows
        // a "重复录入" toast instead of adding a second tag.
        if (areaMap.size() < 5) {

            if (areaMap.containsKey(areaId)) {
                new ToastUtils(getActivity()).show("\"" + areaName + "\"重复录入");
            } else {
                addTag(areaName, Integer.valueOf(areaId));
            }
        } else {
            Toast.makeText(getActivity(), "最多只能添加五个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces mTags with a new list holding only the add tag. It is not deletable, and tapping it
     * opens BusinessDistrictActivity, whose result returns through onActivityResult.
     */
    private void initTags() {
        mTags = new ArrayList<>();

        Tag tag = new Tag(getActivity());
        tag.setLeftDrawableResId(R.drawable.add);
        tag.setBackgroundResId(R.drawable.customer_reg_button_selector);
        tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_selector));
        tag.setTitle("添加");
        tag.setDel(false);
        tag.setChecked(true);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessDistrictActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GET_CBD);
            }
        });
        mTags.add(tag);

    }

    /**
     * names and ids are parallel arrays; ids must be at least as long as names. An empty id is
     * turned into 0 before it is parsed.
     */
    private void initEditTags(String[] names, String[] ids) {

        for (int i = 0; i < names.length; i++) {

            String name = names[i].equals("") || names[i] == null ? "" : names[i];
            String id = ids[i].equals("") || ids[i] == null ? "0" : ids[i];

            addTag(name, Integer.valueOf(id));
        }
    }

    /**
     * The map key is the id as an int turned back into a string, which is the key the tag's click
     * handler removes.
     */
    private void addTag(String title, int id) {
        areaMap.put(String.valueOf(id), title);

        Tag tag = new Tag(getActivity());
        tag.setId(id);
        tag.setChecked(true);
        tag.setDel(true);
        tag.setBackgroundResId(R.drawable.customer_reg_button_tag_shap);
        tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_del_selector));
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A district tag removes itself from the view, from mTags and from areaMap, so the
                // next save no longer includes it.
                mTagListView.removeTag((Tag) v);
                mTags.remove((Tag) v);
                areaMap.remove(String.valueOf(((Tag) v).getId()));
            }
        });
        tag.setTitle(title);
        tag.setTag(title);
        // Inserting at the front keeps the add tag last. The whole list is then handed to the view
        // again.
        mTags.add(0, tag);
        mTagListView.setTags(mTags);
    }

    /**
     * Starts over with only the add tag and a new empty areaMap.
     */
    private void delSanJakAll() {
        initTags();
        mTagListView.setTags(mTags);
        areaMap = new HashMap<>();
    }

}
