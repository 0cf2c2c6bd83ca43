package com.belnerel.newproductdytt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnerel.newproductdytt.entity.GalleryPager;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pages of the ads gallery: one picture per entry, its file under the image path prefix.
 */
public class GalleryPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<GalleryPager> list;

    public GalleryPagerAdapter(Context context, List<GalleryPager> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is kept as given, not copied. After changing it, call notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The stored "ImgPath" prefix goes in front of each entry's file. When no prefix is
        // stored, the file value alone is loaded.
        Picasso.with(context).load(SPUtils.get(context, "ImgPath", "") + list.get(position).getFileContent()).into(iv);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView itself. That is what makes removeView here and the
        // identity test in isViewFromObject match.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
