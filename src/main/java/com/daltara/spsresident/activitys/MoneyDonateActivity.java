/*
 * Donation page: shows the donor's name, lets the user pick a payment method and an amount, and
 * pays through Alipay. The amount comes from two radio groups of preset values or from free text,
 * capped at maxAmount, and lives in selectedAmount, which the text watcher and onCheckedChanged
 * both write. Paying requests an order from the server with the amount in cents. donateCallback
 * passes the returned order string to startAlipay, which runs the SDK on a worker thread and posts
 * the raw result to payHandler, which shows a success or failure dialog on the UI thread. A global
 * layout listener scrolls the root view so the keyboard does not hide the amount field.
 */
package com.daltara.spsresident.activitys;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.alipay.PayResult;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

/**
 * @Title: MoneyDonateActivity
 * @Description: 爱心捐赠-捐款页
 */
public class MoneyDonateActivity extends BaseActivity implements View.OnClickListener,
                                                          RadioGroup.OnCheckedChangeListener {

    private static final String TAG = MoneyDonateActivity.class.getSimpleName();
    /**
     * These codes are also sent to the server as the payment type in getPayOrder.
     */
    private static final int ALIPAY = 1;
    private static final int WECHATPAY = 2;

    /**
     * 支付宝支付业务结果
     */
    private static final int SDK_PAY_FLAG = 1;

    private TitleLayout titleLayout;

    // 捐款人
    private TextView donorNameView;

    // 捐款方式
    private RadioGroup payWayGroup;
    /**
     * Stays ALIPAY until the pay-way group reports a different checked button.
     */
    private int payWay = ALIPAY;

    // 捐款数额
    private Boolean isUpdatingAmount = false;
    /**
     * Group 1 holds the 10/25/50 presets and group 2 holds 100/500/1000. Checking one clears the
     * other, so together they behave as a single choice.
     */
    private RadioGroup amountGroup1;
    private RadioGroup amountGroup2;
    private EditText customAmountInput;
    private Button payButton;
    /**
     * Upper bound enforced both while typing and again when the pay button is tapped.
     */
    private int maxAmount = 3000;
    /**
     * Initial value 10, written into the input at startup. On pay it must be above 0 and at most
     * maxAmount.
     */
    private float selectedAmount = 10f;

    // 提交支付订单
    Observable<JsonObject> orderSubscription;
    /**
     * Reads "data" as the order string and hands it to Alipay. Parse failures are logged and the
     * user is told that no order info was received.
     */
    ResponseCallback<JsonObject> donateCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType requestType, JsonObject response) {
            // A null response produces no toast and no payment.
            if (response != null) {
                try {
                    String orderInfo = response.get("data").getAsString();
                    startAlipay(orderInfo);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    showToast(R.string.ali_pay_no_order_info);
                }
            }
        }

        @Override
        public void onError2(DataRequestType requestType, String errMsg) {
            showToast(R.string.ali_pay_no_order_info);
        }
    };

    /**
     * Created on the main thread, so results posted from the payment thread are handled where
     * dialogs may be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK result string; only its status is compared.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success dialog has no title and no cancel button; confirming closes the
                        // donation page.
                        OriDialog dialog = new OriDialog(MoneyDonateActivity.this,
                                null,
                                getString(R.string.money_donate_pay_success),
                                getString(R.string.dialog_confirm),
                                getString(R.string.dialog_cancel));
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                MoneyDonateActivity.this.finish();
                            }
                        });
                        dialog.hideTitle();
                        dialog.hideCancel();
                        dialog.show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        OriDialog dialog = new OriDialog(MoneyDonateActivity.this,
                                null,
                                getString(R.string.money_donate_pay_fail),
                                getString(R.string.dialog_confirm),
                                getString(R.string.dialog_cancel));
                        // Failure dialog keeps its cancel button; only the confirm action finishes
                        // the activity.
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                MoneyDonateActivity.this.finish();
                            }
                        });
                        dialog.hideTitle();
                        dialog.show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    // 键盘遮挡输入框处理
    private int scrollOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_donate);

        // title
        titleLayout = findViewById(R.id.money_donate_title);
        titleLayout.setTitle(getString(R.string.interaction_love_donate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyDonateActivity.this.finish();
            }
        });

        // 捐款人信息
        donorNameView = this.findViewById(R.id.donate_from_name);
        String donorName = UserInfoHelper.getInstance().getUserInfo().getName();
        donorNameView.setText(donorName);

        // 捐款方式
        payWayGroup = this.findViewById(R.id.pay_way_rg);
        payWayGroup.setOnCheckedChangeListener(this);

        // 捐款数额
        amountGroup1 = this.findViewById(R.id.amount_rg_1);
        amountGroup2 = this.findViewById(R.id.amount_rg_2);
        amountGroup1.setOnCheckedChangeListener(this);
        amountGroup2.setOnCheckedChangeListener(this);
        customAmountInput = this.findViewById(R.id.any_amount_et);
        // The watcher is added after this setText, so the initial "10.0" does not run it.
        customAmountInput.setText(String.valueOf(selectedAmount));
        customAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared input sets the amount to 0, which the pay button then rejects.
                if (s == null || s.toString().equals(""))
                    MoneyDonateActivity.this.selectedAmount = 0f;
                else {
                    float amount = 0f;
                    try {
                        // Text that does not parse, such as a lone ".", sets the amount to 0 and
                        // empties the field. That setText runs the watcher again with empty text,
                        // which keeps 0.
                        amount = Float.valueOf(s.toString());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                        MoneyDonateActivity.this.selectedAmount = 0f;
                        MoneyDonateActivity.this.customAmountInput.setText("");
                        return;
                    }
                    // Over the cap, the field is replaced with the money_donate_max text without
                    // setting selectedAmount here. The re-entrant watcher call on that new text
                    // sets it if it parses.
                    if (amount > MoneyDonateActivity.this.maxAmount) {
                        MoneyDonateActivity.this.showToast(R.string.money_donate_amount_over_limit);
                        MoneyDonateActivity.this.customAmountInput.setText(getResources()
                                .getString(R.string.money_donate_max));
                    } else {
                        // 手动输入数字恰好为快捷数额时的UI表现
                        if (amount == 10f || amount == 25f || amount == 50f
                                || amount == 100f || amount == 500f || amount == 1000f) {

                        } else {
                            // A typed value that is not a preset unchecks both groups. clearCheck
                            // reports checkedId -1, which onCheckedChanged ignores.
                            if (MoneyDonateActivity.this.amountGroup1 != null) {
                                MoneyDonateActivity.this.amountGroup1.clearCheck();
                            }
                            if (MoneyDonateActivity.this.amountGroup2 != null) {
                                MoneyDonateActivity.this.amountGroup2.clearCheck();
                            }
                        }

                        // Reached only for values from 0 to maxAmount; this is the value the pay
                        // button uses.
                        MoneyDonateActivity.this.selectedAmount = amount;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 发起支付
        payButton = this.findViewById(R.id.post_pay_btn);
        payButton.setOnClickListener(this);

        bindKeyboardScroll(findViewById(R.id.root_view), customAmountInput);
    }

    /**
     * Shared by all three radio groups. For the pay-way group, any checked id other than alipay_rb
     * means WeChat.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group != null && group == payWayGroup) {
            if (checkedId > -1) {
                if (checkedId == R.id.alipay_rb) {
                    payWay = ALIPAY;
                } else {
                    payWay = WECHATPAY;
                }
            }
        }

        // Skips the -1 produced by clearCheck and calls made while this method is already updating
        // the amount. The pay-way group passes this check but matches neither amount group below.
        if (group == null || checkedId <= -1 || isUpdatingAmount == true)
            return;

        if (group == amountGroup1) {
            // The flag is set before clearing the other group so that callback returns early. The
            // following setText runs the text watcher. Example: tapping amount_25 clears group 2,
            // sets 25, and writes "25.0"; the watcher parses 25, sees a preset, keeps the check,
            // and sets 25 again.
            isUpdatingAmount = true;
            amountGroup2.clearCheck();
            switch (checkedId) {
                case R.id.amount_10:
                    selectedAmount = 10f;
                    break;
                case R.id.amount_25:
                    selectedAmount = 25f;
                    break;
                case R.id.amount_50:
                    selectedAmount = 50f;
                    break;
                // An unknown id leaves the previous amount in place, but it is still written back
                // to the input.
                default:
                    break;
            }
            customAmountInput.setText(String.valueOf(selectedAmount));
            isUpdatingAmount = false;
        } else if (group == amountGroup2) {
            isUpdatingAmount = true;
            amountGroup1.clearCheck();
            switch (checkedId) {
                case R.id.amount_100:
                    selectedAmount = 100f;
                    break;
                case R.id.amount_500:
                    selectedAmount = 500f;
                    break;
                case R.id.amount_1000:
                    selectedAmount = 1000f;
                    break;
                default:
                    break;
            }
            customAmountInput.setText(String.valueOf(selectedAmount));
            isUpdatingAmount = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_pay_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Rechecks the limits here because the typed value may not have been corrected
                    // yet, for example an empty field leaves 0.
                    if (selectedAmount <= 0f) {
                        showToast(R.string.money_donate_amount_less_limit);
                        return;
                    } else if (selectedAmount > maxAmount) {
                        showToast(R.string.money_donate_amount_over_limit);
                        return;
                    }
                    if (payWay == ALIPAY) {
                        requestPayOrder();
                    } else {
                        wechatPay();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing, with no message, when there is no non-blank access token.
     */
    private void requestPayOrder() {
        // 从UserInfoHelper 判断是否已登录
        String token = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            // 请求服务器返回支付参数
            float totalAmountCents = selectedAmount * 100;
            if (Math.round(totalAmountCents) <= 0) {
                showToast(R.string.money_donate_amount_less_limit);
                return;
            }
            // Kept in a field so onDestroy can hand the same Observable to trySubscribe; it is
            // null if no order was requested.
            orderSubscription = ApiClient.getInstance().getApiService().
                    getPayOrder(UserInfoHelper.getInstance().getAccessToken(), Math.round(totalAmountCents), payWay);
            ApiClient.getInstance().subscribe(orderSubscription, DataRequestType.DATA_REQUEST_TYPE_ALIPAY_ORDER, donateCallback);
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void startAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string is wrapped in an SDK_PAY_FLAG message and sent to payHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MoneyDonateActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Choosing WeChat only shows a toast; no order is requested.
     */
    private void wechatPay() {
        showToast(R.string.wechat_pay_is_building);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().trySubscribe(orderSubscription);
    }

    // 键盘遮挡输入框处理
    private void bindKeyboardScroll(final View rootView, final View inputView) {
        // On each layout pass, a gap of more than 150 px between the root height and the visible
        // frame bottom counts as the keyboard being open. The gap from the input's bottom to the
        // visible bottom is added to scrollOffset, because the measured location already includes
        // the previous scroll. Example: visible bottom 1100 and input bottom 1250 scroll to 150;
        // on the next pass the input bottom is 1100, the offset is 0, and the scroll stays at 150.
        // A closed keyboard resets the scroll to 0.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        rootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rootView.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;

                        if (heightDifference > 150) {
                            int offset = 0;
                            int[] location = new int[2];
                            inputView.getLocationInWindow(location);
                            offset = location[1] + inputView.getHeight() - r.bottom;
                            scrollOffset += offset;
                        } else {
                            scrollOffset = 0;
                        }

                        rootView.scrollTo(0, scrollOffset);
                    }

                });
    }

}
