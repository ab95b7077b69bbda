/*
 * Shows one reward record loaded from the server and lets the user start a report from it.
 * onCreate reads the record id from the intent, inflates the layout, binds the views, then sends
 * the detail request; the reply reaches onRequestSuccess or onRequestFailure. A done reply is kept
 * in oDetailModel and drawn by setData into the text fields and a horizontal image strip. Tapping
 * the report label passes that model to ReportedCreateActivity. When that screen returns
 * RESULT_OK, this screen opens MainTabActivity with a jump flag and closes itself.
 */
package net.welterex.app.extranet.cmls.ui.activity.reward;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.reward.ImageAdapter;
import net.welterex.app.extranet.cmls.model.reward.RewardDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.reported.ReportedCreateActivity;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class RewardDetailActivity extends CmlsRequestActivity<RewardDetailModel> {

    /**
     * Request code that onActivityResult matches to recognise the result coming back from the
     * report screen.
     */
    private final int REQUEST_REPORTED_CODE = 1;
    private final String TITLE = "悬赏详情";
    private TextView tvBuyerName, tvBuyerPhone, tvBuyerReason, tvLoan, tvDownPayment, tvLoanAmount;//买方信息
    private TextView tvSellerName, tvSellerPhone, tvCommunity, tvAddress, tvTablet, tvArea, tvHouseType, tvFitMent;//楼盘信息
    private TextView tvSignedDate, tvSignedPrice, tvSignedNum, tvClosingDay, tvRemark;//签约信息
    private TextView tvReason, tvCheckDate, tvCheckStatus;//审核信息
    private TextView tvReported;//报备

    private RecyclerView rvImageGallery;
    private ImageAdapter imageAdapter;
    private LinearLayout llCheck, llReported;

    private ScrollView llDetailsRoot;

    /**
     * The same list object is handed to ImageAdapter in initViews and later refilled in place by
     * setData, followed by notifyDataSetChanged.
     */
    private ArrayList<String> imgSelectPath;

    private ToastUtils toast;
    private Context context;

    /**
     * Stays "0" when the intent carries no key_reward_id; it is sent as the id parameter of the
     * detail request.
     */
    private String rewardId = "0";
    /**
     * Null until a done response arrives in onRequestSuccess; the report click handler reads and
     * changes it.
     */
    private RewardDetailModel oDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        toast = new ToastUtils(this);

        // Must run before initViews, because the imgSelectPath list it creates is passed to
        // ImageAdapter there; reversing the order would hand the adapter null.
        parserIntent();

        // The layout has to be inflated before initViews, since every findViewById there looks in
        // it.
        setContentView(R.layout.activity_reward_detail);

        initViews();
        initData();
        // Sent last, because the response callbacks write into the views that initViews binds.
        getData();
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
        imgSelectPath = new ArrayList<String>();
        if (getIntent().hasExtra("key_reward_id")) {
            rewardId = getIntent().getStringExtra("key_reward_id");
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        super.initViews();

        setActionBarTitle(true, TITLE);

        llDetailsRoot = (ScrollView) findViewById(R.id.llDetailsRoot);

        tvBuyerName = (TextView) findViewById(R.id.tvBuyerName);
        tvBuyerPhone = (TextView) findViewById(R.id.tvBuyerPhone);
        tvBuyerReason = (TextView) findViewById(R.id.tvBuyerReason);
        tvLoan = (TextView) findViewById(R.id.tvLoan);
        tvDownPayment = (TextView) findViewById(R.id.tvDownPayment);
        tvLoanAmount = (TextView) findViewById(R.id.tvLoanAmount);

        tvSellerName = (TextView) findViewById(R.id.tvSellerName);
        tvSellerPhone = (TextView) findViewById(R.id.tvSellerPhone);
        tvCommunity = (TextView) findViewById(R.id.tvCommunity);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTablet = (TextView) findViewById(R.id.tvTablet);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvHouseType = (TextView) findViewById(R.id.tvHouseType);
        tvFitMent = (TextView) findViewById(R.id.tvFitMent);

        tvSignedDate = (TextView) findViewById(R.id.tvSignedDate);
        tvSignedPrice = (TextView) findViewById(R.id.tvSignedPrice);
        tvSignedNum = (TextView) findViewById(R.id.tvSignedNum);
        tvClosingDay = (TextView) findViewById(R.id.tvClosingDay);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        rvImageGallery = (RecyclerView) findViewById(R.id.rvImageGallery);
        // A horizontal LinearLayoutManager makes the images scroll sideways in a single row.
        rvImageGallery.setLayoutManager(getLLManager());

        tvReason = (TextView) findViewById(R.id.tvReason);
        tvCheckDate = (TextView) findViewById(R.id.tvCheckDate);
        tvCheckStatus = (TextView) findViewById(R.id.tvCheckStatus);

        imageAdapter = new ImageAdapter(context, imgSelectPath, false);
        imageAdapter.setOnItemClickLitener(new ImageAdapter.OnItemClickLitener() {

            // Image taps are deliberately ignored in this read-only view.
            @Override
            public void onItemClick(View view, int position, String path) {
            }
        });
        rvImageGallery.setAdapter(imageAdapter);

        llCheck = (LinearLayout) findViewById(R.id.llCheck);

        llReported = (LinearLayout) findViewById(R.id.llReported);
        tvReported = (TextView) findViewById(R.id.tvReported);
        tvReported.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the image list on the stored model itself before it is put into the
                // intent, so the report screen gets no pictures. A second tap also sends it
                // without them. The strip on screen is unaffected because it draws from
                // imgSelectPath.
                oDetailModel.picList = null;

                Intent intent = new Intent();
                intent.setClass(context, ReportedCreateActivity.class);
                intent.putExtra("key_reward_info", oDetailModel);
                startActivityForResult(intent, REQUEST_REPORTED_CODE);
            }
        });


    }

    /**
     * Posts the record id to the detail URL and passes this activity twice as the listener
     * arguments of GsonRequest.
     */
    private void getData() {
        ReqParams params = new ReqParams();
        params.put("id", rewardId);
        GsonRequest<RewardDetailModel> request = new GsonRequest<RewardDetailModel>(
                UrlConfig.Reward.REWARD_DETAIL_URL, params, RewardDetailModel.class, this, this);
        request.getDebugUrl();
        addRequest(request);
    }

    @Override
    public void onRequestSuccess(RewardDetailModel result) {
        super.onRequestSuccess(result);
        // isDone decides between the two states. On success the detail and report areas are shown
        // and the payload in datas is kept. Otherwise both areas are hidden and the server's msg
        // is shown in the placeholder error view.
        if (result.isDone()) {
            llDetailsRoot.setVisibility(View.VISIBLE);
            llReported.setVisibility(View.VISIBLE);
            oDetailModel = result.datas;
            setData(result.datas);
        } else {
            llDetailsRoot.setVisibility(View.GONE);
            llReported.setVisibility(View.GONE);
            mPlaceViewHolder.setErrorTips(result.msg);
            mPlaceViewHolder.setErrorViewVisibility(true);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        // Only hides the content areas; any error display is left to the superclass.
        super.onRequestFailure(error);
        llDetailsRoot.setVisibility(View.GONE);
        llReported.setVisibility(View.GONE);
    }

    /**
     * Each field falls back to an empty string when its value is null or empty, so neither "null"
     * nor a bare unit is shown. For example, downPayment "120" gives "120万" and empty gives "".
     * isBorrow "y" shows 是, and any other non-empty value shows 否.
     */
    private void setData(RewardDetailModel result) {
        tvBuyerName.setText(TextUtils.isEmpty(result.customerName) ? "" : result.customerName);
        tvBuyerPhone.setText(TextUtils.isEmpty(result.customerPhone) ? "" : result.customerPhone);
        tvBuyerReason.setText(TextUtils.isEmpty(result.reasonName) ? "" : result.reasonName);
        tvLoan.setText(TextUtils.isEmpty(result.isBorrow) ? "" : result.isBorrow.equals("y") ? "是" : "否");
        tvDownPayment.setText(TextUtils.isEmpty(result.downPayment) ? "" : result.downPayment + "万");
        tvLoanAmount.setText(TextUtils.isEmpty(result.borrowPayment) ? "" : result.borrowPayment + "万");

        tvSellerName.setText(TextUtils.isEmpty(result.sellerName) ? "" : result.sellerName);
        tvSellerPhone.setText(TextUtils.isEmpty(result.sellerPhone) ? "" : result.sellerPhone);
        tvCommunity.setText(TextUtils.isEmpty(result.estateName) ? "" : result.estateName);
        tvAddress.setText(TextUtils.isEmpty(result.address) ? "" : result.address);
        tvTablet.setText(TextUtils.isEmpty(result.doorName) ? "" : result.doorName);
        tvArea.setText(TextUtils.isEmpty(result.floorArea) ? "" : result.floorArea + "㎡");
        tvHouseType.setText(TextUtils.isEmpty(result.houseType) ? "" : result.houseType);
        tvFitMent.setText(TextUtils.isEmpty(result.decorationName) ? "" : result.decorationName);

        tvSignedDate.setText(TextUtils.isEmpty(result.gmtClinch) ? "" : result.gmtClinch);
        tvSignedPrice.setText(TextUtils.isEmpty(result.clinchCost) ? "" : result.clinchCost + "万");
        tvSignedNum.setText(TextUtils.isEmpty(result.netAssignNo) ? "" : result.netAssignNo);
        tvClosingDay.setText(TextUtils.isEmpty(result.expectedLaunchDate) ? "" : result.expectedLaunchDate);
        tvRemark.setText(TextUtils.isEmpty(result.memo) ? "" : result.memo);

        tvReason.setText(TextUtils.isEmpty(result.auditorMemo) ? "" : result.auditorMemo);
        tvCheckDate.setText(TextUtils.isEmpty(result.auditorDate) ? "" : result.auditorDate);
        tvCheckStatus.setText(TextUtils.isEmpty(result.statusName) ? "" : result.statusName);

        // Clears and refills rather than reassigning, so the list object given to the adapter
        // stays the same one.
        imgSelectPath.clear();
        imgSelectPath.addAll(getImagePaths(result.picList));

        imageAdapter.notifyDataSetChanged();

        // Status "0" hides the audit block. Other statuses leave llCheck as the layout set it, and
        // nothing here makes it visible again.
        if(!TextUtils.isEmpty(result.status) && result.status.equals("0"))
        {
            llCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Collects displayPath from each image in list order; a null picList yields an empty list, so
     * the gallery simply empties.
     */
    private ArrayList<String> getImagePaths(List<RewardDetailModel.Image> picList) {

        ArrayList<String> strings = new ArrayList<String>();
        if (picList != null) {
            for (RewardDetailModel.Image image : picList) {
                strings.add(image.displayPath);
            }
        }
        return strings;
    }

    private LinearLayoutManager getLLManager() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        return llm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the report screen finishing with RESULT_OK; a cancel or another request
        // code leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REPORTED_CODE) {
            Intent intent = new Intent(context, MainTabActivity.class);
            intent.putExtra("key_reported_jump", true);
            // With CLEAR_TOP, an existing MainTabActivity in the task has the activities above it
            // removed; this screen is then finished explicitly as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            finish();
        }
    }
}
