/*
 * Shows one content item in a WebView plus text fields, and lets the user book it for chosen
 * pupils. onCreate reads content_id and content_type, and loadContent requests the item. When that
 * response arrives, onSuccess keeps its first entry and then runs initViews, bindData and
 * loadOrderedList in that order, because the views need the content and the ordered-list filter
 * needs both content and gson. The button opens RecoverySelectPupilActivity for request 11, and
 * onActivityResult either submits the order or restores the button state. Every request reports
 * back to this activity's onSuccess and onError2, and the DataRequestType tag tells them apart.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.OrderedRecovery;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private TitleLayout titleLayout;
    private WebView webView;
    private TextView titleView;
    private TextView createTimeView;
    private TextView endTimeView;
    private TextView addressView;
    private TextView numberView;
    private TextView summaryView;
    private View submitLayout;
    private Button orderButton;
    /**
     * Taken from the "content_id" extra, with -1 when absent. Only the first load uses it; links
     * inside the page load other ids without changing it.
     */
    private int contentId;

    private UserInfoBean userInfo;
    private List<OrderedRecovery> orderedList;
    private ProgressBar progressBar;
    /**
     * Set to true only when an order succeeds on this screen. The ordered-list response changes
     * the button but not this flag.
     */
    private boolean ordered;
    private String title;
    /**
     * Comma-separated pupil ids returned by the selection screen. They are sent with the order and
     * counted for the displayed number.
     */
    private String pupilIds;
    /**
     * Created lazily in bindData. Parsing the ordered list depends on it, so bindData must run
     * before loadOrderedList.
     */
    private Gson gson;
    /**
     * Null until the first content response. Sharing, order submission and the ordered-list filter
     * all read it.
     */
    private ContentsBean content;
    /**
     * Taken from the "content_type" extra; -1 stops loadContent, so no views get bound.
     */
    private int contentType;

    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_detail);
        contentId = getIntent().getIntExtra("content_id", -1);
        contentType = getIntent().getIntExtra("content_type", -1);
        loadingLayout = findViewById(R.id.loading_layout);
        loadContent(contentId);

    }


    private void loadContent(int contentId) {

        // Without a type nothing is requested, so initViews and bindData never run for this
        // screen.
        if (contentType == -1) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The reply comes back to onSuccess under the GET_HEALTH_TIPS_LIST tag, which binds the
        // views.
        client.subscribe(client.getApiService().getContents(accessToken, contentType, contentId),
                DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST,
                this);
    }

    private void bindData() {

        if (gson == null)
            gson = new Gson();
        // The user info is stored here because onClick uses it for the identity check.
        userInfo = UserInfoHelper.getInstance().getUserInfo();
        title = content.getTitle();
        titleView.setText(title);
        createTimeView.setText(DateUtils.formatDate(content.getStarttime()));

        endTimeView.setText(DateUtils.formatDate(content.getEndtime()));
        String start = content.getStartaddr();
        addressView.setText(start);
        int personNum = content.getPersonnum();
        // Shows the count from the server; a successful order recomputes it in onSuccess.
        numberView.setText(personNum + getResources().getString(R.string.ordered_person));
        String summary = content.getSummary();
        summaryView.setText(summary);

        // start time is in seconds
        int current = (int) (System.currentTimeMillis() / 1000L);
        // Once the start time has passed, the booking area is hidden. For example, with a start of
        // 1000 and a current time of 1001 seconds, it is hidden.
        if (current > content.getStarttime()) {
            submitLayout.setVisibility(View.GONE);
        }
        // The button stays unclickable until the ordered-list response decides whether booking is
        // allowed.
        orderButton.setClickable(false);

    }

    private void initViews() {

        titleLayout = findViewById(R.id.recovery_detail_title_layout);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showShare(RecoveryDetailActivity.this, content.getSummary(), content.getShareUrl(), content.getSummaryImg(), content.getTitle());
            }
        });

        titleLayout.setTitle(getString(R.string.recovery_ordered_detail), TitleLayout.WhichPlace.CENTER);

        titleView = findViewById(R.id.recovery_detail_title_tv);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        createTimeView = findViewById(R.id.recovery_detail_createtime_tv);
        endTimeView = findViewById(R.id.recovery_detail_endtime_tv);
        addressView = findViewById(R.id.recovery_detail_address_tv);
        numberView = findViewById(R.id.recovery_detail_number_tv);
        summaryView = findViewById(R.id.recovery_detail_summary_tv);
        submitLayout = findViewById(R.id.submit_fl);
        orderButton = findViewById(R.id.recovery_detail_order_btn);
        // bindData runs right after this and makes the button unclickable again.
        orderButton.setClickable(true);
        orderButton.setOnClickListener(this);
        orderButton.setSelected(true);
        progressBar = findViewById(R.id.pb);
        webView = findViewById(R.id.recovery_web_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.loadUrl(content.getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links ending in "action" carry the id of another content item
                if (url.endsWith("action")) {
                    // Trace for ".../items/42.action": the last segment is "42.action", splitting
                    // at the dot gives "42", and loadContent(42) runs while the WebView is told
                    // not to navigate. A non-numeric segment leaves navigation to the WebView.
                    String[] urls = url.split("/");
                    String str = urls[urls.length - 1];
                    String[] strings = str.split("\\.");
                    str = strings[0];
                    try {
                        int id = Integer.parseInt(str);
                        // The linked item reuses the current contentType. Its response runs
                        // initViews again, which reloads the page and reattaches the listeners.
                        loadContent(id);
                        return true;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }

                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.recovery_detail_order_btn:
                if (!CommonUtils.isFastDoubleClick()) {

                    // Users whose type is 1 and whose identity is 1 or 2 get a toast and cannot
                    // book.
                    if (userInfo.getType() == 1 && (userInfo.getUseridentity() == 1 || userInfo.getUseridentity() == 2)) {
                        showToast(R.string.identity_no_authority);
                        return;
                    }
                    // When checkRealName returns false, nothing further happens on this tap.
                    boolean hasRealName = UserInfoHelper.getInstance().checkRealName(this);
                    if (hasRealName) {
                        // ordered is true only after an order succeeded here, so a repeat tap just
                        // shows the booked state again.
                        if (ordered) {

                            showToast(getResources().getString(R.string.recovery_have_ordered));
                            orderButton.setText(getResources().getString(R.string.recovery_have_ordered));
                            orderButton.setClickable(false);
                            orderButton.setSelected(false);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            // The button stays disabled while the selection screen is open;
                            // onActivityResult either submits the order or restores the button.
                            orderButton.setClickable(false);
                            selectPupils();
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    private void loadOrderedList() {
        progressBar.setVisibility(View.VISIBLE);
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getMyOrderedList(accessToken),
                DataRequestType.DATA_REQUEST_TYPE_GET_MY_ORDERED_LIST,
                this);
    }

    private void submitOrder() {
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        int id = content.getId();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService()
                        .orderRecovery(accessToken, id, pupilIds),
                DataRequestType.DATA_REQUEST_TYPE_ORDER_RECOVERY,
                this);
    }

    private void selectPupils() {
        // 11 is the request code checked in onActivityResult. The selection screen answers with 10
        // when pupils were confirmed and 12 when it was left without confirming.
        startActivityForResult(new Intent(this, RecoverySelectPupilActivity.class), 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 10) {
            // The string may be empty when no pupil was checked, and the order is still submitted.
            pupilIds = data.getStringExtra("pupils");
            submitOrder();
        } else if (requestCode == 11 && resultCode == 12) {

            // Restores the button from the last ordered-list result: booked if it held any
            // matching entry, bookable otherwise.
            if (orderedList.size() > 0) {
                orderButton.setText(getResources().getString(R.string.recovery_have_ordered));
                orderButton.setClickable(false);
                orderButton.setSelected(false);
                progressBar.setVisibility(View.GONE);
            } else {
                orderButton.setClickable(true);
                orderButton.setText(getResources().getString(R.string.want_ordered));
                orderButton.setSelected(true);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject response) {

        if (DataRequestType.DATA_REQUEST_TYPE_ORDER_RECOVERY == dataRequestType) {

            showToast(getResources().getString(R.string.order_success));
            orderButton.setText(getResources().getString(R.string.recovery_have_ordered));
            orderButton.setSelected(false);
            orderButton.setClickable(false);
            // Example: a personnum of 5 and pupil ids "3,7" give 5 + 2 = 7, which displays as 8
            // after the added one. With empty ids, 5 displays as 6.
            int personnum = content.getPersonnum();
            if (!TextUtils.isEmpty(pupilIds))
                personnum = personnum + pupilIds.split(",").length;
            numberView.setText((personnum + 1) + getResources().getString(R.string.ordered_person));
            ordered = true;
            progressBar.setVisibility(View.GONE);
        } else if (DataRequestType.DATA_REQUEST_TYPE_GET_MY_ORDERED_LIST == dataRequestType) {

            try {
                // The Gson tree is reparsed with org.json, and each entry of the "data" array is
                // mapped with the gson field.
                JSONObject jsonObject = new JSONObject(response.toString());
                orderedList = new ArrayList<>();
                if (jsonObject.has("data")) {

                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        OrderedRecovery ordered = gson.fromJson(jsonObject1.toString(), OrderedRecovery.class);

                        // Only entries for this content with status 1 or 2 count as booked; all
                        // others are skipped.
                        if (ordered.getActivityid() == content.getId() && (ordered.getStatus() == 1 || ordered.getStatus() == 2))
                            orderedList.add(ordered);
                    }

                }

                if (orderedList.size() > 0) {
                    orderButton.setText(getResources().getString(R.string.recovery_have_ordered));
                    orderButton.setClickable(false);
                    orderButton.setSelected(false);
                    progressBar.setVisibility(View.GONE);
                } else {
                    orderButton.setClickable(true);
                    orderButton.setText(getResources().getString(R.string.want_ordered));
                    orderButton.setSelected(true);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getResources().getString(R.string.order_fail));

            }
        } else if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == dataRequestType) {
            loadingLayout.setVisibility(View.GONE);
            // Only the first item is used. If the list is empty, the screen closes when no content
            // was shown yet and otherwise keeps the current item.
            List<?> contents = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("contents"), ContentsBean.class);
            if (contents.isEmpty()) {
                if (content == null)
                    finish();
                return;
            }
            content = (ContentsBean) contents.get(0);
            // initViews must come first because bindData writes to the views it finds.
            // loadOrderedList comes last because its response reads content and gson.
            initViews();
            bindData();
            loadOrderedList();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String message) {

        // Each tag resets only its own part of the UI, and the tags are checked independently.
        if (DataRequestType.DATA_REQUEST_TYPE_ORDER_RECOVERY == dataRequestType) {
            showToast(getResources().getString(R.string.order_fail));
            orderButton.setClickable(true);
            orderButton.setText(getResources().getString(R.string.want_ordered));
            orderButton.setSelected(true);
            progressBar.setVisibility(View.GONE);
        }
        if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == dataRequestType) {
            loadingLayout.setVisibility(View.GONE);
            showToast(getResources().getString(R.string.network_error));
        }
        if (DataRequestType.DATA_REQUEST_TYPE_GET_MY_ORDERED_LIST == dataRequestType) {
            showToast(getResources().getString(R.string.network_error));
            // When the ordered list fails, the button stays disabled until another content
            // response runs loadOrderedList again.
            orderButton.setClickable(false);
            orderButton.setText(getResources().getString(R.string.want_ordered));
            orderButton.setSelected(false);
        }

    }

}
