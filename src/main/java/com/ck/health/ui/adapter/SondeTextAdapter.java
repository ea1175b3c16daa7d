/*
 * Pages through a list of texts in a ViewPager, one text per page.
 */
package com.ck.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ck.health.databinding.ListItemSondetextBinding;

import java.util.List;

/** The texts the user reads aloud during the voice recording, one page each. */
public class SondeTextAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mTextList;

    public SondeTextAdapter(Context context, List<String> textList) {
        mContext = context;
        mTextList = textList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated unattached and then added by hand, because the pager expects
        // instantiateItem itself to add the page.
        ListItemSondetextBinding binding = ListItemSondetextBinding.inflate(LayoutInflater.from(mContext), container, false);
        binding.contentText.setText(mTextList.get(position));
        container.addView(binding.getRoot());
        // The page view serves as its own key: isViewFromObject compares it by identity and
        // destroyItem removes it.
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so its size at each call is the page count.
        return mTextList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
