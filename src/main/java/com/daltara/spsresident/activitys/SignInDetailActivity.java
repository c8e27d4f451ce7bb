/*
 * Shows one sign-in record: it reads the pupil name, keeper name and a SignInfoBean from the
 * launching intent, fills the text rows, then builds thumbnail rows for pictures and videos.
 * loadIntent must run first, because the three init methods all read signInfo. initViews must run
 * before initPictures and initVideos, because it assigns the layout and image fields they fill.
 * Tapping a picture opens AuditImagesActivity at that index, and tapping a video hands its URL to
 * a player as video/mp4. Long-pressing a video offers to download it into the video cache
 * directory, with this activity registered as the DownloadTools listener so a toast reports
 * completion.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.bean.VideosBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 签到详情
 */
public class SignInDetailActivity extends BaseActivity implements DownloadTools.DownLoadListener{
    /**
     * Set by loadIntent from the "data" extra and read by every init method, so the callers must
     * always put this extra.
     */
    private SignInfoBean signInfo;
    private String pupilName;
    private String keeperName;
    private TextView locationView;
    /**
     * Row that initPictures appends one thumbnail per image URL into; picView is made visible only
     * when there are no images.
     */
    private LinearLayout picLayout;
    private ImageView picView;
    /**
     * Row that initVideos appends one icon per video into; videoView is made visible only when
     * there are no videos.
     */
    private LinearLayout videoLayout;
    private ImageView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_detail);

        loadIntent();
        initViews();
        initPictures();
        initVideos();
    }

    /**
     * The extra keys must match what SignInListActivity and SignRecordActivity put: "pupilName",
     * "keeperName" and "data".
     */
    private void loadIntent(){
        Intent intent=getIntent();
         pupilName=intent.getStringExtra("pupilName");
         keeperName=intent.getStringExtra("keeperName");
        signInfo=intent.getParcelableExtra("data");
    }

    private void initViews(){
        initTitle();
        TextView pupilNameView= findViewById(R.id.tv_pupil_name);
        pupilNameView.setText(pupilName);

        TextView keeperNameView= findViewById(R.id.tv_keeper_name);
        keeperNameView.setText(keeperName);

        locationView= findViewById(R.id.tv_location);
        locationView.setText(signInfo.getLocName());

        TextView signTimeView= findViewById(R.id.tv_sign_time);
        signTimeView.setText(DateUtils.formatData(signInfo.getSigntime()));

        TextView remarkView= findViewById(R.id.tv_remark);
        // The remark is written only when it is non-empty, so for null or "" the layout's own text
        // stays in place.
        if(!TextUtils.isEmpty(signInfo.getRemark()))
             remarkView.setText(signInfo.getRemark());

        picLayout= findViewById(R.id.ll_pic);
        picView= findViewById(R.id.iv_pic);

        videoLayout=findViewById(R.id.ll_video);
        videoView= findViewById(R.id.iv_video);

        View signAgainLayout=findViewById(R.id.ll_sign_again_time);
        TextView signAgainTimeView= findViewById(R.id.tv_sign_again_time);

        // An update time of 0 means there was no repeat sign-in, so the row keeps its layout
        // visibility; any other value shows the row with that time formatted by DateUtils.
        int time=signInfo.getUpdatetime();
        if(time!=0) {
            signAgainLayout.setVisibility(View.VISIBLE);
            signAgainTimeView.setText(DateUtils.formatData(time));
        }
    }

    private void initTitle(){
        TitleLayout titleLayout= findViewById(R.id.sign_in_detail_title_layout);
        titleLayout.setTitle(getString(R.string.sign_in_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPictures(){
        final List<String> imgs=signInfo.getImgs();
        // A null or empty list shows picView and hides both the picture container and its divider
        // line, instead of leaving an empty row.
        if(imgs==null||imgs.size()==0){
            picView.setVisibility(View.VISIBLE);
            findViewById(R.id.pics_layout).setVisibility(View.GONE);
            findViewById(R.id.line_pic).setVisibility(View.GONE);
        }else {
            for(int i=0;i<imgs.size();i++){
                // A final copy of the loop index lets each listener open the viewer at its own
                // picture; the third thumbnail passes 2.
                final int position=i;
                String picUrl=imgs.get(i);

                ImageView imageView=new ImageView(this);
                // Each thumbnail is a 50dp square with a 15dp left margin, converted to pixels for
                // the device density.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(this,50), CommonUtils.dp2px(this,50));
                lp.leftMargin=CommonUtils.dp2px(this,15);
                lp.gravity= Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                // Glide shows the up_load_pic drawable until the image at the URL has loaded, then
                // cross-fades to it.
                Glide.with(this)
                        .load(picUrl)
                        .placeholder(R.drawable.up_load_pic)
                        .crossFade()
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                        // The whole URL list is passed, not only the tapped one, so the viewer can
                        // page through every picture of the record.
                        intent.putExtra("arraylist_urls", (Serializable) imgs);
                        intent.putExtra("photo_position", position);
                        startActivity(intent);
                    }
                });
                picLayout.addView(imageView);
            }
        }
    }

    private void initVideos(){
        List<VideosBean> videos=signInfo.getVideos();
        // A null or empty list shows videoView and hides the video container and its divider,
        // matching the picture case.
        if(videos==null||videos.size()==0){
            videoView.setVisibility(View.VISIBLE);
            findViewById(R.id.video_layout).setVisibility(View.GONE);
            findViewById(R.id.line_video).setVisibility(View.GONE);
        }else {
            for(int i=0;i<videos.size();i++){
                final String url=videos.get(i).getUrl();

                ImageView imageView=new ImageView(this);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(this,50), CommonUtils.dp2px(this,50));
                lp.leftMargin=CommonUtils.dp2px(this,15);
                lp.gravity= Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(lp);
                // Videos get a fixed icon rather than a frame, since nothing is fetched for them
                // here.
                imageView.setImageResource(R.drawable.default_video_icon);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final OriDialog dialog=new OriDialog(SignInDetailActivity.this,null,
                                "确认下载吗？","确定","取消");
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                // The local file name is "video" plus the name FileUtils derives
                                // from the URL; if that file already exists, only a toast appears,
                                // so repeated long presses do not download it again.
                                String netFileName = "video" + FileUtils.getFileName(url);
                                String path = FileUtils.getVideoCacheDir(SignInDetailActivity.this) + netFileName;
                                if (new File(path).exists())
                                    ToastUtils.ToastShort(SignInDetailActivity.this, getString(R.string.is_exists));
                                else {
                                    DownloadTools instance = DownloadTools.getInstance(SignInDetailActivity.this);
                                    // The activity is registered on the shared DownloadTools
                                    // instance before the download starts, so onDownloadComplete
                                    // below receives the result.
                                    instance.setDownLoadListener(SignInDetailActivity.this);;
                                    instance.download(url, "视频下载", "", path);
                                }
                            }
                        });
                        dialog.show();

                        // Returning true consumes the long press, so lifting the finger does not
                        // also fire the click listener below and open the player.
                        return true;
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::",uri.toString());
                        // Setting the MIME type to video/mp4 lets the system offer video players;
                        // the player streams from the remote URL, not from a downloaded copy.
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                });

                videoLayout.addView(imageView);
            }
        }
    }

    /**
     * Only completion is acted on; the download id and notification clicks are ignored.
     */
    @Override
    public void getDownLoadId(long id) {

    }

    @Override
    public void onDownloadComplete(long id) {
        showToast(R.string.download_success);
    }

    @Override
    public void onNotificationClicked(long id) {

    }
}
