/*
 * Supplies ViewPager pages, one per image URL, each an inflated zoomable PhotoView loaded through
 * GlideUtils. A tap on a photo is forwarded to the PhotoTapListener given at construction, without
 * its coordinates. Each page is added to the container when created and removed when destroyed,
 * and the inflated root view itself serves as the page key.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    private PhotoTapListener tapListener;
    /**
     * Overwritten on each instantiateItem call, so it refers only to the most recently created
     * page.
     */
    private PhotoView photoView;
    private PhotoViewAttacher photoAttacher;

    public PhotoViewAdapter(List<String> imageUrls, Context context, PhotoTapListener tapListener) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.tapListener = tapListener;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_photo_view, null);
        photoView = view.findViewById(R.id.photo);

        GlideUtils.loadImage(container.getContext(),imageUrls.get(position),photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each page gets a new attacher, which adds zoom and tap handling to that page's
        // PhotoView.
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View tappedView, float x, float y) {
                tapListener.onPhotoTap();
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoTapListener {
        void onPhotoTap();
    }

}
