/*
 * Shows the details of one reported client. onCreate reads a report id from the intent, looks up
 * the views, then sends a request carrying that id and the stored customer id. On success the root
 * scroll view is shown and setData fills the fixed fields, then rebuilds the follow-up rows and
 * the merchant rows by inflating one item layout per list entry. On a not-done result or a network
 * failure the root is hidden; in the not-done case the placeholder also shows the server message.
 * detailModel keeps the last loaded datas and is read by the follow-up click handler.
 */
package net.welterex.app.extranet.cmls.ui.activity.reported;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.reported.ReportedDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.ImageManager;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class ReportedDetailActivity extends CmlsRequestActivity<ReportedDetailModel> {

    /**
     * Passed to setActionBarTitle in initViews; shown as the screen title.
     */
    private final String TITLE = "报备客户详情";
    // UI references.
    private ScrollView llDetailsRoot;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvReward;
    private LinearLayout llReward;
    private TextView tvBudget;
    private TextView tvFloorDoor;
    private TextView tvArea;
    private TextView tvFitMentDate;
    private TextView tvFitMentType;
    private TextView tvSurveyDate;
    private TextView tvCommunity;
    private TextView tvRemark;
    private TextView tvStatusName;

    private ImageView ivTel;
    // 中介：相关数据
    private LinearLayout llCompany;
    private View viewCompany;
    private DisplayImageOptions options;
    // 跟进
    private LinearLayout llOperations;
    private RelativeLayout rlOperations;
    private View viewFollow;

    private Context context;
    /**
     * Stays "0" when the intent carries no "key_reported_id" extra, and is sent as the "id"
     * request parameter either way.
     */
    private String reportId = "0";
    /**
     * Null until the first successful response, so the follow-up click sends "" as the id if
     * tapped before data arrives.
     */
    private ReportedDetailModel detailModel;
    private ToastUtils toast;

    /**
     * Holds the views of one inflated merchant row; it is attached to that row as its tag after
     * the lookups.
     */
    public static class ViewHolder {
        public ImageView ivLogo;
        public TextView tvCompany;
        public TextView tvPhone;
        public TextView tvCommission;
        public LinearLayout llCommission;
        public TextView tvStatus;
        public ImageView ivTel;
    }

    /**
     * Same role as ViewHolder, but for one follow-up row with its content and creation time.
     */
    public static class FollowViewHolder {
        public TextView tvReportedDetailFollowTitle;
        public TextView tvReportedDetailFollowDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parserIntent runs before setContentView because reportId and the image options must be
        // ready first. getData comes last so the views it fills exist by the time the response is
        // handled.
        super.onCreate(savedInstanceState);
        context = this;
        toast = new ToastUtils(this);
        parserIntent();
        setContentView(R.layout.activity_reported_detail);
        initViews();
        initData();
        getData();
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
        if (getIntent().hasExtra("key_reported_id")) {
            reportId = getIntent().getStringExtra("key_reported_id");
        }
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_house_pic)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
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
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvReward = (TextView) findViewById(R.id.tvReward);
        llReward = (LinearLayout) findViewById(R.id.llReward);
        tvStatusName = (TextView) findViewById(R.id.tvStatusName);
        tvBudget = (TextView) findViewById(R.id.tvBudget);
        tvFloorDoor = (TextView) findViewById(R.id.tvFloorDoor);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvFitMentDate = (TextView) findViewById(R.id.tvFitMentDate);
        tvFitMentType = (TextView) findViewById(R.id.tvFitMentType);
        tvSurveyDate = (TextView) findViewById(R.id.tvSurveyDate);
        tvCommunity = (TextView) findViewById(R.id.tvCommunity);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        ivTel = (ImageView) findViewById(R.id.ivTel);
        llCompany = (LinearLayout) findViewById(R.id.llCompany);
        llOperations = (LinearLayout) findViewById(R.id.llOperations);
        rlOperations = (RelativeLayout) findViewById(R.id.rlOperations);
        // Opens the follow-up screen with the loaded model's id rather than reportId, so the two
        // can differ if the server returns another id.
        rlOperations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportedDetailActivity.this, ReportedDetailFollowActivity.class);
                intent.putExtra("key_reported_id", detailModel != null ? detailModel.id : "");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a request with "id" = reportId and "memberId" = the saved customer id, and passes
     * this activity as both callback arguments. addRequest hands it to the base class queue.
     */
    private void getData() {
        ReqParams params = new ReqParams();
        params.put("id", reportId);
        params.put("memberId", AccountPreferences.getCustomerId(context));
        GsonRequest<ReportedDetailModel> gsonRequest = new GsonRequest<ReportedDetailModel>(UrlConfig.Reported.REPORTED_DETAIL_URL, params, ReportedDetailModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    @Override
    public void onRequestSuccess(ReportedDetailModel result) {
        super.onRequestSuccess(result);
        // isDone on the outer result selects the branch. The displayed fields live in the nested
        // datas object, which is also kept in detailModel.
        if (result.isDone()) {
            llDetailsRoot.setVisibility(View.VISIBLE);
            detailModel = result.datas;
            setData(result.datas);
        } else {
            llDetailsRoot.setVisibility(View.GONE);
            // mPlaceViewHolder comes from the base class; it shows the server message in place of
            // the hidden content.
            mPlaceViewHolder.setErrorTips(result.msg);
            mPlaceViewHolder.setErrorViewVisibility(true);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        super.onRequestFailure(error);
        // Only the root is hidden here; this method sets no error tip.
        llDetailsRoot.setVisibility(View.GONE);
    }

    /**
     * Every text field shows "" when its value is empty or null, so no view ever displays the word
     * null. Example: floorArea "120" becomes "120㎡", while an empty floorArea stays "" without the
     * unit.
     */
    private void setData(final ReportedDetailModel result) {
        tvName.setText(TextUtils.isEmpty(result.clientName) ? "" : result.clientName);
        tvPhone.setText(TextUtils.isEmpty(result.phone) ? "" : result.phone);
        // The reward row is hidden entirely when costDesc is empty rather than left with a blank
        // value.
        if (TextUtils.isEmpty(result.costDesc)) {
            llReward.setVisibility(View.GONE);
        } else {
            llReward.setVisibility(View.VISIBLE);
        }
        tvReward.setText(TextUtils.isEmpty(result.costDesc) ? "" : result.costDesc);
        tvBudget.setText(TextUtils.isEmpty(result.decorationCostValue) ? "" : result.decorationCostValue);
        tvFloorDoor.setText(TextUtils.isEmpty(result.houseTypeName) ? "" : result.houseTypeName);
        tvArea.setText(TextUtils.isEmpty(result.floorArea) ? "" : result.floorArea + "㎡");
        tvFitMentType.setText(TextUtils.isEmpty(result.decorationTypeValue) ? "" : result.decorationTypeValue);
        tvFitMentDate.setText(TextUtils.isEmpty(result.decorationDayValue) ? "" : result.decorationDayValue);
        tvSurveyDate.setText(TextUtils.isEmpty(result.gmtMeasure) ? "" : result.gmtMeasure);
        // The ternary covers the whole concatenation, so an empty estateName yields "" even when
        // floorDesc is set. Example: estateName "A", floorDesc "3F" gives "A(3F)"; with floorDesc
        // empty it gives "A".
        tvCommunity.setText(TextUtils.isEmpty(result.estateName) ? "" : result.estateName
                + (TextUtils.isEmpty(result.floorDesc) ? "" : "(" + result.floorDesc + ")"));
        tvRemark.setText(TextUtils.isEmpty(result.memo) ? "" : result.memo);
        tvStatusName.setText(TextUtils.isEmpty(result.statusName) ? "" : result.statusName);
        // An empty status becomes "-1", which matches neither case below. Only "7" and "5" recolor
        // the label; any other value keeps the color from the layout.
        String status = "-1";
        if (TextUtils.isEmpty(result.status)) {
            status = "-1";
        } else {
            status = result.status;
        }
        if (status.equals("7")) {
            tvStatusName.setTextColor(getResources().getColor(R.color.reported_status_nullity));
        } else if (status.equals("5")) {
            tvStatusName.setTextColor(getResources().getColor(R.color.reported_status_deal));
        }
        // The listener captures result, so the number dialed is the loaded client's phone at the
        // time setData ran.
        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicUtils.TelephoneUtils.callTel(context, result.phone);
            }
        });
        setFollowView(result);
        setCompanyView(result);
    }

    /**
     * removeAllViews comes first so that a second successful load replaces the rows instead of
     * appending duplicates. Example: a list of three follow-ups yields three rows in list order.
     */
    private void setFollowView(ReportedDetailModel detailModel) {
        llOperations.removeAllViews();
        if (detailModel.followList != null) {
            // The follow-up header is only made visible here and is never hidden in this method,
            // so an empty or null list leaves it at whatever visibility it already had.
            if (detailModel.followList.size() > 0) {
                rlOperations.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < detailModel.followList.size(); i++) {
                final ReportedDetailModel.Follow follow = detailModel.followList.get(i);
                // With a null parent, the item root's layout attributes are not applied; addView
                // gives the row the container's default layout params.
                viewFollow = LayoutInflater.from(context).inflate(
                        R.layout.listitem_reported_detail_follow,
                        null);
                FollowViewHolder holder = new FollowViewHolder();
                holder.tvReportedDetailFollowTitle = (TextView) viewFollow.findViewById(R.id.tvReportedDetailFollowTitle);
                holder.tvReportedDetailFollowDate = (TextView) viewFollow.findViewById(R.id.tvReportedDetailFollowDate);
                viewFollow.setTag(holder);
                holder.tvReportedDetailFollowTitle.setText(TextUtils.isEmpty(follow.content) ? "" : follow.content);
                holder.tvReportedDetailFollowDate.setText(TextUtils.isEmpty(follow.gmtCreate) ? "" : follow.gmtCreate);
                llOperations.addView(viewFollow);
            }

        }
    }

    /**
     * Rebuilds the merchant rows the same way as the follow-ups. Each row loads its logo with the
     * shared options, shows the name and phone, shows the commission row only when percent is
     * non-empty, and colors the status with the same "7"/"5" rule as the header.
     */
    private void setCompanyView(final ReportedDetailModel detailModel) {
        llCompany.removeAllViews();
        if (detailModel.mechants != null) {
            for (int i = 0; i < detailModel.mechants.size(); i++) {
                final ReportedDetailModel.Company company = detailModel.mechants.get(i);
                viewCompany = LayoutInflater.from(context).inflate(
                        R.layout.listitem_company,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.ivLogo = (ImageView) viewCompany.findViewById(R.id.ivLogo);
                holder.tvCompany = (TextView) viewCompany.findViewById(R.id.tvCompany);
                holder.tvPhone = (TextView) viewCompany.findViewById(R.id.tvPhone);
                holder.tvCommission = (TextView) viewCompany.findViewById(R.id.tvCommission);
                holder.llCommission = (LinearLayout) viewCompany.findViewById(R.id.llCommission);
                holder.tvStatus = (TextView) viewCompany.findViewById(R.id.tvStatus);
                holder.ivTel = (ImageView) viewCompany.findViewById(R.id.ivTel);

                viewCompany.setTag(holder);
                // An empty logo URI shows the placeholder configured in parserIntent, and the view
                // is reset before loading.
                ImageManager.displayImage(company.logo, holder.ivLogo, options);
                holder.tvCompany.setText(TextUtils.isEmpty(company.companyName) ? "" : company.companyName);
                holder.tvPhone.setText(TextUtils.isEmpty(company.telephone) ? "" : company.telephone);
                if (TextUtils.isEmpty(company.percent)) {
                    holder.llCommission.setVisibility(View.GONE);
                } else {
                    holder.llCommission.setVisibility(View.VISIBLE);
                }
                holder.tvCommission.setText(TextUtils.isEmpty(company.percent) ? "" : company.percent);
                holder.tvStatus.setText(TextUtils.isEmpty(company.reportStatusName) ? "" : company.reportStatusName);
                // reportStatus gets the same treatment as the header status: empty becomes "-1"
                // and keeps the default color.
                String status = "-1";
                if (TextUtils.isEmpty(company.reportStatus)) {
                    status = "-1";
                } else {
                    status = company.reportStatus;
                }
                if (status.equals("7")) {
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.reported_status_nullity));
                } else if (status.equals("5")) {
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.reported_status_deal));
                }
                // company is a new final local on each iteration, so each row's phone icon dials
                // that row's own telephone value.
                holder.ivTel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicUtils.TelephoneUtils.callTel(context, company.telephone);
                    }
                });
                // Rows are added in list order; a null mechants list leaves the container empty
                // after the clear.
                llCompany.addView(viewCompany);
            }
        }
    }
}
