/*
 * Entry screen for the points settlement self-test. On creation it binds the title bar and the
 * handle button, then shows a dialog with the application rules. The rules note that this tool
 * only computes a self-test score. The right title icon opens the rules web page, and the handle
 * button starts the test screen only after the real-name check in UserInfoHelper passes.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.PromptingDialog;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 积分入户首页
 */

public class SettlePointsEntryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_points_entry);
        initTitleBar();
        // The rules dialog appears on every creation of this screen, including recreation after a
        // configuration change.
        showRulesDialog();
    }

    private void showRulesDialog() {
        PromptingDialog promptingDialog = new PromptingDialog(this, null);
        promptingDialog.setContent(
                "自10月1日起，积分入户正式实施，现有两种途径可申请积分入户；\n" +
                        "一、网上申请：\n" +
                        "　　申请人应按照《武汉市积分入户指标认定细则》，准备相关材料后，关注“武汉公安”微信公众号登录“武汉市积分入户信息平台”，通过手机号码登记、身份信息登记和设置密码可快速完成注册认证，系统后台自动比对申请人是否符合积分入户4个基本条件，完成后即可进入申请页面，按模板上传材料影印件，即可完成申请。\n" +
                        "　　相关部门完成审核并赋分，经系统自动汇总后，申请人可在武汉市积分入户信息管理平台查看排名公示结果。\n" +
                        "二、窗口申请：\n" +
                        "　　准备好相关材料，前往各区政务服务中心积分入户公安窗口，领取并填写《武汉市积分入户申请表》，将该表和申请材料原件提交窗口工作人员现场完成初审并将申请信息录入系统，开具《武汉市积分入户受理登记回执单》，将申请材料推送各相关部门审核。\n" +
                        "　　申请人获得入户指标后，会收到短信提示，可办理积分入户人员应在每年12月31日前到受理窗口领取《准予迁入证明》。在窗口申请的，请携带申请回执单及原材料复印件到区政务服务中心积分入户公安窗口领取《准予迁入证明》。\n" +
                        "　积分人员可否同时办理亲属随迁人员落户？公安户政部门相关负责人解释，达到规定分值的申请人员只能办理本人武汉市常住户口。需为亲属办理随迁人员落户的，须按现行的亲属投靠条件规定，另行申请办理。\n"
        );
        // The tip under the rules says the app only computes a self-test score and points to the
        // two application routes described above.
        promptingDialog.setTips("提示：本系统仅用于积分入户分数自测，如需申请积分入户请使用以上两种途径。");
        promptingDialog.show();
    }

    private void initTitleBar() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle_points), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettlePointsEntryActivity.this, SettleAddressAndReadingActivity.class);
                // Same rules page as the ranking screen's help icon.
                intent.putExtra("settle_url", ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_handle).setOnClickListener(this);
        // Starts the dot indicator in its selected state.
        findViewById(R.id.dot_view).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // checkRealName receives this activity, and its boolean result gates the test; when it
        // returns false, nothing else happens here.
        boolean isCertify = UserInfoHelper.getInstance().checkRealName(this);
        if (isCertify) {
            // Request code 666 identifies this launch when a result comes back.
            startActivityForResult(new Intent(this, SettlePointsTestActivity.class), 666);
        }
    }
}
