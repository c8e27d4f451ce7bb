/*
 * Binds one visit record per row: avatar, name, a type label, time, text and three media strips
 * for images, voices and videos. On each bind, convert clears the three strip containers and
 * refills them through the add*Views helpers, which create one child view per entry with a
 * non-null URL. Image thumbnails open AuditImagesActivity with the whole list and the tapped
 * index. Starting a voice clip stops playback art on every voice view in the same strip. A video
 * thumbnail plays through an ACTION_VIEW intent, and a long press offers to download the video
 * into the video cache directory.
 */
package com.daltara.spsresident.adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AuditImagesActivity;
import com.daltara.spsresident.bean.CaseBean;
import com.daltara.spsresident.bean.VideosBean;
import com.daltara.spsresident.bean.VoicesBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.AlertVoiceView;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * BaseQuickAdapter calls convert for every bind, including rows recycled from earlier items, so
 * each part of a row must be fully reset there.
 */
public class CaseRecordAdapter extends BaseQuickAdapter<CaseBean.VisitListBean, BaseViewHolder> {

    /**
     * The row layout must contain every view id that convert looks up.
     */
    public CaseRecordAdapter(int layoutResId, List<CaseBean.VisitListBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseBean.VisitListBean item) {
        final RoundedImageView imgIcon = helper.getView(R.id.return_record_iv);
        GlideUtils.loadImage(mContext, item.getHead_img(), R.drawable.default_loading_image, imgIcon);

        helper.setText(R.id.return_record_name, item.getName());
        TextView tvStatus = helper.getView(R.id.return_record_type);
        // The layout text is kept on the view at first bind so recycled rows can restore it.
        if (tvStatus.getTag(R.id.return_record_type) == null) {
            tvStatus.setTag(R.id.return_record_type, tvStatus.getText());
        }
        // Only type 5 sets this label; any other type shows the layout text.
        if (item.getType() == 5) {
            tvStatus.setText(mContext.getString(R.string.doctor));
        } else {
            tvStatus.setText((CharSequence) tvStatus.getTag(R.id.return_record_type));
        }

        helper.setText(R.id.return_record_time, DateUtils.formatShortData(item.getCreatetime()));
        helper.setText(R.id.return_record_content, item.getContent());

        LinearLayout llPic = helper.getView(R.id.return_record_pic);
        View mLLPictures = helper.getView(R.id.ll_pic);
        List<String> imgs = item.getImgs();
        // Clearing before adding is needed because rows are reused; without it a recycled row
        // would keep the previous record's thumbnails and append the new ones after them.
        llPic.removeAllViews();
        // A null or empty list hides the whole picture section instead of showing an empty strip;
        // the voice and video sections below follow the same rule.
        if (imgs != null && imgs.size() > 0) {
            mLLPictures.setVisibility(View.VISIBLE);
            addImageViews(llPic, imgs);
        } else {
            mLLPictures.setVisibility(View.GONE);
        }

        LinearLayout llVoice = helper.getView(R.id.return_record_voice);
        View mLLVoices = helper.getView(R.id.ll_voice);
        List<VoicesBean> voices = item.getVoices();
        llVoice.removeAllViews();
        if (voices != null && voices.size() > 0) {
            mLLVoices.setVisibility(View.VISIBLE);
            addVoiceViews(llVoice, voices);
        } else {
            mLLVoices.setVisibility(View.GONE);
        }

        LinearLayout llMovie = helper.getView(R.id.return_record_movie);
        View mLLMovies = helper.getView(R.id.ll_movie);
        List<VideosBean> videos = item.getVideos();
        llMovie.removeAllViews();
        if (videos != null && videos.size() > 0) {
            mLLMovies.setVisibility(View.VISIBLE);
            addVideoViews(llMovie, videos);
        } else {
            mLLMovies.setVisibility(View.GONE);
        }
    }

    /**
     * 动态添加视频ImageView
     */
    private void addVideoViews(LinearLayout parentView, final List<VideosBean> videos) {
        // Entries with a null URL are skipped, but i still counts them, so position always indexes
        // the same entry in videos.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getUrl() != null) {
                ImageView imageView = new ImageView(mContext);
                // Each thumbnail is a 50dp square; setMargins takes raw pixels, so the 20 and 8
                // margins are not scaled by density.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 50), CommonUtils.dp2px(mContext, 50));
                params1.setMargins(20, 0, 8, 0);
                imageView.setLayoutParams(params1);
                final String url = videos.get(i).getUrl();
                imageView.setImageResource(R.drawable.default_video_icon);
                // url and position are copied into finals so the anonymous listeners can capture
                // them.
                final int position = i;
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //弹出对话框
                        OriDialog oriDialog = new OriDialog(mContext, null, mContext.getString(R.string.sure_download), mContext.getString(R.string.dialog_confirm), mContext.getString(R.string.dialog_cancel));
                        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                //下载
                                String videoName = FileUtils.getFileName(videos.get(position).getUrl());
                                // The local name is the URL's file name with "video" in front,
                                // placed in the video cache directory; the same URL therefore
                                // always maps to the same path.
                                String name = "video" + videoName;
                                String filePath = FileUtils.getVideoCacheDir(mContext) + name;
                                // An existing file at that path only shows a toast, so a second
                                // long press never starts a duplicate download.
                                if (new File(filePath).exists()) {
                                    ToastUtils.ToastShort(mContext, mContext.getString(R.string.is_exists));
                                } else {
                                    DownloadTools.getInstance(mContext).download(videos.get(position).getUrl(), "视频下载", "", filePath);
                                }
                            }
                        });
                        // The dialog is built with a null title, and the title is hidden before it
                        // is shown.
                        oriDialog.hideTitle();
                        oriDialog.show();
                        // Returning true consumes the long press, so the click listener below
                        // does not also run when the finger lifts.
                        return true;
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐式意图打开视频
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        // The MIME type is always set to video/mp4, whatever the URL points to, so
                        // the system offers video players for it.
                        intent.setDataAndType(uri, "video/mp4");
                        mContext.startActivity(intent);
                    }
                });
                parentView.addView(imageView);
            }
        }
    }

    /**
     * 动态添加语音控件
     */
    private void addVoiceViews(final LinearLayout homeLl, final List<VoicesBean> voices) {
        for (int i = 0; i < voices.size(); i++) {
            if (voices.get(i).getUrl() != null) {
                AlertVoiceView mVoiceView = new AlertVoiceView(mContext);
                // Only views that are not last get explicit WRAP_CONTENT params with zero margins;
                // the last one is added with the container's default layout params.
                if (i != voices.size() - 1) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 0, 0);
                    mVoiceView.setLayoutParams(params2);
                }
                // The duration is turned into text by string concatenation before being handed to
                // the view.
                mVoiceView.setUrl(voices.get(i).getUrl(), "" + voices.get(i).getDuration());
                mVoiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                    @Override
                    public void onVoiceStart() {
                        // Every child is cast to AlertVoiceView; this holds because convert clears
                        // this container and only this method adds to it. The loop also reaches
                        // the view that is starting.
                        for (int i = 0; i < homeLl.getChildCount(); i++) {
                            ((AlertVoiceView) homeLl.getChildAt(i)).stopPlayPic();
                        }
                    }
                });
                homeLl.addView(mVoiceView);
            }
        }
    }

    /**
     * 添加ImageView
     *
     * @param parentView 添加的父容器
     * @param imgUrls    图片集合
     */
    private void addImageViews(final LinearLayout parentView, final List<String> imgUrls) {
        // Null URLs are skipped, but position stays the index in the full list that is passed to
        // the viewer. For ["a", null, "c"] the "c" thumbnail opens at position 2.
        for (int i = 0; i < imgUrls.size(); i++) {
            if (imgUrls.get(i) != null) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 50), CommonUtils.dp2px(mContext, 50));
                params1.setMargins(20, 0, 8, 0);
                imageView.setLayoutParams(params1);
                final String url = imgUrls.get(i);
                // The placeholder shows until Glide finishes loading the center-cropped image.
                imageView.setImageResource(R.drawable.default_loading_image);
                com.bumptech.glide.Glide.with(mContext).load(url).centerCrop().into(imageView);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                        // The cast needs the list instance to be Serializable, as ArrayList is;
                        // the extra keys are what AuditImagesActivity receives.
                        intent.putExtra("arraylist_urls", (Serializable) imgUrls);
                        intent.putExtra("photo_position", position);
                        mContext.startActivity(intent);
                    }
                });
                parentView.addView(imageView);
            }
        }
    }
}
