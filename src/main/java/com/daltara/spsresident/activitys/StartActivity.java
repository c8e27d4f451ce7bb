/*
 * Splash screen: a blank view fades from half to full opacity over 3 s, then GuideActivity is
 * opened and the splash is finished. As a session ResponseCallback, a successful response stores
 * the user info, verify info, forbidden module list, token, community, sub-account and map
 * settings, then goes to the main screen. Null data or an error goes to LoginActivity instead.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;

public class StartActivity extends BaseActivity implements ResponseCallback<Entity<Session>> {
    private View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashView = new View(this);
        setContentView(splashView);
        /**
         * 启动阶段设置
         */
        startSplash();
    }

    /**
     * 开始启动
     */
    protected void startSplash() {

        startSplashAnimation();
    }

    /**
     * 设置启动图动画
     */
    private void startSplashAnimation() {

        // Alpha runs from 0.5 to 1.0 over 3000 ms, and onAnimationEnd then triggers navigation.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(3000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotoGuide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        splashView.startAnimation(animation);
    }

    @Override
    public void onSuccess(DataRequestType type, Entity<Session> data) {
        if (data != null) {
            Session session = data.getData();
            UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();

            userInfoHelper.saveUserInfo(session.getUserinfo());
            userInfoHelper.setVerifyInfo(session.getVerifyInfo());
            userInfoHelper.setStringList(session.getForbidMds());
            userInfoHelper.setAccessToken(session.getAtoken());
            userInfoHelper.saveCommunity(session.getCommunity());
            // The sub-account comes from the same user info that was saved above.
            userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), false);

            // The map config takes its key and table id from the session's LBS settings; the
            // numeric yuntuid is turned into text by concatenating it with "".
            MapConfig.getInstance().saveMapConfig(
                    session.getLbsConfig().getKey(),
                    session.getLbsConfig().getTableid(),
                    session.getUserinfo().getYuntuid() + "",
                    false);

            userInfoHelper.jumpToMain(this);
        } else {
            gotoLogin();
        }
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        gotoLogin();
    }

    private void gotoGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        // Finishing removes the splash, so the back button does not return to it.
        finish();
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LoginActivity in the
        // task before it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
