// Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner): a ViewPager of given views or of
// local pictures; as a guide it shows an "enter" view (found beside the banner in the layout) on the
// last page only and hides the "skip" view there, both leading to the GuideDelegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private int enterViewId;
    private int skipViewId;
    private GuideDelegate guideDelegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set only reaches FrameLayout here. The real BGABanner reads its own styled
     * attributes from it, such as auto-play and the page indicator.
     */
    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showGuideViews();
            }
        });
    }

    /** One page per view. */
    public void setData(List<View> views) {
        pages.clear();
        pages.addAll(views);
        viewPager.setAdapter(new PagesAdapter());
        showGuideViews();
    }

    /** One page per drawable, decoded at the given size and shown with this scale type. */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, @DrawableRes int... resIds) {
        List<View> views = new ArrayList<>();
        for (int resId : resIds) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inSampleSize = localImageSize.sampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
            } else {
                // not a bitmap (e.g. a shape or vector drawable)
                imageView.setImageResource(resId);
            }
            views.add(imageView);
        }
        setData(views);
    }

    /**
     * enterResId / skipResId: views of the same layout as the banner. Enter shows on the last page
     * only and skip on every other page; a tap on either calls the delegate.
     */
    public void setEnterSkipViewIdAndDelegate(@IdRes int enterResId, @IdRes int skipResId, GuideDelegate delegate) {
        this.enterViewId = enterResId;
        this.skipViewId = skipResId;
        this.guideDelegate = delegate;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDelegate != null) {
                    guideDelegate.onClickEnterOrSkip();
                }
            }
        };
        View enter = findBeside(enterResId);
        if (enter != null) {
            enter.setOnClickListener(click);
        }
        View skip = findBeside(skipResId);
        if (skip != null) {
            skip.setOnClickListener(click);
        }
        showGuideViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (guideDelegate != null) {
            setEnterSkipViewIdAndDelegate(enterViewId, skipViewId, guideDelegate);
        }
    }

    private View findBeside(int id) {
        if (id == 0) {
            return null;
        }
        return getRootView().findViewById(id);
    }

    private void showGuideViews() {
        if (guideDelegate == null) {
            return;
        }
        boolean last = !pages.isEmpty() && viewPager.getCurrentItem() == pages.size() - 1;
        View enter = findBeside(enterViewId);
        if (enter != null) {
            enter.setVisibility(last ? VISIBLE : GONE);
        }
        View skip = findBeside(skipViewId);
        if (skip != null) {
            skip.setVisibility(last ? GONE : VISIBLE);
        }
    }

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Exactly one page per view, with no wrap-around and no auto-play. When auto-play is
            // on, which is its default, the real BGABanner reports a near-unbounded count so that
            // its pages loop.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
