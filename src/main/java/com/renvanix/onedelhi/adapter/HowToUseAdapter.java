/*
 * Pages through a series of usage-help images in a ViewPager, one image per HowToUseInfo entry.
 * instantiateItem adds a page view to the container and returns it as the page's key, destroyItem
 * removes that same view, and isViewFromObject matches pages by identity.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.HowToUseInfo;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.List;

public class HowToUseAdapter extends PagerAdapter {

    private Context context;
    private List<HowToUseInfo> howToUseInfoList;

    public HowToUseAdapter(Context context, List<HowToUseInfo> howToUseInfoList) {
        this.context = context;
        this.howToUseInfoList = howToUseInfoList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HowToUseInfo howToUseInfo = howToUseInfoList.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.how_to_use_items, container, false);
        ImageView imageView = layout.findViewById(R.id.imageViewImage);
        // The entry supplies a drawable resource id, not a loaded image.
        imageView.setImageResource(howToUseInfo.getImageId());
        // The page must be added to the container here; the same view is returned as the key
        // compared in isViewFromObject.
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, checked through AppUtil before calling size.
        return AppUtil.isCollectionEmpty(howToUseInfoList) ? 0 : howToUseInfoList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
