/*
 * Builds a two-page swipeable panel with a dot indicator beneath it. The frame inflates a
 * container layout holding a ViewPager and indicator, then supplies two separately inflated page
 * views through an inline adapter. A next button on the first page and a back button on the second
 * switch pages with animation. All three constructors run the same setup, and the pages are public
 * fields so callers can reach their child views.
 */
package com.miribex.lisquaresnap.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.lisquaresnap.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class HomeTableView extends FrameLayout {

    public View firstPage;
    public View secondPage;
    private Context context;
    private ArrayList<View> pages;

    public HomeTableView(Context context) {
        super(context);
        this.initViews(context);
    }

    public HomeTableView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        this.initViews(context);
    }

    public HomeTableView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        this.initViews(context);
    }

    private void initViews(Context context1) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_home_table, this, true);

        this.context = context1;

        final ViewPager pager = (ViewPager)findViewById(R.id.view_pager);
        // Inflating with a null parent returns the page's root view detached, so the pager can add
        // it later.
        firstPage = layoutInflater.inflate(R.layout.view_home_table_a, null);
        secondPage = layoutInflater.inflate(R.layout.view_home_table_b, null);

        pages = new ArrayList<View>();
        pages.add(firstPage);
        pages.add(secondPage);

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup collection, int position) {
                // Returns the prebuilt page instead of creating one, so each position always maps
                // to the same view object.
                View pagerView = pages.get(position);
                collection.addView(pagerView);
                // Returning the view itself as the key is what lets isViewFromObject match by
                // identity.
                return pages.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        pager.setAdapter(adapter);

        CircleIndicator circleIndicator = (CircleIndicator)findViewById(R.id.indicator);
        // Bound after setAdapter so the indicator can read the page count from the pager.
        circleIndicator.setViewPager(pager);

        // Looked up inside the page view rather than this frame, because the pages are not
        // attached to the hierarchy yet.
        View btnNext = firstPage.findViewById(R.id.btn_table_next);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1, true);
            }
        });

        View btnBack = secondPage.findViewById(R.id.btn_table_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0, true);
            }
        });
    }
}
