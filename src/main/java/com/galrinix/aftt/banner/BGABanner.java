/*
 * An auto-playing image banner on a ViewPager. setData gives the models (one ImageView page each)
 * and optional tip texts shown at the bottom; the Adapter fills each page's view from its model.
 * With more than one model the pages loop endlessly and advance every auto-play interval; playing
 * pauses while the banner is touched, hidden or detached. A tap on a page reports the banner, the
 * page view, its model and its position in the data.
 */
package com.galrinix.aftt.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    /** How many times the data repeats in the pager, so paging looks endless both ways. */
    private static final int LOOP_REPEAT = 200;

    private final ViewPager mViewPager;
    private final TextView mTipView;
    private final List<Object> mModels = new ArrayList<Object>();
    private List<String> mTips;
    private Adapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mAutoPlayInterval = 3000;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mModels.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mModels.size() * LOOP_REPEAT) {
                    // Jump back to the same page's copy in the middle of the repeated range.
                    int middle = mModels.size() * (LOOP_REPEAT / 2) + mViewPager.getCurrentItem() % mModels.size();
                    mViewPager.setCurrentItem(middle, false);
                    next = middle + 1;
                }
                mViewPager.setCurrentItem(next, true);
                postDelayed(this, mAutoPlayInterval);
            }
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipView.setBackgroundColor(0x44000000);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding / 2, padding, padding / 2);
        mTipView.setSingleLine(true);
        mTipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mTipView, tipParams);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAutoPlayInterval(int autoPlayInterval) {
        mAutoPlayInterval = autoPlayInterval;
    }

    /**
     * Replaces the pages. tips may be null; otherwise tip i is shown under page i.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        stopAutoPlay();
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        mTips = tips;
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (mModels.size() > 1) {
            // Start in the middle of the repeated range, on a copy of the first page.
            mViewPager.setCurrentItem(mModels.size() * (LOOP_REPEAT / 2), false);
        }
        showTip(mViewPager.getCurrentItem());
        startAutoPlay();
    }

    private void showTip(int pagerPosition) {
        int position = mModels.isEmpty() ? 0 : pagerPosition % mModels.size();
        if (mTips != null && position < mTips.size()) {
            mTipView.setText(mTips.get(position));
            mTipView.setVisibility(VISIBLE);
        } else {
            mTipView.setVisibility(GONE);
        }
    }

    /**
     * (Re)starts advancing the pages from now on; does nothing with fewer than two pages or while
     * the banner is not visible.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        if (mModels.size() > 1 && mAutoPlayInterval > 0 && getVisibility() == VISIBLE) {
            postDelayed(mAutoPlayTask, mAutoPlayInterval);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from the View constructor, before this class's fields exist.
        if (changedView == this && mViewPager != null) {
            if (visibility == VISIBLE) {
                startAutoPlay();
            } else {
                stopAutoPlay();
            }
        }
    }

    private final class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mModels.size() > 1 ? mModels.size() * LOOP_REPEAT : mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pagerPosition) {
            final int position = pagerPosition % mModels.size();
            final Object model = mModels.get(position);
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBannerItemClick(BGABanner.this, v, model, position);
                    }
                }
            });
            if (mAdapter != null) {
                mAdapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
