/*
 * Fills rows of a sectioned list of public test papers. BaseSectionQuickAdapter calls convertHead
 * for section items and convert for normal items, passing the DataBean wrapper each time. A
 * section item shows either a date-and-subject title row or a single footer line. A normal item's
 * paper is the wrapper's t field, shown with a rounded cover image, its texts, a test count and a
 * tested or untested label.
 */
package com.example.cx.psofficialvisitor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.test.PostPublicPaperListResponseBean;
import com.example.cx.psofficialvisitor.core.GlideUtils;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<PostPublicPaperListResponseBean.DataBean, BaseViewHolder> {
    private Context context;
    /**
     * Set to the last index of the initial list, so an empty list gives -1.
     */
    private int size;

    public SectionAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
        // data must not be null, or this line throws.
        size = data.size() - 1;
    }

    @Override
    protected void convertHead(BaseViewHolder holder, PostPublicPaperListResponseBean.DataBean item) {

        // Footer items hide the title row and show the header text after a fixed label.
        if (item.isFotter()) {
            holder.setGone(R.id.ll_header, false)
                    .setGone(R.id.tv_footer, true)
                    .setText(R.id.tv_footer, "测试时间 : " + item.header);
        } else {
            holder.setGone(R.id.ll_header, true)
                    .setGone(R.id.tv_footer, false)
                    .setText(R.id.tv_title_date, item.getCreatedDate())
                    .setText(R.id.tv_title, item.getPublishSubject());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, PostPublicPaperListResponseBean.DataBean item) {
        PostPublicPaperListResponseBean.DataBean.ListBean listBean = item.t;
        GlideUtils.INSTANCE.radius(context, listBean.getPaperCoverURL(), (ImageView) holder.getView(R.id.iv_photo), 6);
        // getIsTest returns a string that is parsed as an int, and any value above zero counts as
        // tested: "2" gives yice with baseColor, "0" gives weice with home_red. A null or
        // non-numeric value throws NumberFormatException.
        int testStateRid = Integer.valueOf(listBean.getIsTest()) > 0 ? R.string.yice : R.string.weice;
        int testStateColor = Integer.valueOf(listBean.getIsTest()) > 0 ? R.color.baseColor : R.color.home_red;
        holder.setText(R.id.tv_brief, listBean.getPaperRecommend())
                .setText(R.id.tv_test_paper_name, listBean.getPaperName())
                .setText(R.id.tv_test_count, listBean.getTestCount())
                .setText(R.id.tv_test_state, testStateRid)
                .setTextColor(R.id.tv_test_state, context.getResources().getColor(testStateColor));

    }
}
