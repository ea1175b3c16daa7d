/*
 * Feeds a ViewPager one image page per entry of PAGES. instantiateItem inflates a page, sets its
 * drawable, adds the page to the container itself and returns the page view as the page's key.
 * destroyItem removes that same view, and isViewFromObject matches pages by identity.
 */
package com.ck.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ck.health.R;
import com.ck.health.databinding.ListItemTutorialBinding;

/** The three tutorial pages of the main screen (MainActivity treats page 2 as the last). */
public class TutorialImageAdapter extends PagerAdapter {

    /**
     * position indexes this array directly and getCount returns its length, so page order and page
     * count both follow it.
     */
    private static final int[] PAGES = {R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03};

    private final Context mContext;

    public TutorialImageAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the next lines add the view to the container explicitly.
        ListItemTutorialBinding binding = ListItemTutorialBinding.inflate(LayoutInflater.from(mContext), container, false);
        binding.tutorialContent.setImageResource(PAGES[position]);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
