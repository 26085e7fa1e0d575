/*
 * Shows one organisation from the bean passed in the intent and lists its counselors, fetched by
 * department ID. afterCreate fills the header straight from that bean, builds the adapter over
 * counselors, and then calls postDetail. On success postDetail replaces the list contents with the
 * first record's counselor list. Tapping a row opens that counselor's details by the row's UserID.
 */
package com.example.cx.psofficialvisitor.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.order.PostCounselorForBCResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostOrganizationDetailsResponse;
import com.example.cx.psofficialvisitor.api.bean.order.PostOrganizationResponse;
import com.example.cx.psofficialvisitor.api.manager.OrderApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonAdapter;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.GlideUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情: the organisation picked in OrganizationFragment, then its counselors from
 * Consultation/PostOrganizationDetail; a counselor opens CounselorDetailsActivity.
 */
public class OrganizationDetailsActivity extends BaseActivity {
    /**
     * Required: afterCreate reads it at once, so starting without the "data" extra makes the
     * getDeptName call throw.
     */
    private PostOrganizationResponse.DataBean organization;
    /**
     * The adapter's rows; postDetail refills this same instance, so the click position and the
     * adapter's rows stay in step.
     */
    private final List<PostCounselorForBCResponse.DataBean> counselors = new ArrayList<>();
    private CommonAdapter<PostCounselorForBCResponse.DataBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        organization = APIs.getOrganization(getIntent());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(organization.getDeptName());
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(organization.getDeptName());
        ((TextView) findViewById(R.id.tv_slogan)).setText(organization.getDeptRecommand());
        ((TextView) findViewById(R.id.tv_introduction)).setText(organization.getRemark());
        GlideUtils.INSTANCE.normal(this, organization.getOrgLogo(), (ImageView) findViewById(R.id.img));

        adapter = new CommonAdapter<PostCounselorForBCResponse.DataBean>(R.layout.item_counselor_fragment, counselors) {
            @Override
            protected void mConvert(BaseViewHolder helper, PostCounselorForBCResponse.DataBean item, int position) {
                // Fills one counselor card. The count and score are joined to fixed text, e.g.
                // ConsultNum 12 yields "12人咨询过" and a score of 4.5 yields "评分4.5".
                helper.setText(R.id.tv_counselorName, item.getRealName())
                        .setText(R.id.tv_workLevel, item.getPsyVocaQualification())
                        .setText(R.id.tv_money, Utils.getPriceStr(item.getPriceStandard()))
                        .setText(R.id.tv_majorClass, item.getProfession())
                        .setText(R.id.skillText, item.getSkill())
                        .setText(R.id.tv_num, item.getConsultNum() + "人咨询过")
                        .setText(R.id.tv_grade, "评分" + item.getCommentScore());
                GlideUtils.INSTANCE.headPhoto(OrganizationDetailsActivity.this, item.getHeadPhotoURL(), item.getSex(), (ImageView) helper.getView(R.id.iv_head_photo));
            }
        };
        // position indexes counselors directly, which matches the adapter's rows because both use
        // that list.
        adapter.setOnItemClickListener((a, view, position) ->
                CounselorDetailsActivity.actionStart(this, counselors.get(position).getUserID()));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        postDetail();
    }

    private void postDetail() {
        // Offline, the header from the intent stays filled and the list stays empty; no loading
        // dialog is used on this screen.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        OrderApiManager.builder().postOrganizationDetail(organization.getDeptID(), new CommonDisposableObserver<PostOrganizationDetailsResponse>() {
            @Override
            public void onNext(PostOrganizationDetailsResponse value) {
                // Only the first record's counselors are used; a null counselor list empties the
                // rows instead of keeping the old ones.
                if (value.Code == 0 && value.getData() != null && !value.getData().isEmpty()) {
                    List<PostCounselorForBCResponse.DataBean> list = value.getData().get(0).getCounselor();
                    counselors.clear();
                    if (list != null) {
                        counselors.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(value.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.post_error));
            }
        }, this);
    }

    public static class APIs {
        public static void actionStart(Context context, PostOrganizationResponse.DataBean organization) {
            Intent intent = new Intent(context, OrganizationDetailsActivity.class);
            // "data" is the key getOrganization reads back; the bean goes in as a Serializable
            // extra.
            intent.putExtra("data", organization);
            context.startActivity(intent);
        }

        /**
         * The cast is not checked at compile time, and a missing extra returns null.
         */
        static PostOrganizationResponse.DataBean getOrganization(Intent intent) {
            return (PostOrganizationResponse.DataBean) intent.getSerializableExtra("data");
        }
    }
}
