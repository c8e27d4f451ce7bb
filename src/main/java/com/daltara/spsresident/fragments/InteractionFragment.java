/*
 * Shows a tab of nine feature tiles, a settings icon, a notification icon and a scrolling ticker
 * of recent donations. Tile and settings taps first pass a fast-double-click guard. They then
 * check the permission list read from UserInfoHelper in initViews: if the list holds the tile's
 * code, a toast is shown instead of opening the screen. Each onResume requests donation news with
 * the stored access token, and donateNewsCallback turns up to five entries into display lines for
 * the AutoScrollTextView. onDestroy passes the last request observable to ApiClient.trySubscribe.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CharityActivity;
import com.daltara.spsresident.activitys.LoveDonateActivity;
import com.daltara.spsresident.activitys.LoveSaleActivity;
import com.daltara.spsresident.activitys.MeetingRoomListActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.QuestionListActivity;
import com.daltara.spsresident.activitys.ScoreDonateActivity;
import com.daltara.spsresident.activitys.ScoreMallActivity;
import com.daltara.spsresident.activitys.ScoreRankingActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.SignInListActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.DonateNewsBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.AutoScrollTextView;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = InteractionFragment.class.getSimpleName();

    private View loveDonationLayout;
    private View charitySaleLayout;
    private View charityEventLayout;
    private View pointMallLayout;
    private View pointDonationLayout;
    private View pointRankingLayout;
    private View videoMeetingLayout;
    private View dailyRecordLayout;
    private View gameQaLayout;
    private AutoScrollTextView textSwitcher;
    /**
     * Codes read once in initViews. A code present here blocks the matching feature. The list is
     * not read again on resume, so it reflects the user info at the time the view was created.
     */
    private List<String> permissions;

    /**
     * Display lines for the ticker. They are rebuilt only when a response carries at least one
     * entry, so an empty response keeps the previous lines.
     */
    private ArrayList<String> donateNewsList = new ArrayList<>();
    /**
     * These resource strings are loaded in initViews and spliced into each ticker line. Loading
     * starts in onResume, which runs after onViewCreated, so they are set before any response is
     * handled.
     */
    private String donateToText ;
    private String donateText ;
    private String pointUnitText;

    /**
     * Holds the most recent request so onDestroy can hand it to ApiClient.trySubscribe. Each
     * onResume that finds a token replaces it.
     */
    Observable<Entity<List<DonateNewsBean>>> donateNewsCall;
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interaction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Wires the title bar and tiles and caches the permission list and text pieces. It runs from
     * onViewCreated, so the fields exist before onActivityCreated and onResume use them.
     */
    private void initViews(View view) {
        permissions = UserInfoHelper.getInstance().getStringList();
        TitleLayout mInteractionTitleLayout = view.findViewById(R.id.tl_title);
        mInteractionTitleLayout.setTitle(StringUtils.getString(R.string.tab_micro_interaction), TitleLayout.WhichPlace.CENTER);
        mInteractionTitleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    // Settings is blocked when the list contains this code.
                    if (permissions.contains("20601")) {
                        showToast(InteractionFragment.this.getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(),SettingCenterActivity.class);
                        // Started through the host activity, so the result for request code 10
                        // goes to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent,10);
                    }
                }
            }
        });
        // The notification icon uses only the fast-double-click guard and checks no permission
        // code.
        mInteractionTitleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(),NotifyListActivity.class);
                    startActivity(intent);
                }
            }
        });
        dailyRecordLayout = view.findViewById(R.id.content_daily_record_layout);
        dailyRecordLayout.setOnClickListener(this);
        //游戏问答
        gameQaLayout = view.findViewById(R.id.content_game_qa_layout);
        gameQaLayout.setOnClickListener(this);

        //积分商城
        pointMallLayout = view.findViewById(R.id.content_point_mall_layout);
        pointMallLayout.setOnClickListener(this);
        //积分捐赠
        pointDonationLayout = view.findViewById(R.id.content_point_donation_layout);
        pointDonationLayout.setOnClickListener(this);
        //爱心活动
        charityEventLayout = view.findViewById(R.id.content_charity_event_layout);
        charityEventLayout.setOnClickListener(this);
        //爱心义卖
        charitySaleLayout = view.findViewById(R.id.content_charity_sale_layout);
        charitySaleLayout.setOnClickListener(this);
        //积分排行
        pointRankingLayout = view.findViewById(R.id.content_point_ranking_layout);
        pointRankingLayout.setOnClickListener(this);
        //视频会议
        videoMeetingLayout = view.findViewById(R.id.content_video_meeting_layout);
        videoMeetingLayout.setOnClickListener(this);
        //爱心捐助
        loveDonationLayout = view.findViewById(R.id.content_love_donation_layout);
        loveDonationLayout.setOnClickListener(this);
        // Ticker widget that showDonateNews fills.
        textSwitcher = view.findViewById(R.id.text_switcher);
        donateToText = StringUtils.getString(R.string.interaction_point_donation_to);
        donateText = StringUtils.getString(R.string.interaction_point_donation_donate);
        pointUnitText = StringUtils.getString(R.string.goods_point_unit);
    }

    private void initData(){
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDonateNews();
    }

    /**
     * Called from every onResume. When no access token is stored, no request is made and the
     * ticker keeps what it showed before.
     */
    public void loadDonateNews(){
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            donateNewsCall = ApiClient.getInstance().getApiService().getDonateNews(accessToken);
            ApiClient.getInstance().subscribe(donateNewsCall, DataRequestType.DATA_REQUEST_TYPE_GETDONATENEWS, donateNewsCallback);
        }
    }

    /**
     * Ignores responses of other request types and responses with null or empty data. Errors reach
     * onError2, which leaves the ticker as it is.
     */
    private ResponseCallback<Entity<List<DonateNewsBean>>> donateNewsCallback = new ResponseCallback<Entity<List<DonateNewsBean>>>() {
        @Override
        public void onSuccess(DataRequestType dataRequestType, Entity<List<DonateNewsBean>> responseBody) {
            if(dataRequestType == DataRequestType.DATA_REQUEST_TYPE_GETDONATENEWS){
                if(null != responseBody && null != responseBody.getData() && responseBody.getData().size() > 0){
                    // Old lines are cleared only after the new data is known to be non-empty.
                    if(null != donateNewsList && donateNewsList.size() > 0){
                        donateNewsList.clear();
                    }
                    for(int i = 0 ; i < responseBody.getData().size(); i++){
                        // Only indices 0 to 4 are used, so a response of eight entries gives five
                        // lines; the later entries are iterated but skipped.
                        if(i <= 4){
                            DonateNewsBean item = responseBody.getData().get(i);
                            if(null != item){
                                String name = item.getDonatename();
                                // Donor names are masked to the first character plus two
                                // asterisks, so "Abc" becomes "A**". A missing or empty name
                                // becomes "***".
                                if(StringUtils.isEmpty(name)){
                                    name = "***";
                                }else if(name.length() > 0){
                                    name = name.substring(0,1) + "**";
                                }
                                String revicer = item.getRevicer();
                                // An empty receiver is also shown as "***", but a non-empty
                                // receiver is shown in full.
                                if(StringUtils.isEmpty(revicer)){
                                    revicer = "***";
                                }
                                int score = item.getDonatescore();
                                long time = item.getDonatetime();
                                // Line layout: formatted time, four spaces, masked name, the "to"
                                // text, receiver, the "donate" text, the score digits and the
                                // point unit. For example, a score of 50 ends the line with "50"
                                // followed by the unit.
                                String content = name + donateToText + revicer + donateText ;
                                String donatescore = score+"";
                                String donatetime = "";
                                // Empty when formatting throws, so the line then begins with the
                                // four spaces.
                                donatetime = formatDonateTime(time);
                                donateNewsList.add(donatetime + "    " + content + donatescore + pointUnitText);
                            }
                        }
                    }
                    showDonateNews();
                }
            }
        }

        @Override
        public void onError2(DataRequestType dataRequestType, String message) {

        }
    };
    /**
     * Picks a date-only or time-only string. A donation time below the start-of-today value
     * divided by 1000 gets a date; a time at or after it gets a time of day. Any exception is
     * swallowed and an empty string returned.
     */
    private String formatDonateTime(long time){
        String ret = "";
        try{
            if(time < DateUtils.getZeroHourToday()/1000){
                ret = DateUtils.longDateToStrDate(time);
            }else{
                ret = DateUtils.longDateToStrTime(time);
            }
        }catch(Exception e){

        }
        return ret;
    }
    /**
     * Does nothing when the list is empty, leaving the ticker untouched.
     */
    private void showDonateNews(){
        if(null != donateNewsList && donateNewsList.size() > 0){
            textSwitcher.setTextList(donateNewsList);
            textSwitcher.startAutoScroll();
        }
    }
    /**
     * Every tile follows the same order: the fast-double-click guard, then a permission check
     * where the tile's code (20201 to 20209 in tile order) in the list blocks it with a toast,
     * otherwise the target screen opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_love_donation_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20201")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(LoveDonateActivity.class);
                    }
                }
                break;

            case R.id.content_charity_sale_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20202")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(LoveSaleActivity.class);
                    }
                }
                break;

            case R.id.content_charity_event_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20203")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(CharityActivity.class);
                    }
                }
                break;

            case R.id.content_point_mall_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20204")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(ScoreMallActivity.class);
                    }
                }
                break;
            case R.id.content_point_donation_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20205")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(ScoreDonateActivity.class);
                    }
                }
                break;
            case R.id.content_point_ranking_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20206")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(ScoreRankingActivity.class);
                    }
                }
                break;
            case R.id.content_video_meeting_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20207")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        Intent intent = new Intent(getActivity(),MeetingRoomListActivity.class);
                        // The interaction tab passes loginType 1 here; the work tab passes 2 for
                        // the same screen.
                        intent.putExtra("loginType",1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.content_daily_record_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20208")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        // status 1: not verified, 2: verification pending, 4: verification failed
                        if(UserInfoHelper.getInstance().getUserInfo().getStatus() == 1){
                            ToastUtils.ToastShort(getActivity(), R.string.real_name_authority);
                            // Statuses 1 and 4 show a toast and then open verification; status 2
                            // only shows a toast and opens nothing.
                            openActivity(SunVerifyActivityFromSetting.class);
                        }else if(UserInfoHelper.getInstance().getUserInfo().getStatus() == 2) {
                            ToastUtils.ToastShort(getActivity(), R.string.real_name_auditing);
                        }else if(UserInfoHelper.getInstance().getUserInfo().getStatus() == 4){
                            ToastUtils.ToastShort(getActivity(), R.string.real_name_fail);
                            openActivity(SunVerifyActivityFromSetting.class);
                        } else {
                            openActivity(SignInListActivity.class);
                        }
                    }
                }
                break;
            case R.id.content_game_qa_layout:
                if(!CommonUtils.isFastDoubleClick()) {
                    if (permissions.contains("20209")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    }else {
                        openActivity(QuestionListActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plain launch with no extras and no result expected.
     */
    private void openActivity(Class<?> cls) {
        Intent in = new Intent(getActivity(), cls);
        startActivity(in);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loaded = false;
        // donateNewsCall is still null here if loadDonateNews never found an access token.
        ApiClient.getInstance().trySubscribe(donateNewsCall);
    }
}
