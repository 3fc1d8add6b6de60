/*
 * Shows a four-page swipeable guide whose last page leads into the main screen. onCreate sets the
 * layout and then builds the pager. The pager gets four views inflated from one item layout, held
 * by an inner PagerAdapter. The adapter attaches a page when the pager asks for it and sets its
 * image by position. It shows the enter button only on the last page. Pressing that button calls
 * SPConfig.saveFirstApp, then starts MainActivity and finishes this activity.
 */
package com.galrinix.aftt.guidepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galrinix.aftt.MainActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.config.SPConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Page
 *
 */
public class GuidePageActivity extends Activity {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        /** 添加引导页内容 */
        List<View> pages = new ArrayList<>();
        // The count 4 must match cases 0 to 3 in instantiateItem; a fifth page would fall through
        // the switch with no image or button state set.
        for (int i = 0; i < 4; i++) {
            // A separate view is inflated per page because one View can have only one parent, and
            // the pager holds several pages at once.
            View view_1 = View.inflate(getApplicationContext(), R.layout.guidepage_item1, null);
            pages.add(view_1);
        }

        // The activity itself is passed so the adapter can start the next screen and finish this
        // one.
        pagerAdapter = new GuidePagerAdapter(pages, this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage);

        // Must run after setContentView, otherwise findViewById finds no pager.
        initViewPager();
    }

    /**
     * Pages are built up front and only attached or detached here, using the View-based callback
     * overloads.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;
        private Activity activity;

        public GuidePagerAdapter(List<View> pages, Activity activity) {
            this.pages = pages;
            this.activity = activity;
        }

        /**
         * 开启主界面Activity
         */
        private void startMainActivity() {
            Intent showIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(showIntent);
            // Finishing removes the guide from the back stack, so Back from the main screen does
            // not return to it.
            activity.finish();
            // Called right after the start and finish so the slide animations replace the default
            // transition.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        /**
         * 标记进入过APP
         */
        private void saveFirstAppState() {
            SPConfig.saveFirstApp();
        }

        /**
         * The view is only detached; it stays in the list and is re-added if the pager returns to
         * that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);

            // Positions 0 to 2 hide the enter button and set guide_1 to guide_3 as the background;
            // position 3 sets guide_4, shows the button and wires its click.
            switch (position) {
                case 0:
                    ImageView item01ImageView = (ImageView) container
                            .findViewById(R.id.image_view);
                    View item01Btn = container.findViewById(R.id.intohome);
                    ((ImageButton) item01Btn).setVisibility(View.GONE);
                    item01ImageView.setBackgroundResource(R.drawable.guide_1);
                    break;
                case 1:
                    ImageView item02ImageView = (ImageView) container
                            .findViewById(R.id.image_view);
                    View item02Btn = container.findViewById(R.id.intohome);
                    ((ImageButton) item02Btn).setVisibility(View.GONE);
                    item02ImageView.setBackgroundResource(R.drawable.guide_2);
                    break;
                case 2:
                    ImageView item03ImageView = (ImageView) container
                            .findViewById(R.id.image_view);
                    View item03Btn = container.findViewById(R.id.intohome);
                    ((ImageButton) item03Btn).setVisibility(View.GONE);
                    item03ImageView.setBackgroundResource(R.drawable.guide_3);
                    break;
                case 3:
                    ImageView item04ImageView = (ImageView) container
                            .findViewById(R.id.image_view);
                    ImageButton item04Btn = (ImageButton) container.findViewById(R.id.intohome);
                    item04ImageView.setBackgroundResource(R.drawable.guide_4);
                    item04Btn.setVisibility(View.VISIBLE);
                    item04Btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is saved before navigating, so it is written even though
                            // this activity finishes right after.
                            saveFirstAppState();
                            startMainActivity();
                        }
                    });
                    break;
            }
            // The page view itself is the key object, which isViewFromObject matches by identity.
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept; restoreState likewise ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }
}
