/*
 * Shows one piece of content, a web page with its read and like counts and a comment list, and
 * lets the user like it, comment on it and delete comments. onCreate reads the content type and id
 * from the intent, and loadDetail requests the content and bumps its read count. When the reply
 * arrives, onSuccess takes the first returned item, and bindContent copies its state before
 * initViews builds every view from it. Nothing before that reply touches those views. All requests
 * share this activity as callback and are told apart by their DataRequestType in onSuccess and
 * onError2.
 */
package com.daltara.spsresident.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class CaringDetailActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        CommentAdapter.OnDeleteListener, ResponseCallback<JsonObject> {

    private WebView webView;
    private TitleLayout titleLayout;

    /**
     * 内容bean
     */
    private ContentsBean contentsBean;

    private String title;
    private String url;

    /**
     * Title from the intent, shown in the title bar; the title field holds the content's own
     * heading.
     */
    private String intentTitle;
    /**
     * 评论列表
     */
    private RecyclerView commentList;

    /**
     * 评论输入框
     */
    private EditText commentInput;

    /**
     * 阅读数量
     */
    private TextView readNumsView;
    /**
     * 点赞数量
     */
    private TextView supportNumsView;

    /**
     * 点赞按钮
     */
    private ImageView supportIcon;


    private CommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;

    private List<DCommentsBean> comments;

    private String accessToken;
    /**
     * The index is kept until the delete response arrives, and is -1 when no delete is pending.
     * A second delete started before then is ignored.
     */
    private int deletePosition = -1;


    /**
     * From the "content_id" extra, 0 when absent.
     */
    private int contentId;
    /**
     * 1 means the user already liked this content, which disables the like button.
     */
    private int isLike;
    /**
     * Publisher's user id, passed to CommentAdapter.
     */
    private int contentUserId;

    /**
     * From the "content_type" extra. When it is absent the value is -1, loadDetail sends nothing
     * and the loading view never shows.
     */
    private int contentType;

    /**
     * 加载View
     */
    private View loadingLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caring_detail);
        intentTitle = getIntent().getStringExtra("title");
        contentId = getIntent().getIntExtra("content_id", 0);
        contentType = getIntent().getIntExtra("content_type", -1);
        // Types 4 and 5 hide the separate web title and its divider line.
        if (contentType == 4 || contentType == 5) {
            findViewById(R.id.web_title).setVisibility(View.GONE);
            findViewById(R.id.web_line).setVisibility(View.GONE);

        }
        loadingLayout = findViewById(R.id.loading_layout);
        loadDetail(contentId);

    }

    private void loadDetail(int contentId) {
        // Skips both requests when no type was given.
        if (contentType != -1) {
            // The read count is bumped on every load, including loads started from a link inside
            // the page.
            addReadNum(contentId);
            loadingLayout.setVisibility(View.VISIBLE);
            // Stored for the like, comment and delete requests, which can only start once the
            // content has loaded.
            accessToken = UserInfoHelper.getInstance().getAccessToken();
            ApiClient apiClient = ApiClient.getInstance();
            // The reply comes back as GET_HEALTH_TIPS_LIST and is handled in onSuccess.
            apiClient.subscribe(apiClient.getApiService().getContents(accessToken, contentType, contentId), DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST, this);
        }
    }

    /**
     * 从内容bean获取数据
     */
    private void bindContent() {
        // Must run before initViews, which reads isLike, contentUserId and comments.
        isLike = contentsBean.getIsLike();
        contentUserId = contentsBean.getCuser();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null list from the bean is replaced by an empty one, so the adapter and later
        // additions always have a list to work on.
        comments = contentsBean.getDComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
    }

    private void initViews() {

        TextView titleView = findViewById(R.id.tv_title);
        title = contentsBean.getTitle();
        if (title != null)
            titleView.setText(title);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();

        TextView publisherView = findViewById(R.id.tv_publisher);
        if (!TextUtils.isEmpty(contentsBean.getCusername())) {
            publisherView.setText(contentsBean.getCusername());
        }

        TextView publishTimeView = findViewById(R.id.tv_publish_time);
        // A creation time of 0 or less falls back to the update time.
        if (contentsBean.getCreatetime() > 0) {
            publishTimeView.setText(DateUtils.formatYearMonthDay(contentsBean.getCreatetime()));
        } else {
            publishTimeView.setText(DateUtils.formatYearMonthDay(contentsBean.getUpdatetime()));
        }

        readNumsView = findViewById(R.id.read_nums);
        readNumsView.setText(String.valueOf(contentsBean.getReadnum()));

        supportNumsView = findViewById(R.id.support_nums);
        supportNumsView.setText(String.valueOf(contentsBean.getLikenum()));


        webView = findViewById(R.id.caring_web_content);
        WebSettings settings = webView.getSettings();
        // JavaScript is on for the content page; zoom works by gesture with the on-screen buttons
        // hidden.
        settings.setJavaScriptEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);

        titleLayout = findViewById(R.id.caring_title_layout);
        titleLayout.setTitle(intentTitle, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showShare(CaringDetailActivity.this, contentsBean.getSummary(), contentsBean.getShareUrl(), contentsBean.getSummaryImg(), contentsBean.getTitle());
            }
        });

        url = contentsBean.getUrl();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view is hidden when the page finishes or fails, or when the
                // content request fails.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("CaringDetailActivity", "url:" + url);
                if (url.endsWith("action")) {
                    //从链接最后一段解析出内容id并加载
                    String[] strings = url.split("/");
                    try {
                        int lastId = Integer.parseInt(strings[strings.length - 1].split("\\.")[0]);
                        loadDetail(lastId);
                    } catch (NumberFormatException e) {
                        LogUtils.d("CaringDetailActivity", "no content id in url:" + url);
                    }
                }
                return true;
            }
        });

        commentList = findViewById(R.id.lv_comment_list);

        //添加LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        commentList.setLayoutManager(manager);
        commentList.setHasFixedSize(true);

        commentList.setNestedScrollingEnabled(false);
        findViewById(R.id.tv_no_comment);
        commentList.setEnabled(false);
        // Built on comments, so adding to or removing from that list and calling
        // notifyDataSetChanged updates the screen; the empty view shows when the list has no
        // entries.
        commentAdapter = new CommentAdapter(R.layout.item_caring_comment_list, comments, contentUserId, false);
        View noComment = getLayoutInflater().inflate(R.layout.empty_view, null);
        commentAdapter.setEmptyView(noComment);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnDeleteListener(this);

        commentInput = findViewById(R.id.et_comment);
        commentInput.setOnEditorActionListener(this);
        supportIcon = findViewById(R.id.iv_support);

        supportIcon.setOnClickListener(this);

        // A user who already liked the content cannot like it again.
        if (isLike == 1) {
            supportIcon.setEnabled(false);
        } else {
            supportIcon.setEnabled(true);
        }

        CommonUtils.autoAdjustView((NestedScrollView) findViewById(R.id.nsv));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_support:
                supportContent();
                break;
            default:
                break;
        }
    }


    /**
     * 点赞文章内容
     */
    private void supportContent() {
        // Uses the id of contentsBean, so the like goes to the content currently shown.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().supportContent(accessToken, contentsBean.getId()), DataRequestType.DATA_REQUEST_TYPE_SUPPORT_HEALTH_TIPS, this);
    }

    @Override
    public void onDelete(int position) {
        // Only one delete runs at a time; see deletePosition.
        if (deletePosition != -1) {
            return;
        }
        this.deletePosition = position;
        deleteComment(position);
    }

    private void deleteComment(int position) {
        // Looks up the comment id in the bean's list by the adapter position.
        int commentId = contentsBean.getDComments().get(position).getId();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().deleteComment(accessToken, commentId), DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the unspecified action, value 0, sends; other editor actions are ignored, and
        // returning false keeps the default handling.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            //点击发送键
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            submitComment();
        }
        return false;
    }

    private void submitComment() {
        String content = commentInput.getText().toString().trim();
        // Blank input, including input of spaces only, shows a prompt instead of sending.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.input_comment_content));
        } else {
            ApiClient apiClient = ApiClient.getInstance();
            apiClient.subscribe(apiClient.getApiService().addComment(accessToken, contentsBean.getId(), content), DataRequestType.DATA_REQUEST_TYPE_COMMENT_HEALTH_TIPS, this);
        }
    }

    /**
     * 增加文章阅读数量
     */
    private void addReadNum(int id) {
        // Reads the token itself because loadDetail calls this before it stores the field.
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // Its success reply has no branch in onSuccess, so nothing changes on screen.
        apiClient.subscribe(apiClient.getApiService().addReadNum(accessToken, id), DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        if (DataRequestType.DATA_REQUEST_TYPE_SUPPORT_HEALTH_TIPS == type) {
            ToastUtils.ToastShort(this, getResources().getString(R.string.support_success));
            // The shown count is the loaded likenum plus one; the bean itself is not updated.
            supportNumsView.setText(String.valueOf(contentsBean.getLikenum() + 1));
            supportIcon.setEnabled(false);
        } else if (DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS == type) {
            // Removes the entry recorded in onDelete and clears the pending mark so another delete
            // can start.
            comments.remove(deletePosition);
            deletePosition = -1;
            commentAdapter.notifyDataSetChanged();
            ToastUtils.ToastShort(this, getResources().getString(R.string.delete_success));
        } else if (DataRequestType.DATA_REQUEST_TYPE_COMMENT_HEALTH_TIPS == type) {
            // The comment the server returns is appended, the bean's list is set to it, and the
            // input is cleared.
            DCommentsBean commentsBean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), DCommentsBean.class);
            comments.add(commentsBean);
            contentsBean.setDComments(comments);
            commentAdapter.notifyDataSetChanged();
            commentInput.setText("");
            ToastUtils.ToastShort(this, getResources().getString(R.string.comment_success));

        } else if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == type) {
            // Reads data.contents and uses only the first item; an empty list just hides the
            // loading view and leaves the screen unfilled.
            List<ContentsBean> contents = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("contents"), ContentsBean.class);
            if (contents.isEmpty()) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            contentsBean = contents.get(0);
            bindContent();
            // Runs on every successful content load, so following an "action" link rebuilds all
            // views for the new content.
            initViews();
        }
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        if (DataRequestType.DATA_REQUEST_TYPE_DELETE_COMMENT_HEALTH_TIPS == type) {
            // A failed delete frees the pending mark so the user can try again.
            deletePosition = -1;
        }
        if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == type) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Any error that carries a message shows it, whatever the request.
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }
}
