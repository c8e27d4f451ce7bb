/*
 * Shows one health tip: its web page, publisher, date, read and like counts and comments. It also
 * offers liking, commenting, sharing, deleting and police audit. onCreate reads the intent extras,
 * and loadDetail asks the server for the item. When the list response reaches onSuccess, the first
 * item becomes content, bindContentState copies its fields, and initViews builds every view from
 * them. Every server call in the activity reports to this activity's onSuccess or onError2, which
 * branch on the DataRequestType. The action methods all read content or userToken, so they only
 * work after a load has succeeded.
 */
package com.daltara.spsresident.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CommentAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.DCommentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：健康小贴士详情
 */

public class HealthTipsDetailActivity extends BaseActivity implements View.OnClickListener
        , TextView.OnEditorActionListener, ResponseCallback<JsonObject>, CommentAdapter.OnDeleteListener {

    private WebView webView;
    private TitleLayout titleLayout;
    private InputMethodManager inputMethodManager;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private TextView supportNums, readNums;
    private ImageView supportIcon, titleRightIcon;
    private PopupWindow morePopup;
    /**
     * userToken is set in loadDetail and reused by the delete, like and comment requests;
     * intentTitle is the title-bar text and title is the item's own title.
     */
    private String userToken, intentTitle, title;
    /**
     * state follows the status codes noted below (2, 3, 4); isLike equal to 1 disables the like
     * icon; contentType -1 means no type was passed, and then nothing is loaded.
     */
    private int currentUid, publisherUid, state, isLike, contentType, contentId;
    private View loadingLayout;

    private List<DCommentsBean> comments;
    //被删除评论的位置，无待删除时为-1
    private int commentPosition = -1;
    //是否为民警审核
    private boolean policeVerify;
    private ContentsBean content;
    //文档状态status 2待审核 4已发布 3未通过
    private int contentStatus;
    private EditText commentInput;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caring_detail);

        // Compared with publisherUid to decide whether the title bar offers the owner's menu or
        // plain sharing.
        currentUid = UserInfoHelper.getInstance().getUserInfo().getUid();
        intentTitle = getIntent().getStringExtra("title");
        contentId = getIntent().getIntExtra("content_id", 0);
        contentStatus = getIntent().getIntExtra("content_status", 0);
        policeVerify = getIntent().getBooleanExtra("policeVerify", false);
        // The -1 default makes loadDetail return at once, so a screen opened without a type stays
        // empty and sends no request.
        contentType = getIntent().getIntExtra("content_type", -1);

        loadingLayout = findViewById(R.id.loading_layout);
        loadDetail(contentId);
    }

    private void loadDetail(int contentId) {
        if (-1 == contentType) return;
        // Uses the status from the intent, so for a page reached through a link the read count
        // follows the first item's status.
        addReadNums(contentId, contentStatus);
        //显示 loading 布局
        loadingLayout.setVisibility(View.VISIBLE);
        //根据id从服务器获取内容
        userToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The request returns a list for this type and id. onSuccess uses only its first
        // item.
        client.subscribe(client.getApiService().getContents(userToken, contentType, contentId),
                DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST, this);
    }

    /**
     * Must run after content is set and before initViews. It also creates inputMethodManager for
     * onEditorAction and makes sure comments is a list the adapter can share and onSuccess can add
     * to.
     */
    private void bindContentState() {
        publisherUid = content.getCuser();
        state = content.getState();
        isLike = content.getIsLike();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        comments = content.getDComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
    }

    private void initViews() {
        //标题
        TextView tvTitle = findViewById(R.id.tv_title);
        title = content.getTitle();
        if (title != null) {
            tvTitle.setText(title);
        }
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.requestFocus();

        //发布人
        TextView tvPublisher = findViewById(R.id.tv_publisher);
        if (!TextUtils.isEmpty(content.getCusername()))
            tvPublisher.setText(content.getCusername());

        //发布时间
        TextView tvPublishTime = findViewById(R.id.tv_publish_time);
        // A createtime of 0 or less falls back to updatetime for the shown date.
        if (content.getCreatetime() > 0) {
            tvPublishTime.setText(DateUtils.formatYearMonthDay(content.getCreatetime()));
        } else {
            tvPublishTime.setText(DateUtils.formatYearMonthDay(content.getUpdatetime()));
        }
        //浏览数
        readNums = findViewById(R.id.read_nums);
        // Shows the count as loaded; the response to addReadNums does not update this text.
        readNums.setText(String.valueOf(content.getReadnum()));
        //点赞数
        supportNums = findViewById(R.id.support_nums);
        supportNums.setText(String.valueOf(content.getLikenum()));
        //内容详情
        webView = findViewById(R.id.caring_web_content);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the imagelistener interface added below.
        settings.setJavaScriptEnabled(true);
        //设置页面文字大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //缓存
        settings.setAppCacheEnabled(false);
        //自适应屏幕大小
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this fits the page's width to the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 允许文件的权限
        settings.setAllowFileAccess(true);

        // js通信接口
        webView.addJavascriptInterface(new JsImageListener(this), "imagelistener");
        //设置相关监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                OriDialog dialog = new OriDialog(HealthTipsDetailActivity.this,
                        null, "确认下载吗？",
                        "确定",
                        "取消");
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // The local path is the video cache directory plus "video" and the URL's
                        // file name. If that file already exists, only a toast is shown and
                        // nothing is downloaded again.
                        String fileName = "video" + FileUtils.getFileName(url);
                        String localUrl = FileUtils.getVideoCacheDir(HealthTipsDetailActivity.this) + fileName;
                        File file = new File(localUrl);
                        if (file.exists()) {
                            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                                    getResources().getString(R.string.is_exists));
                        } else {
                            DownloadTools.getInstance(HealthTipsDetailActivity.this)
                                    .download(url, "下载", "", localUrl);
                        }
                    }
                });
                dialog.show();
            }
        });

        titleLayout = findViewById(R.id.caring_title_layout);
        titleRightIcon = titleLayout.findViewById(R.id.image_title_right);
        // The title bar shows the caller's title; the item's own title goes in tv_title above.
        titleLayout.setTitle(intentTitle, TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //如果不是民警审核
        if (!policeVerify) {
            // With policeVerify set, no right icon is added. Otherwise the publisher gets the more
            // menu and everyone else gets a share icon.
            if (currentUid == publisherUid) {
                titleLayout.setIcon(R.drawable.health_tips_more_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopup();
                    }
                });
            } else {
                titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only published items (state 4) can be shared. The first comma-separated
                        // summary image is the share picture, so "a.jpg,b.jpg" gives "a.jpg", and
                        // an empty value gives "".
                        if (state == 4) {
                            String picUrl = content.getSummaryImg();
                            String url = "";
                            if (!TextUtils.isEmpty(picUrl)) {
                                String[] split = picUrl.split(",");
                                if (split.length > 0) {
                                    url = split[0];
                                }
                            }
                            CommonUtils.showShare(HealthTipsDetailActivity.this,
                                    content.getSummary(), content.getShareUrl(), url, content.getTitle());
                        } else {
                            showToast(R.string.could_not_share);
                        }
                    }
                });
            }
        }

        // The client is set on the next statement, so its onPageFinished or onReceivedError is
        // what hides the loading layout.
        webView.loadUrl(content.getUrl());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadingLayout.setVisibility(View.GONE);
            }

            // Returns true for every URL, so the WebView never navigates by itself. A URL ending
            // in "action" is read as a link to another item: ".../123.action" gives the last
            // segment "123.action", then "123", then loadDetail(123). A non-numeric id is only
            // logged, and other URLs do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断url是否为js调用的h5页面
                if (url.endsWith("action")) {
                    //解析url的id,并调用刷新当前页面方法
                    String[] strings = url.split("/");
                    //strings[strings.length-1]:id.action
                    try {
                        int nextPageId = Integer.parseInt(strings[strings.length - 1].split("\\.")[0]);
                        //调用下一页
                        loadDetail(nextPageId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        commentList = findViewById(R.id.lv_comment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        findViewById(R.id.tv_no_comment);

        commentList.setEnabled(false);

        // The adapter shares the comments list itself. The add and remove calls in
        // onSuccess change what it shows, followed by notifyDataSetChanged.
        commentAdapter = new CommentAdapter(R.layout.item_caring_comment_list, comments, publisherUid, policeVerify);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        commentAdapter.setEmptyView(emptyView);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnDeleteListener(this);

        commentInput = findViewById(R.id.et_comment);
        commentInput.setOnEditorActionListener(this);
        //点赞
        supportIcon = findViewById(R.id.iv_support);
        supportIcon.setOnClickListener(this);
        // Liking is allowed only for a published item that this user has not liked yet (isLike !=
        // 1).
        if (isLike != 1 && state == 4) {
            supportIcon.setEnabled(true);
        } else {
            supportIcon.setEnabled(false);
        }
        //审核按钮
        findViewById(R.id.tv_no_pass).setOnClickListener(this);
        // Both audit buttons are always wired, but their bar is only shown by the state check
        // below.
        findViewById(R.id.tv_pass).setOnClickListener(this);

        View inputView = findViewById(R.id.input_view);
        View policeVerifyLL = findViewById(R.id.police_verify_ll);
        //文档状态status 2待审核 4已发布 3未通过
        if (state == 4) {
            inputView.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.GONE);
            if (policeVerify) {
                policeVerifyLL.setVisibility(View.VISIBLE);
            }
        }
        CommonUtils.autoAdjustView((NestedScrollView) findViewById(R.id.nsv));
    }

    /**
     * 分享和删除popup
     */
    private void showMorePopup() {
        View popupView = View.inflate(this, R.layout.health_tips_more, null);
        View share = popupView.findViewById(R.id.health_tips_share);
        View delete = popupView.findViewById(R.id.health_tips_delete);
        View line = popupView.findViewById(R.id.line);
        // The popup is only opened from the publisher's more icon, so in that path this check
        // passes and the delete entry and its divider are shown.
        if (currentUid == publisherUid) {
            delete.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // The last argument makes the popup focusable; with outside touch enabled, a tap outside
        // closes it.
        morePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOutsideTouchable(true);
        morePopup.setTouchable(true);
        morePopup.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
        // Anchored below the right title icon, shifted 30 px right and 30 px down.
        morePopup.showAsDropDown(titleRightIcon, 30, 30);

        // Both entries go to onClick, whose share and delete cases close the popup.
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the like icon, both audit buttons and both popup entries by view id.
        switch (v.getId()) {
            case R.id.iv_support://点赞
                supportHealthTips();
                break;
            case R.id.tv_no_pass://审核不通过
                // The double-tap guard keeps one audit request per press. The loading dialog it
                // shows is closed in the audit success branch or in onError2.
                if (!CommonUtils.isFastDoubleClick()) {
                    showLoadingDialog(R.string.submitting);
                    // Status 3 marks the item as not passed; the pass button below sends 4.
                    auditHealthTips(3);
                }
                break;
            case R.id.tv_pass://审核通过
                if (!CommonUtils.isFastDoubleClick()) {
                    showLoadingDialog(R.string.submitting);
                    auditHealthTips(4);
                }
                break;
            case R.id.health_tips_share://分享
                if (state == 4) {
                    String picUrl = content.getSummaryImg();
                    String url = "";
                    if (!TextUtils.isEmpty(picUrl)) {
                        String[] split = picUrl.split(",");
                        if (split.length > 0) {
                            url = split[0];
                        }
                    }
                    CommonUtils.showShare(HealthTipsDetailActivity.this,
                            content.getSummary(), content.getShareUrl(), url, content.getTitle());
                } else {
                    ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                            getResources().getString(R.string.could_not_share));
                }
                // The popup closes whether or not sharing was allowed.
                morePopup.dismiss();
                break;
            case R.id.health_tips_delete://删除
                // Deleting needs the confirm dialog first. deleteHealthTips then sends the
                // request, and its success closes this screen.
                if (currentUid == publisherUid) {
                    OriDialog mDialog = new OriDialog(HealthTipsDetailActivity.this, null,
                            getString(R.string.confirm_delete),
                            getString(R.string.dialog_confirm),
                            getString(R.string.dialog_cancel));
                    mDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                        @Override
                        public void onClickEnter() {
                            deleteHealthTips();
                        }
                    });
                    mDialog.hideTitle();
                    mDialog.show();
                    morePopup.dismiss();
                } else {
                    ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                            getResources().getString(R.string.could_not_delete));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 增加阅读数
     */
    private void addReadNums(int contentId, int status) {
        //文档状态status 2待审核 4已发布 3未通过
        if (status == 4) {
            // The response arrives as DATA_REQUEST_TYPE_ADD_READ_NUMS, which onSuccess has no
            // branch for, so only errors are ever shown.
            String token = UserInfoHelper.getInstance().getAccessToken();
            ApiClient client = ApiClient.getInstance();
            client.subscribe(client.getApiService().addReadNum(token, contentId),
                    DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, this);
        }
    }

    /**
     * 审核
     *
     * @param status 审核是否通过   2待审核 4通过 3未通过
     */
    private void auditHealthTips(int status) {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // Sends the id of the loaded item, not the contentId from the intent.
        client.subscribe(client.getApiService().auditHealthTips(token, content.getId(), status),
                DataRequestType.DATA_REQUEST_TYPE_AUDIT_HEALTH_TIPS, this);
    }

    /**
     * 删除健康小贴士
     */
    private void deleteHealthTips() {
        ApiClient client = ApiClient.getInstance();
        // Uses the token saved in loadDetail, as do the like and comment requests.
        client.subscribe(client.getApiService().deleteHealthTips(userToken, content.getId()),
                DataRequestType.DATA_REQUEST_TYPE_DELETE_HEALTH_TIPS, this);
    }

    /**
     * 点赞
     */
    private void supportHealthTips() {
        ApiClient client = ApiClient.getInstance();
        // On success, onSuccess raises the shown count by one and disables the icon.
        client.subscribe(client.getApiService().supportContent(userToken, content.getId()),
                DataRequestType.DATA_REQUEST_TYPE_SUPPORT_HEALTH_TIPS, this);
    }

    @Override
    public void onDelete(int position) {
        // The position is kept so the success handler removes the same item. A second delete
        // started before then is ignored.
        if (commentPosition != -1) {
            return;
        }
        commentPosition = position;
        deleteComment(position);
    }

    /**
     * 删除评论
     */
    private void deleteComment(int position) {
        // The comment id is read from content's comment list at the adapter position. onSuccess
        // later removes that same position from the shared list.
        int id = content.getDComments().get(position).getId();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().deleteComment(userToken, id),
                DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is what the editor reports for the Enter key. The keyboard is hidden before the
        // comment is sent, and returning false leaves the key's default handling in place.
        if (actionId == EditorInfo.IME_NULL) {//按下了回车键
            //强制隐藏Android输入法
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            submitComment();
        }
        return false;
    }

    /**
     * 提交评论内容
     */
    private void submitComment() {
        // Trimming makes a comment of only spaces count as empty, so it gets the prompt toast
        // instead of a request.
        String comment = commentInput.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            //提交数据
            ApiClient client = ApiClient.getInstance();
            client.subscribe(client.getApiService().addComment(userToken, content.getId(), comment),
                    DataRequestType.DATA_REQUEST_TYPE_COMMENT_HEALTH_TIPS, this);
        } else {
            ToastUtils.ToastShort(this, getResources().getString(R.string.input_comment_content));
        }
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Likes: the shown count is the loaded likenum plus one, because content itself is not
        // changed; disabling the icon stops a second like.
        if (DataRequestType.DATA_REQUEST_TYPE_SUPPORT_HEALTH_TIPS == type) {//点赞
            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                    getResources().getString(R.string.support_success));
            supportNums.setText(String.valueOf(content.getLikenum() + 1));
            supportIcon.setEnabled(false);
        } else if (DataRequestType.DATA_REQUEST_TYPE_COMMENT_HEALTH_TIPS == type) {//评论
            // The server returns the new comment under "data". It is appended to the list the
            // adapter shares and written back into content.
            DCommentsBean dCommentsBean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), DCommentsBean.class);
            comments.add(dCommentsBean);
            content.setDComments(comments);
            commentAdapter.notifyDataSetChanged();
            // Clearing the input only after success keeps the text if the request fails.
            commentInput.setText("");
            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                    getResources().getString(R.string.comment_success));
        } else if (DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS == type) {//删除评论
            // Removes the index saved in onDelete.
            comments.remove(commentPosition);
            // Resetting to -1 lets the next onDelete go ahead.
            commentPosition = -1;
            commentAdapter.notifyDataSetChanged();
            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                    getResources().getString(R.string.delete_success));
        } else if (DataRequestType.DATA_REQUEST_TYPE_DELETE_HEALTH_TIPS == type) {//删除健康小贴士
            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                    getResources().getString(R.string.delete_success));
            // After the whole item is deleted, the screen closes.
            finish();
        } else if (DataRequestType.DATA_REQUEST_TYPE_AUDIT_HEALTH_TIPS == type) {//民警审核
            dismissLoadingDialog();
            ToastUtils.ToastShort(HealthTipsDetailActivity.this,
                    getResources().getString(R.string.audit_success));
            // Returns RESULT_OK to the screen that opened this one before closing.
            setResult(RESULT_OK);
            finish();
        } else if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == type) {//内容列表
            // Reads data.contents. A null or empty list only hides the loading layout and leaves
            // content as it was, which is null on the first load.
            List<ContentsBean> contentLists = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("contents"), ContentsBean.class);
            if (contentLists == null || contentLists.isEmpty()) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            //取到首个内容item数据
            content = contentLists.get(0);
            //跟状态绑定
            bindContentState();
            //初始化界面
            initViews();
        }
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        // Dismissing the loading dialog covers a failed audit, the only request that shows it; for
        // other types this does nothing visible.
        dismissLoadingDialog();
        if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == type) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS == type) {
            // Clearing the pending position lets the user try the delete again.
            commentPosition = -1;
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * js通信接口
     */
    public class JsImageListener {
        /**
         * The activity itself, used to build the intent for the image viewer.
         */
        private Context context;

        public JsImageListener(Context context) {
            this.context = context;
        }

        /**
         * @param img 点击的图片的链接
         */
        @JavascriptInterface
        public void openImage(String img) {
            // A tapped image opens AuditImagesActivity as a one-item list at position 0, and an
            // empty link is ignored.
            if (!TextUtils.isEmpty(img)) {
                List<String> imgList = new ArrayList<>();
                imgList.add(img);
                Intent intent = new Intent(context, AuditImagesActivity.class);
                // The ArrayList is passed as a Serializable extra under the key the viewer reads.
                intent.putExtra("arraylist_urls", (Serializable) imgList);
                intent.putExtra("photo_position", 0);
                startActivity(intent);
            }
        }
    }
}
