/*
 * Builds each page on demand and returns the page's view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View to remove it.
 * getCount reads the caller's list as it stands, so list changes show only after the pager is told
 * of them.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bravevel.caretel.utilities.TouchImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One zoomable page per record image; each path (a URL or a local file) is loaded with Glide.
 */
public class RecordImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> imagePaths;

    public RecordImagePagerAdapter(Context mContext, ArrayList<String> imagePaths) {
        this.mContext = mContext;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key that instantiateItem returns is the page view, so a page matches its key only
        // when they are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // MATCH_PARENT in both directions makes the zoomable view fill the page. Glide then loads
        // into it asynchronously, after the view is already in the container.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(mContext)
                .load(imagePaths.get(position))
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
