/*
 * Shows one or more images full screen in a swipeable pager, with a row of page dots, an optional
 * download button, and a tap on a photo that closes the screen. The launching intent supplies
 * either a single image URL or a list of URLs, plus a start position. initData turns these into
 * photoUrls, initViews finds the views, and setupViewPager wires the adapter, the dots and the
 * download action, in that order, since each step reads what the one before it set.
 * currentPosition is shared: the page listener updates it and the download click reads it.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.PhotoViewAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.widget.HackyViewPager;

import java.util.ArrayList;

import skin.support.widget.SkinCompatView;

public class AuditImagesActivity extends BaseActivity implements PhotoViewAdapter.PhotoTapListener {

    private HackyViewPager viewPager;
    private LinearLayout dotContainer;
    private ImageView downloadImageView;

    private PhotoViewAdapter photoAdapter;
    /**
     * Index of the page on screen. It starts from the intent extra and is updated on every page
     * change, so the download button saves the image that is visible.
     */
    private int currentPosition;

    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<String> imageUrls;
    private String imageUrl;
    /**
     * Defaults to true when the extra is absent, so the download button shows unless the caller
     * asks to hide it.
     */
    private boolean needDownloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initData();
        initViews();
        setupViewPager();
    }

    private void initData() {
        Intent intent = getIntent();
        currentPosition=intent.getIntExtra("photo_position", 0);
        imageUrls = intent.getStringArrayListExtra("arraylist_urls");
        imageUrl = intent.getStringExtra("image_url");
        needDownloadButton =intent.getBooleanExtra("need_download_button",true);

        photoUrls = new ArrayList<>();
        // a single image url takes precedence over the url list
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            // With neither a non-empty single URL nor a non-empty list, photoUrls stays empty and
            // setupViewPager later returns without setting an adapter.
            if (imageUrls != null && imageUrls.size() > 0) {
                photoUrls.addAll(imageUrls);
            }
        } else {
            photoUrls.add(imageUrl);
        }
    }

    private void initViews() {
        dotContainer = findViewById(R.id.photo_view_dot_container);
        downloadImageView= findViewById(R.id.download_image_iv);
        viewPager = findViewById(R.id.hackyViewPager);
        if(!needDownloadButton){
            downloadImageView.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
        if (photoUrls == null || photoUrls.isEmpty()) {
            return;
        }

        addDots();

        photoAdapter = new PhotoViewAdapter(photoUrls, this, this);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);

        // A single photo has no dots because addDots returns early, so the start dot is marked
        // only when there are at least two. Disabled is the marked state, the same as in
        // onPageSelected.
        if (photoUrls.size() > 1) {
            dotContainer.getChildAt(currentPosition).setEnabled(false);
        }

        downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadTools downloadTools = DownloadTools.getInstance(DaltaraApplicationLike.getInstance().getAppContext());
                // Reads currentPosition at click time rather than when the listener was made, so
                // it follows swipes. The file is saved in the app image cache under the name
                // FileUtils derives from the URL, and a toast appears once the download reports
                // completion.
                String imageUrl = photoUrls.get(currentPosition);
                downloadTools.setDownLoadListener(new DownloadTools.DownLoadListener() {
                    @Override
                    public void getDownLoadId(long id) {}
                    @Override
                    public void onNotificationClicked(long downLoadId) {}
                    @Override
                    public void onDownloadComplete(long downLoadId) {
                        showToast(AuditImagesActivity.this.getResources().getString(R.string.download_success));
                    }
                }).download(imageUrl, FileUtils.getImageCacheDir(DaltaraApplicationLike.getInstance().getApplication()) + FileUtils.getFileName(imageUrl));
            }
        });
    }

    private void addDots() {
        dotContainer.removeAllViews();

        if (photoUrls.size() == 1) {
            return;
        }

        // 5 dp converted to pixels for the screen density, used both as the dot size and as the
        // gap between dots; on a density of 2.0 it becomes 10 px.
        int dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());

        for (int i = 0; i < photoUrls.size(); i++) {
            View dotView = new SkinCompatView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotRadius, dotRadius);
            // Every dot but the last gets a right margin, so three photos give dot, gap, dot, gap,
            // dot with no trailing space.
            if (i != photoUrls.size() - 1) {
                params.setMargins(0, 0, dotRadius, 0);
            }
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.base_dot_selector);
            dotContainer.addView(dotView);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            // Disables only the selected dot and re-enables the rest. With three photos and
            // position 2, dots 0 and 1 are enabled and dot 2 is disabled.
            int i = 0;
            while (i < photoAdapter.getCount()) {
                dotContainer.getChildAt(i).setEnabled(i != position);
                i++;
            }
        }
    };

    @Override
    public void onPhotoTap() {
        finish();
    }
}
