package com.daltara.spsresident.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Small helpers shared by many screens: click guard, input checks, ID card age, media duration,
 * pinyin keys, sharing and dialogs.
 */
public class CommonUtils {

    /**
     * A second click within this many milliseconds of an accepted one counts as a double click.
     */
    private static final long MIN_CLICK_DELAY_TIME = 800;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    /**
     * True from an accepted click until the main thread has finished handling it, so that the
     * nested checks one click handler makes (an outer and an inner isFastDoubleClick) all pass.
     */
    private static boolean clickInProgress;
    private static Handler mainHandler;

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Chinese characters, two or more, with "·" between the parts of a minority or foreign name.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    /**
     * Latin letters, words separated by one space, dot or hyphen.
     */
    private static final Pattern ENGLISH_NAME_PATTERN = Pattern.compile("^[A-Za-z]+([ .\\-][A-Za-z]+)*$");
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d");
    /**
     * Letters and digits only, at least one of each. Length is checked by the callers (6 to 16).
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]+$");
    private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-！￥…（）—【】‘；：”“’。，、？《》·]");
    /**
     * As SPECIAL_CHAR_PATTERN, less what addresses commonly hold: - # ( ) （ ） , ， . 。 ·
     */
    private static final Pattern ADDRESS_EX_CHAR_PATTERN = Pattern.compile(
            "[`~!@$%^&*+=|{}':;\\[\\]<>/?\\\\\"_！￥…—【】‘；：”“’、？《》]");

    private static Object pinyinTransliterator;
    private static boolean pinyinTransliteratorLoaded;

    /**
     * Returns true when this click comes too soon after the last accepted one and should be
     * dropped. Checks repeated while the same click is being handled on the main thread return
     * false like the first one.
     */
    public static synchronized boolean isFastDoubleClick() {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (clickInProgress && onMainThread) {
            return false;
        }
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        if (onMainThread) {
            clickInProgress = true;
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (CommonUtils.class) {
                        clickInProgress = false;
                    }
                }
            });
        }
        return false;
    }

    /**
     * Opens and releases the camera to see whether it can be used (it may be held by another app
     * or refused by the system).
     */
    public static boolean cameraIsCanUse() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                canUse = false;
            } else {
                // Some systems only refuse the camera once its parameters are touched.
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            canUse = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return canUse;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 11-digit mainland mobile number starting with 13 to 19.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isName(String name) {
        return name != null && name.length() >= 2 && NAME_PATTERN.matcher(name).matches();
    }

    public static boolean isEnglishName(String name) {
        return name != null && ENGLISH_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * True when the text holds at least one digit.
     */
    public static boolean hasDigit(String text) {
        return text != null && DIGIT_PATTERN.matcher(text).find();
    }

    public static boolean isPassWd(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * True when the text contains an emoji or another pictographic symbol anywhere.
     */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // misc technical (watch, hourglass)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows, stars
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)  // arrows
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)  // private use (vendor emoji)
                || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122;
    }

    /**
     * Returns true when the text has no special characters (an empty text passes).
     */
    public static boolean specialChar(String text) {
        return text == null || !SPECIAL_CHAR_PATTERN.matcher(text).find();
    }

    /**
     * Address check: true when the text has no special characters other than those an address
     * may hold (- # brackets commas dots).
     */
    public static boolean compileExChar(String text) {
        return text == null || !ADDRESS_EX_CHAR_PATTERN.matcher(text).find();
    }

    /**
     * Age in whole years from the birth date (characters 7 to 14, yyyyMMdd) of an 18-character
     * ID card number; 0 when the number holds no such date.
     */
    public static int getAgeByIdCard(String idCard) {
        if (idCard == null || idCard.length() < 14) {
            return 0;
        }
        int year;
        int month;
        int day;
        try {
            year = Integer.parseInt(idCard.substring(6, 10));
            month = Integer.parseInt(idCard.substring(10, 12));
            day = Integer.parseInt(idCard.substring(12, 14));
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Birthday not reached yet this year.
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return age;
    }

    /**
     * Duration of a local audio file in whole seconds (rounded), 0 if it cannot be read.
     */
    public static long getVoiceDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(millis)) {
                duration = Math.round(Long.parseLong(millis) / 1000.0);
            }
        } catch (Exception e) {
            LogUtils.d("CommonUtils", e.getMessage(), e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    /**
     * Upper-case pinyin of the text without tones or spaces, e.g. "武汉市" gives "WUHANSHI"; used
     * for sorting and for the first-letter index. Latin letters are upper-cased and other
     * characters are kept. Without the system transliterator (before Android 10) the text is
     * only upper-cased.
     */
    public static String hanziTextToPinyinFormat(String text) {
        if (text == null) {
            return "";
        }
        String result = text;
        Object transliterator = getPinyinTransliterator();
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = ((android.icu.text.Transliterator) transliterator).transliterate(text);
        }
        return result.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static synchronized Object getPinyinTransliterator() {
        if (!pinyinTransliteratorLoaded) {
            pinyinTransliteratorLoaded = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    pinyinTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (Exception e) {
                    pinyinTransliterator = null;
                }
            }
        }
        return pinyinTransliterator;
    }

    /**
     * Local copy of an image URL: the file with the URL's file name in the image cache
     * directory. Returns "" when there is none.
     */
    public static String getPathFromLocal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = FileUtils.getImageCacheDir(context) + FileUtils.getFileName(url);
        return new File(path).exists() ? path : "";
    }

    /**
     * Whether the police main screen shows the ward archive tab. Type 6 users get no ward work
     * (they may not review the ward self-registrations that fill the archive), so they do not
     * see it; every other police-side type does.
     */
    public static boolean canSeeMicroArchive() {
        UserInfoBean userInfo = UserInfoHelper.getInstance().getUserInfo();
        return userInfo.getType() != 6;
    }

    /**
     * Keeps the focused input of a form visible when the soft keyboard opens: whenever the
     * visible part of the root shrinks, the focused view is scrolled into view.
     */
    public static void autoAdjustView(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastVisibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int visibleHeight = visible.height();
                if (lastVisibleHeight != 0 && visibleHeight < lastVisibleHeight) {
                    View focused = root.findFocus();
                    if (focused != null) {
                        Rect rect = new Rect();
                        focused.getDrawingRect(rect);
                        focused.requestRectangleOnScreen(rect);
                    }
                }
                lastVisibleHeight = visibleHeight;
            }
        });
    }

    public static void showShare(Context context, String summary, String url, String imageUrl, String title) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(summary);
        if (!TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        oks.setUrl(url);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(context);
    }

    /**
     * Dialog telling that a permission is missing; confirming opens this app's system settings
     * page. A null title hides the title bar.
     */
    public static void showPermissionDialog(final Context context, String title, String info, String enterStr,
                                            String cancelStr) {
        OriDialog dialog = new OriDialog(context, title, info, enterStr, cancelStr);
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        if (title == null) {
            dialog.hideTitle();
        }
        dialog.show();
    }
}
