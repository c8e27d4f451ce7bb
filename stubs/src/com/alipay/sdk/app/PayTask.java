// Stand-in for the Alipay SDK's PayTask (billing). A payment stand-in answers unpaid: there is no payment service to
// take the money, so pay() completes no payment and returns the SDK's result string with a failure status
// ("resultStatus={4000};memo={...};result={}"), telling in memo why (no order information, or no payment service).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String STATUS_PAY_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /** Must be called off the main thread, like the SDK's. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String memo;
        if (orderInfo == null || orderInfo.trim().length() == 0) {
            memo = "订单信息为空";
        } else {
            memo = "支付服务不可用，订单未支付";
        }
        return "resultStatus={" + STATUS_PAY_FAILED + "};memo={" + memo + "};result={}";
    }
}
