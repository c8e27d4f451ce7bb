/*
 * Shows the full record of one alarm or report, passed as the parcelable "alarm_info" extra, and
 * keeps the straight-line distance from the device to that record up to date. loadAlarmInfo runs
 * on create and on every new intent. It hands the record to showAlarmDetail, which fills the text
 * rows, copies the six media lists into fields, and builds image, voice and video views through
 * showImages, showVoices and showVideos. It then restarts location. Location fixes arrive in
 * onLocationChanged, which stores them in currentLatLng and calls updateDistance to compare them
 * with the record's "longitude,latitude" string. Each show method clears its containers first, so
 * a second intent replaces the views instead of adding to them.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.VideosBean;
import com.daltara.spsresident.bean.VoicesBean;
import com.daltara.spsresident.map.MapUtils;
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
import com.daltara.spsresident.widget.TitleLayout;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class CallPoliceDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private TextView distanceText;
    /**
     * Replaced on every loadAlarmInfo call. updateDistance also reads it from the location
     * callback, so it must be set before startLocation runs.
     */
    private AlarmInfo alarmInfo;
    /**
     * These six lists are copied from alarmInfo in showAlarmDetail. The click and long-press
     * listeners read these fields when tapped, not when the views are built, so they always use
     * the lists of the record currently shown.
     */
    private List<String> imageUrls;
    private List<String> resultImageUrls;
    private List<VoicesBean> voices;
    private List<VoicesBean> resultVoices;
    private List<VideosBean> videos;
    private List<VideosBean> resultVideos;
    /**
     * These containers are looked up in showAlarmDetail before showVoices and showVideos run. Both
     * methods dereference them without null checks.
     */
    private LinearLayout voiceLayout;
    private LinearLayout resultVoiceLayout;
    private LinearLayout resultVoiceContainer;
    private LinearLayout videoLayout;
    private LinearLayout resultVideoLayout;
    private LinearLayout resultVideoContainer;
    private View reportVoiceLayout;
    private View reportVideoLayout;
    /**
     * Only one client is kept. startLocation destroys the previous one before creating a new one,
     * and onDestroy releases the last one.
     */
    private AMapLocationClient locationClient;
   /**
    * Index 0 holds latitude and index 1 holds longitude. Both stay 0 until the first successful
    * fix, but updateDistance is only called after such a fix.
    */
   private  double[] currentLatLng = new double[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callpolice_detail);
        // May finish the activity at once if the intent has no record.
        loadAlarmInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets loadAlarmInfo's getIntent call see the new
        // extras; without it the previous record would be shown again.
        setIntent(intent);
        loadAlarmInfo();
    }

    private void loadAlarmInfo() {
        alarmInfo = getIntent().getParcelableExtra("alarm_info");
        // A missing extra closes the screen. The return keeps showAlarmDetail from dereferencing a
        // null record.
        if (alarmInfo == null) {
            finish();
            return;
        }
        showAlarmDetail();
    }

    private void showAlarmDetail() {
        TitleLayout titleLayout = findViewById(R.id.callpolice_title);
        titleLayout.setTitle(getString(R.string.call_police_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Type 1 keeps the labels defined in the layout. Any other type switches the title,
        // description, time, reporter and location labels to the report wording.
        if (alarmInfo.getType() != 1) {
            ((TextView) findViewById(R.id.reporter_title_title)).setText(getString(R.string.report_title_reporter));
            ((TextView) findViewById(R.id.reporter_content)).setText(getString(R.string.report_title_desc));
            ((TextView) findViewById(R.id.time_layout_title)).setText(getString(R.string.reporter_time_reporter));
            ((TextView) findViewById(R.id.reporter_layout_title)).setText(getString(R.string.reporter_reporter));
            ((TextView) findViewById(R.id.location_layout_title)).setText(getString(R.string.reporter_location_reporter));
        }
        ((TextView) findViewById(R.id.reporter_title_name)).setText(alarmInfo.getTitle());
        ((TextView) findViewById(R.id.alert_desc)).setText(alarmInfo.getDescription());
        TextView time_layout_time = findViewById(R.id.tv_report_time);
        // A create time of 0 counts as absent and leaves the layout's default text in place.
        if (alarmInfo.getCreatetime() != 0) {
            time_layout_time.setText(DateUtils.formatData(alarmInfo.getCreatetime()));
        }
        TextView reporter_layout_name = findViewById(R.id.reporter_layout_name);
        // An empty or null reporter name leaves the layout text unchanged.
        if (!TextUtils.isEmpty(alarmInfo.getReporterName())) {
            reporter_layout_name.setText(alarmInfo.getReporterName());
        }

        TextView location_layout_location = findViewById(R.id.location_layout_location);
         distanceText = findViewById(R.id.location_layout_distance_text);
        if (!TextUtils.isEmpty(alarmInfo.getAddress())) {
            location_layout_location.setText(alarmInfo.getAddress());
        }
        TextView resultview = findViewById(R.id.result_view);
        // Status 3 sets a generic result string first. A non-empty result text is set afterwards
        // and therefore overrides it.
        if (alarmInfo.getStatus() == 3) {
            resultview.setText(R.string.report_has);

        }
        if (!TextUtils.isEmpty(alarmInfo.getResult())) {
            resultview.setText(alarmInfo.getResult());
        }
                // These lookups must stay ahead of the show calls below, which use the fields
                // directly.
                reportVoiceLayout = findViewById(R.id.ll_report_voice);
        reportVideoLayout = findViewById(R.id.ll_report_video);
        voiceLayout = findViewById(R.id.voice_layout);
        resultVoiceLayout = findViewById(R.id.result_voice_layout);
        resultVoiceContainer = findViewById(R.id.result_voice_ll);
        videoLayout = findViewById(R.id.video_layout);
        resultVideoLayout = findViewById(R.id.result_video_layout);
        resultVideoContainer = findViewById(R.id.result_video_ll);
        TextView tv_result_time = findViewById(R.id.tv_result_time);
        long resultTime = alarmInfo.getResulttime();
        // Only a positive result time is formatted; 0 or a negative value leaves the row's default
        // text.
        if (resultTime > 0) {
            tv_result_time.setText(DateUtils.formatData(resultTime));
        }
        // The result-time row is visible only for status 1, and status 0 hides the whole handled
        // section. For example, status 3 shows the handled section without its time row, and
        // status 1 shows both.
        if (alarmInfo.getStatus() != 1) {
            findViewById(R.id.result_time_layout).setVisibility(View.GONE);
        }
        if (alarmInfo.getStatus() == 0) {
            findViewById(R.id.activity_alert_dealed_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_alert_dealed_layout).setVisibility(View.VISIBLE);
        }
        imageUrls = alarmInfo.getImgs();
        resultImageUrls = alarmInfo.getResultimgs();
        voices = alarmInfo.getVoices();
        resultVoices = alarmInfo.getResultvoices();
        videos = alarmInfo.getVideos();
        resultVideos = alarmInfo.getResultvideos();
        // The media fields are assigned just above, so the three show methods see this record's
        // lists. Location starts last because its callback needs the distance view and alarmInfo
        // already set.
        showImages();
        showVoices();
        showVideos();
        startLocation();
    }

    private  void  startLocation() {
        // Destroying the old client stops a repeated onNewIntent from leaving two clients feeding
        // this listener.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // High-accuracy mode with a 2000 ms interval requests a new fix every two seconds, and
        // each fix refreshes the distance text.
        AMapLocationClientOption  mLocationOption = new AMapLocationClientOption();
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a usable fix. Any other code is only logged, and the last
        // distance text stays on screen.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                // Only latitude and longitude are kept; updateDistance reads them back in the same
                // order.
                currentLatLng[0] = aMapLocation.getLatitude();//获取纬度
                currentLatLng[1] = aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                updateDistance();
            } else {
                //定位失败时，记录错误码和错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }

    }

    /**
     * Splits the record's location on commas. A null string, or any split that does not give
     * exactly two parts, shows "..." instead of a distance. The string is longitude first while
     * LatLng takes latitude first, hence the swapped indices: "116.40,39.90" gives p1 = (39.90,
     * 116.40). A non-numeric part makes Double.valueOf throw NumberFormatException.
     */
    private void updateDistance() {
        String locationStr = alarmInfo.getLocation();
        if (locationStr == null) {
            MapUtils.setDistanceText(this, distanceText, "...");
            return;
        }
        String[] locationArray = locationStr.split(",");
        if (locationArray.length != 2) {
            MapUtils.setDistanceText(CallPoliceDetailActivity.this, distanceText, "...");
        } else {
            //location 格式为“经度,纬度”
            LatLng p1 = new LatLng(Double.valueOf(locationArray[1]), Double.valueOf(locationArray[0]));
            LatLng p2 = new LatLng(currentLatLng[0], currentLatLng[1]);
            // AMapUtils returns the straight-line distance between the two points in metres.
            float distance = AMapUtils.calculateLineDistance(p1, p2);
            // The pattern "#.00" always prints two decimals but no leading zero, so 1234.5 becomes
            // "1234.50" and 0.5 becomes ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            String distance2 =  df.format(distance);
            MapUtils.setDistanceText(CallPoliceDetailActivity.this, distanceText, distance2);
        }
    }

    /**
     * Fills two rows of 50dp rounded thumbnails, one for report images and one for result images.
     * Each row is hidden when its list is null or empty.
     */
    private void showImages() {
        LinearLayout layout = findViewById(R.id.pics_layout);
        layout.removeAllViews();
        if (imageUrls != null && imageUrls.size() > 0) {
            findViewById(R.id.deal_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_report_pic).setVisibility(View.VISIBLE);
            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                // Empty report URLs are skipped, but position is still the index into the full
                // list, so a tap opens the viewer at the matching entry. For ["", "a"], one
                // thumbnail is built with position 1.
                if (!TextUtils.isEmpty(imageUrl)) {
                    final int position = i;
                    RoundedImageView iv = new RoundedImageView(this);
                    // Each thumbnail is a 50dp square with a 10dp right margin, converted to
                    // pixels for the current screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 50), CommonUtils.dp2px(this, 50));
                    params.rightMargin = CommonUtils.dp2px(this, 10);
                    iv.setLayoutParams(params);
                    GlideUtils.loadImage(this, imageUrl, iv);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setCornerRadius(5);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), com.daltara.spsresident.activitys.AuditImagesActivity.class);
                            // The viewer receives the whole list plus the tapped index, not just
                            // the single URL.
                            intent.putExtra("arraylist_urls", (Serializable) imageUrls);
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    });
                    layout.addView(iv);
                }
            }
        } else {
            findViewById(R.id.deal_top_line).setVisibility(View.GONE);
            findViewById(R.id.ll_report_pic).setVisibility(View.GONE);
        }

        // The same layout variable is reused for the result row. Unlike the report row, result
        // URLs are not checked for emptiness.
        layout = findViewById(R.id.result_pics_layout);
        layout.removeAllViews();
        LinearLayout result_image_layout = findViewById(R.id.result_image_layout);
        if (resultImageUrls != null && resultImageUrls.size() > 0) {
            result_image_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < resultImageUrls.size(); i++) {
                String resultImageUrl = resultImageUrls.get(i);
                final int position = i;
                RoundedImageView iv = new RoundedImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 50), CommonUtils.dp2px(this, 50));
                params.rightMargin = CommonUtils.dp2px(this, 10);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(this, resultImageUrl, iv);
                iv.setCornerRadius(5);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), com.daltara.spsresident.activitys.AuditImagesActivity.class);
                        intent.putExtra("arraylist_urls", (Serializable) resultImageUrls);
                        intent.putExtra("photo_position", position);
                        startActivity(intent);
                    }
                });
                layout.addView(iv);

            }
        } else {
            result_image_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one AlertVoiceView per clip in the report and result containers. When a clip starts,
     * its listener calls stopPlayPic on every view in the same container, so the two containers
     * are reset independently of each other.
     */
    private void showVoices() {
        voiceLayout.removeAllViews();
        resultVoiceLayout.removeAllViews();
        if (voices != null && voices.size() > 0) {
            reportVoiceLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_voice).setVisibility(View.VISIBLE);
            for (int i = 0; i < voices.size(); i++) {
                AlertVoiceView view = new AlertVoiceView(this);
                // The duration is turned into a string by concatenation, because setUrl takes it
                // as text.
                view.setUrl(voices.get(i).getUrl(), voices.get(i).getDuration() + "");
                view.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                    @Override
                    public void onVoiceStart() {
                        for (int i = 0; i < voiceLayout.getChildCount(); i++) {
                            ((AlertVoiceView) voiceLayout.getChildAt(i)).stopPlayPic();
                        }
                    }
                });
                voiceLayout.addView(view);
            }
        } else {
            reportVoiceLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            findViewById(R.id.line_voice).setVisibility(View.GONE);
        }
        // Result clips follow the same pattern as report clips, but toggle resultVoiceContainer
        // instead of the report header and divider.
        if (resultVoices != null && resultVoices.size() > 0) {
            resultVoiceLayout.setVisibility(View.VISIBLE);
            resultVoiceContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < resultVoices.size(); i++) {
                AlertVoiceView view = new AlertVoiceView(this);
                view.setUrl(resultVoices.get(i).getUrl(), resultVoices.get(i).getDuration() + "");
                view.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                    @Override
                    public void onVoiceStart() {
                        for (int i = 0; i < resultVoiceLayout.getChildCount(); i++) {
                            ((AlertVoiceView) resultVoiceLayout.getChildAt(i)).stopPlayPic();
                        }
                    }
                });
                resultVoiceLayout.addView(view);
            }
        } else {
            resultVoiceLayout.setVisibility(View.GONE);
            resultVoiceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each video is shown as the fixed default icon. A tap hands the URL to any app that handles
     * ACTION_VIEW with type video/mp4. A long press asks for confirmation and then downloads the
     * file into the video cache directory.
     */
    private void showVideos() {
        videoLayout.removeAllViews();
        resultVideoLayout.removeAllViews();
        if (videos != null && videos.size() > 0) {
            reportVideoLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_video).setVisibility(View.VISIBLE);
            for (int i = 0; i < videos.size(); i++) {
                final int position = i;
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 50), CommonUtils.dp2px(this, 50));
                params.rightMargin = CommonUtils.dp2px(this, 10);
                iv.setLayoutParams(params);
                videos.get(i).getUrl();
                iv.setImageResource(R.drawable.default_video_icon);
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        OriDialog dialog = new OriDialog(CallPoliceDetailActivity.this, null, "确认下载吗？", "确定", "取消");
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                // The local file name is "video" followed by the name FileUtils
                                // takes from the URL, inside the cache directory.
                                String videoName = "video" + FileUtils.getFileName(videos.get(position).getUrl());
                                String path = FileUtils.getVideoCacheDir(CallPoliceDetailActivity.this) + videoName;
                                // If a file with that name already exists, a toast is shown and no
                                // second download is started.
                                if (new File(path).exists()) {
                                    ToastUtils.ToastShort(CallPoliceDetailActivity.this, getResources().getString(R.string.is_exists));
                                    return;
                                }
                                //使用其他的框架去下载
                                DownloadTools.getInstance(getApplicationContext()).download(videos.get(position).getUrl(), "视频下载", "", path);
                            }
                        });
                        dialog.show();
                        // Returning true consumes the long press, so the tap listener below does
                        // not also open the video.
                        return true;
                    }
                });
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri videoUrl = Uri.parse(videos.get(position).getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", videoUrl.toString());
                        // Forcing the type to video/mp4 makes the system choose a video player,
                        // whatever the URL's extension.
                        it.setDataAndType(videoUrl, "video/mp4");
                        startActivity(it);

                    }
                });
                videoLayout.addView(iv);
            }
        } else {
            reportVideoLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            findViewById(R.id.line_video).setVisibility(View.GONE);
        }
        // Result videos mirror the report videos, using resultVideos and the result containers.
        if (resultVideos != null && resultVideos.size() > 0) {
            resultVideoLayout.setVisibility(View.VISIBLE);
            resultVideoContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < resultVideos.size(); i++) {
                final int position = i;
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 50), CommonUtils.dp2px(this, 50));
                params.rightMargin = CommonUtils.dp2px(this, 10);
                iv.setLayoutParams(params);
                resultVideos.get(i).getUrl();
                iv.setImageResource(R.drawable.default_video_icon);
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        OriDialog dialog = new OriDialog(CallPoliceDetailActivity.this, null, "确认下载吗？", "确定", "取消");
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                // Result downloads use the same cache directory and "video"
                                // prefix. A report video and a result video that share a file name
                                // therefore resolve to the same path, and the second one is
                                // reported as already existing.
                                String videoName = "video" + FileUtils.getFileName(resultVideos.get(position).getUrl());
                                String path = FileUtils.getVideoCacheDir(CallPoliceDetailActivity.this) + videoName;
                                if (new File(path).exists()) {
                                    ToastUtils.ToastShort(CallPoliceDetailActivity.this, getResources().getString(R.string.is_exists));
                                    return;
                                }
                                //使用其他的框架去下载
                                DownloadTools.getInstance(getApplicationContext()).download(resultVideos.get(position).getUrl(), "视频下载", "", path);
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri videoUrl = Uri.parse(resultVideos.get(position).getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", videoUrl.toString());
                        it.setDataAndType(videoUrl, "video/mp4");
                        startActivity(it);
                    }
                });
                resultVideoLayout.addView(iv);
            }
        } else {
            resultVideoLayout.setVisibility(View.GONE);
            resultVideoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Releasing the client stops location callbacks from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        }

    /**
     * Only the mapbtn id is handled. A second tap within CommonUtils.isFastDoubleClick's window
     * returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapbtn:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                break;
        }
    }
}
