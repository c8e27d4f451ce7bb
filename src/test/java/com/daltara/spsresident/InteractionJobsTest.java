/*
 * Drives the resident app's interaction tab end to end under Robolectric: every test logs in
 * through the login screen, opens the tab, works one job through the real views, and then checks
 * both the screen and what the server now holds. The helpers share one pattern. views() walks the
 * visible tree; texts, lookup and find locate views by the text they show. tap, tapRow and touch
 * first advance the main looper's clock by a second so the app's repeat-click guard lets the input
 * through. ask() reads balances and records straight from the server with the stored access token.
 * mainScreen keeps the latest login's controller so a test can pause and resume the main screen to
 * make it reload.
 */
package com.daltara.spsresident;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.spsresident.activitys.BuyGoodsActivity;
import com.daltara.spsresident.activitys.CharitableDetailActivity;
import com.daltara.spsresident.activitys.CharitableDonateActivity;
import com.daltara.spsresident.activitys.CharityActivity;
import com.daltara.spsresident.activitys.DonateRecordActivity;
import com.daltara.spsresident.activitys.GoodsInfoActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.LoveDonateActivity;
import com.daltara.spsresident.activitys.LoveSaleActivity;
import com.daltara.spsresident.activitys.MallsInfoActivity;
import com.daltara.spsresident.activitys.MeetingRoomListActivity;
import com.daltara.spsresident.activitys.MoneyDonateActivity;
import com.daltara.spsresident.activitys.MyExchangeActivity;
import com.daltara.spsresident.activitys.MyQuestionListActivity;
import com.daltara.spsresident.activitys.PostGoodsActivity;
import com.daltara.spsresident.activitys.QuestionGameActivity;
import com.daltara.spsresident.activitys.QuestionListActivity;
import com.daltara.spsresident.activitys.ResidentMainActivity;
import com.daltara.spsresident.activitys.ScoreDonateActivity;
import com.daltara.spsresident.activitys.ScoreMallActivity;
import com.daltara.spsresident.activitys.ScoreRankingActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.activitys.SignInActivity;
import com.daltara.spsresident.activitys.SignInDetailActivity;
import com.daltara.spsresident.activitys.SignInListActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.activitys.PointsDetailActivity;
import com.daltara.spsresident.activitys.ProtocolActivity;
import com.daltara.spsresident.bean.MyQuestionRecord;
import com.daltara.spsresident.bean.MyQuestionRecordBean;
import com.daltara.spsresident.system.period.ListPeriod;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.widget.QuestionItemView;
import com.daltara.spsresident.widget.TitleLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interaction tab's jobs, driven from the login screen against the stub server.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class InteractionJobsTest extends AppTestBase {
    /**
     * Every test but the last logs in as this account; the last one registers a fresh account of
     * its own.
     */
    private static final String RESIDENT = "13800000002";

    /** The main screen of the last log-in, to take it through pause and resume. */
    private static ActivityController<ResidentMainActivity> mainScreen;

    /** Logs in on the login screen and opens the interaction tab; returns the main screen. */
    private static ResidentMainActivity interactionTab(String phone, String pwd) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_ed, pwd);
        click(login, R.id.login);
        // nextController rather than next, so the controller lands in the shared field; each login
        // overwrites it, so only the latest main screen can be paused and resumed.
        mainScreen = nextController(ResidentMainActivity.class);
        ResidentMainActivity main = mainScreen.get();
        // The tab is found by its label from resources; clickText then climbs from the label to
        // the clickable view around it.
        clickText(main, main.getString(R.string.tab_micro_interaction));
        return main;
    }

    /**
     * Reads through the application context, so expected toast and label texts can be built before
     * or without any screen.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Every view under v that is visible, depth first. */
    private static List<View> views(View v) {
        // Collects in depth-first pre-order, so texts() later returns a row's strings in layout
        // order.
        List<View> out = new ArrayList<>();
        // Children are visited only inside this check, so an INVISIBLE or GONE view hides its
        // whole subtree: texts and lookups never see hidden pages or rows.
        if (v.getVisibility() == View.VISIBLE) {
            out.add(v);
            // The instanceof test sits in the loop condition, so a plain View adds only itself.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts shown under a view, in order. */
    private static List<String> texts(View v) {
        // Order matters to callers: the ranking test compares this list element by element with
        // the server's rank, name and score triples.
        List<String> out = new ArrayList<>();
        for (View x : views(v)) {
            if (x instanceof TextView) {
                out.add(((TextView) x).getText().toString());
            }
        }
        return out;
    }

    private static String shown(Activity a) {
        // Flattens to List.toString form, such as "[a, b]", so contains() on the result is a
        // substring match against any shown text.
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** The view showing the text, preferring one that takes clicks itself; null if none does. */
    private static View lookup(View root, String text) {
        // Holds the first non-clickable match, kept until a clickable one turns up or the walk
        // ends.
        View found = null;
        for (View x : views(root)) {
            // The whole text must match exactly; a view whose text merely contains it is skipped.
            if (x instanceof TextView && text.equals(((TextView) x).getText().toString())) {
                // A clickable match wins at once, even if a non-clickable match came earlier in
                // the walk.
                if (x.isClickable()) {
                    return x;
                }
                // The ternary keeps the earliest match, so later non-clickable duplicates never
                // replace it.
                found = found == null ? x : found;
            }
        }
        // Null when nothing visible shows the text; play() polls on this null until a question
        // page appears.
        return found;
    }

    private static View find(View root, String text) {
        View v = lookup(root, text);
        // The text is the assertion message, so a failure names the text that was missing.
        assertNotNull(text, v);
        return v;
    }

    private static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        // Labels are often plain TextViews inside a clickable layout, so the click goes to the
        // nearest clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The list row (a direct child of its RecyclerView) that shows the text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Stops at the direct child of the RecyclerView, so findViewById on the result searches
        // only that one row; this keeps per-row buttons that share an id apart.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** Taps the list row showing the text (rows report taps through a touch listener). */
    private static void tapRow(View root, String text) {
        // The row is located by its text, and the enclosing RecyclerView receives the touch,
        // because the list decides which row was hit from the coordinates.
        View v = find(root, text);
        View rv = v;
        while (!(rv instanceof RecyclerView)) {
            rv = (View) rv.getParent();
        }
        // Both locations are in window coordinates; their difference gives the row's text position
        // inside the list, which is the frame the list's touch handling uses.
        int[] at = new int[2];
        int[] in = new int[2];
        v.getLocationInWindow(at);
        rv.getLocationInWindow(in);
        // One pixel in from the text's left edge and halfway down it. For example, text at window
        // (40, 620) with height 40 and the list at (0, 500) gives the touch point (41, 140).
        float x = at[0] - in[0] + 1;
        float y = at[1] - in[1] + v.getHeight() / 2f;
        // Advances the clock a second first, matching tap(), so the app does not treat this as a
        // quick repeat.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a short tap rather than a long press or a
        // scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted, such as starting the next activity.
        idle();
    }

    /** Clicks as a user would, a second after the last click (the app ignores quick repeats). */
    private static void tap(View v) {
        // Moves the main looper's clock forward a second so the app's check on the time since the
        // last click passes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Clears earlier toasts, so getTextOfLatestToast after the tap sees only this tap's toast,
        // or null; the meeting-room test relies on that null.
        ShadowToast.reset();
        assertTappable(v);
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(v.performClick());
        // Runs work the click posted for now, without moving the clock further.
        idle();
    }

    /** Taps the first visible view with the id (lists and pages reuse ids). */
    private static void tap(Activity a, int id) {
        // Searches visible views only; a plain findViewById could return the same id on a hidden
        // page or row.
        tap(shownView(a.getWindow().getDecorView(), id));
    }

    /**
     * Returns null while no visible view has the id, so the sale test can poll until the take
     * button appears.
     */
    private static View shownView(View root, int id) {
        for (View x : views(root)) {
            if (x.getId() == id) {
                return x;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only tasks that are due now; the clock does not move.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the text. */
    private static void waitText(Activity a, String text) throws Exception {
        // A substring match on the flattened screen, so part of a label is enough.
        waitUntil(() -> shown(a).contains(text));
    }

    private static void waitToast(final String text) throws Exception {
        // An exact match on the newest toast; since tap() cleared older toasts, this waits for the
        // one the last tap caused, including replies that arrive asynchronously.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the stub server directly, as the logged-in user, what it now holds. */
    private static JsonElement ask(String path, String... kv) throws Exception {
        // The token comes first, then each key and value pair; kv must alternate keys and values,
        // because an odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
        StringBuilder q = new StringBuilder("atoken=" + UserInfoHelper.getInstance().getAccessToken());
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are URL-encoded and keys go in raw. For example, ask("salegoods/list",
            // "type", "2") requests base + "salegoods/list?atoken=<token>&type=2".
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // A non-2xx reply makes getInputStream throw IOException, so a failed query fails the test
        // rather than returning nothing.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path + "?" + q).openConnection();
        // The "\A" delimiter makes next() return the whole body in one piece.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // Returns the reply's data member as it is; depending on the path it is an object or
            // an array, and callers cast it accordingly.
            return JsonParser.parseString(s.next()).getAsJsonObject().get("data");
        }
    }

    /** Taps a link of the page a WebView shows: the page must carry it, and the WebView hands it to its client. */
    private static void tapLink(WebView web, String href) throws Exception {
        // Reads the page the WebView last loaded, straight from its URL, and fails if the page no
        // longer carries the exact href attribute.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("href=\"" + href + "\""));
        }
        // Calls the WebView's client directly with the link, the same entry a tapped link reaches,
        // so the app's handling of its custom links is what runs.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
    }

    private static long points() throws Exception {
        // The balance is read from the server, not from the screen, so the before and after checks
        // do not depend on the UI refreshing.
        return ask("user/info").getAsJsonObject().getAsJsonObject("userinfo").get("points").getAsLong();
    }

    /** Like next(), but hands back the controller so the test can take the screen through pause and resume. */
    private static <T extends Activity> ActivityController<T> nextController(Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order, and a start already taken by next() is not seen again.
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Builds the screen from the intent the app actually started, so its extras arrive;
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    private static void confirmDialog() {
        // Assumes the confirmation dialog is the most recently shown one and taps its confirm
        // area.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
    }

    private static View popup() {
        // Returns the content of the latest popup window; callers search it by text, since its
        // items are not part of any activity's window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a picture from the album on the media form the screen hosts (as in the goods and sign-in forms). */
    private static void pickPicture(Activity a, String name) throws Exception {
        // Grants the camera and storage permissions first, so the app's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The image button is looked up inside the media form, because a screen may reuse
        // post_image elsewhere.
        tap(a.findViewById(R.id.pic_video_layout).findViewById(R.id.post_image));
        clickText(popup(), "从相册选择");
        // Captures the startActivityForResult intent, so the reply below is matched to the album
        // request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Writes a real 40×30 PNG into the cache directory, so the app can decode and upload an
        // actual file.
        File picture = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file URI back as the album's result; the form then treats it as the picked
        // picture.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Signs in for the ward from its row on the list (the sign or sign-again button) and brings the result back. */
    private static void signIn(SignInListActivity list, int button, String remark, boolean picture) throws Exception {
        // Goes through row(), so the button comes from the ward's own row and not from another row
        // with the same id.
        tap(row(list, "吴奶奶").findViewById(button));
        SignInActivity form = next(SignInActivity.class);
        // The form must show the address the list resolved, which shows that the list passes its
        // location on to the form.
        assertTrue(shown(form).contains(list.getAddress()));
        // Every visible EditText on the form gets the remark, so it does not matter which field
        // the form uses for it.
        for (View x : views(form.getWindow().getDecorView())) {
            if (x instanceof EditText) {
                ((EditText) x).setText(remark);
            }
        }
        if (picture) {
            pickPicture(form, "visit.png");
        }
        // Submits by the button's label from resources.
        clickText(form, str(R.string.sign_in_submit));
        waitToast(str(R.string.submit_success));
        // The list gets the form's result code by hand, as on a real return from the form; the
        // test then waits for the list's row to change.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
    }

    @Test
    public void moneyDonationAnswersUnpaidAndListsPaidRecords() throws Exception {
        // Every test starts here: a login as the seeded resident, then the interaction tab.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_love_donation_layout);
        LoveDonateActivity love = next(LoveDonateActivity.class);
        tap(love, R.id.ll_chariable);
        MoneyDonateActivity money = next(MoneyDonateActivity.class);
        assertTrue(shown(money).contains("李居民"));
        // An empty amount is refused locally: the toast is checked at once, with no wait for the
        // server.
        type(money, R.id.any_amount_et, "");
        tap(money, R.id.post_pay_btn);
        assertEquals(str(R.string.money_donate_amount_less_limit), ShadowToast.getTextOfLatestToast());
        // With 20 the app makes an order on the server; the dialog that follows must carry the
        // pay-failure text.
        type(money, R.id.any_amount_et, "20");
        tap(money, R.id.post_pay_btn);
        // The server makes the order; the Alipay stand-in leaves it unpaid.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(str(R.string.money_donate_pay_fail)));

        // The page's "donation cases" link lists the paid donations only.
        WebView web = love.findViewById(R.id.chariable_web_content);
        // The page on the love-donation screen is loaded from the server base URL; its links are
        // tapped below through tapLink.
        assertEquals(server.getBaseUrl() + "pages-sun/payment/1/2.action", shadowOf(web).getLastLoadedUrl());
        tapLink(web, "ygwjw://donapic");
        DonateRecordActivity records = next(DonateRecordActivity.class);
        // A paid record of 50 with its date must show, and the unpaid order of 20 just made must
        // not, so only paid donations are listed.
        waitText(records, "50" + str(R.string.money_donate_unit));
        assertTrue(shown(records).contains("2023-11-30"));
        assertTrue(!shown(records).contains("20" + str(R.string.money_donate_unit)));
        tapLink(web, "ygwjw://appropic");
        // The second link opens the same record screen, titled as the grant record.
        assertTrue(shown(next(DonateRecordActivity.class)).contains(str(R.string.money_grant_record)));

        ((TitleLayout) love.findViewById(R.id.tl_title)).getRightView().performClick();
        Intent share = shadowOf(love).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries a page URL that differs from the loaded one in its first path
        // segment.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.getBaseUrl() + "pages-sun/payment/2/2.action"));
    }

    @Test
    public void charityEventTakesPointsFromTheServerBalanceInsideItsWindow() throws Exception {
        // Covers a charity event: its donation window, the checks on the points given and the
        // server-side deduction.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_charity_event_layout);
        CharityActivity list = next(CharityActivity.class);
        waitText(list, "关爱孤寡老人积分捐赠");
        waitText(list, "助学圆梦积分捐赠");
        // An event whose window has closed offers no donation.
        tapRow(list, "助学圆梦积分捐赠");
        CharitableDetailActivity ended = next(CharitableDetailActivity.class);
        // The donate bar is GONE on an event whose window has closed, so there is nothing to tap
        // there.
        assertEquals(View.GONE, ended.findViewById(R.id.ll_chariable).getVisibility());
        tapRow(list, "关爱孤寡老人积分捐赠");
        CharitableDetailActivity detail = next(CharitableDetailActivity.class);
        tap(detail, R.id.ll_chariable);
        CharitableDonateActivity donate = next(CharitableDonateActivity.class);
        assertTrue(shown(donate).contains("大智社区居委会"));
        long before = points();
        // An empty amount gets the prompt toast at once, checked with no wait.
        type(donate, R.id.donate_points, "");
        tap(donate, R.id.charitable_donate);
        assertEquals(str(R.string.donate_points), ShadowToast.getTextOfLatestToast());
        // One point more than the server balance is refused; the toast is awaited because it may
        // follow a request.
        type(donate, R.id.donate_points, String.valueOf(before + 1));
        tap(donate, R.id.charitable_donate);
        waitToast(str(R.string.points_not_sufficient_funds));
        type(donate, R.id.donate_points, "30");
        tap(donate, R.id.charitable_donate);
        // Thirty points succeed and the screen closes itself; the server balance must drop by
        // exactly 30.
        waitToast(str(R.string.donate_succeed));
        assertTrue(donate.isFinishing());
        assertEquals(before - 30, points());

        WebView web = detail.findViewById(R.id.chariable_web_content);
        tapLink(web, "ygwjw://donapic");
        DonateRecordActivity records = next(DonateRecordActivity.class);
        // The record list, opened from the still-running detail screen's page, shows the 30 just
        // given with the donor's name.
        waitText(records, "30");
        assertTrue(shown(records).contains("李居民"));
        tapLink(web, "ygwjw://appropic");
        assertTrue(shown(next(DonateRecordActivity.class)).contains(str(R.string.charitable_grant_record)));
    }

    @Test
    public void charitySaleBuyTakeAndPostWithPicture() throws Exception {
        // Covers the charity sale: buying goods, confirming that they were taken, and posting new
        // goods with a picture.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_charity_sale_layout);
        ActivityController<LoveSaleActivity> saleScreen = nextController(LoveSaleActivity.class);
        LoveSaleActivity sale = saleScreen.get();
        waitText(sale, "少儿绘本一套");
        clickText(sale, "少儿绘本一套");
        GoodsInfoActivity info = next(GoodsInfoActivity.class);
        // More than the stock is cut down to the stock.
        type(info, R.id.buy_num_et, "5");
        assertEquals("3", ((TextView) info.findViewById(R.id.buy_num_et)).getText().toString());
        type(info, R.id.buy_num_et, "2");
        long before = points();
        tap(info, R.id.buy_goods_btn);
        BuyGoodsActivity buy = next(BuyGoodsActivity.class);
        // The confirmation screen shows 40 points for 2 pieces, and 40 is the amount checked
        // against the server below.
        assertTrue(shown(buy).contains(String.format(str(R.string.buy_goods_score), 40)));
        tap(buy, R.id.buy_goods_btn);
        // An empty delivery address is refused at once, before any request.
        assertEquals(str(R.string.buy_goods_addr_empty), ShadowToast.getTextOfLatestToast());
        type(buy, R.id.deliver_addr_et, "江岸区大智路18号3单元");
        tap(buy, R.id.buy_goods_btn);
        waitToast(str(R.string.buy_goods_success));
        assertEquals(before - 40, points());
        // The buy screen's result goes back to the goods screen by hand, which then shows the
        // stock left: 3 − 2 = 1.
        shadowOf(info).receiveResult(buy.getIntent(), Activity.RESULT_OK, shadowOf(buy).getResultIntent());
        assertEquals("1" + str(R.string.goods_number_unit), ((TextView) info.findViewById(R.id.goods_number_tv)).getText().toString());

        // Back on the sale screen the bought order waits for the buyer to confirm taking it.
        saleScreen.pause().resume();
        // The third title from resources is the tab where the bought order waits.
        clickText(sale, sale.getResources().getStringArray(R.array.charity_sale_title_array)[2]);
        waitUntil(() -> shownView(sale.getWindow().getDecorView(), R.id.confirm_take_btn) != null);
        tap(sale, R.id.confirm_take_btn);
        confirmDialog();
        waitToast(String.format(str(R.string.order_take_success), 40));
        // The server's first order in the type 2 list now has status 1.
        assertEquals(1, ask("salegoods/list", "type", "2").getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject().get("status").getAsInt());

        // Posting goods with a picture for review.
        tap(sale, R.id.create_btn);
        PostGoodsActivity post = next(PostGoodsActivity.class);
        // Checks run in a fixed order, one toast per tap: name, points, delivery type, then the
        // self-pick place.
        tap(post, R.id.post_goods_btn);
        assertEquals(str(R.string.post_goods_no_name), ShadowToast.getTextOfLatestToast());
        type(post, R.id.goods_name_et, "护眼台灯");
        type(post, R.id.goods_desc_et, "可调光，九成新。");
        // 2.5 points is refused with the score toast; the whole number 30 then passes.
        type(post, R.id.goods_point_et, "2.5");
        tap(post, R.id.post_goods_btn);
        assertEquals(str(R.string.post_goods_score_less_zero), ShadowToast.getTextOfLatestToast());
        type(post, R.id.goods_point_et, "30");
        type(post, R.id.goods_number_et, "2");
        tap(post, R.id.post_goods_btn);
        assertEquals(str(R.string.post_goods_no_deliver), ShadowToast.getTextOfLatestToast());
        tap(post, R.id.goods_deliver_type_ll);
        // The second delivery option from resources, picked from the popup list, requires a
        // self-pick place, which is typed next.
        tapRow(popup(), post.getResources().getStringArray(R.array.goods_deliver_array)[1]);
        tap(post, R.id.post_goods_btn);
        assertEquals(str(R.string.post_goods_no_deliver_self), ShadowToast.getTextOfLatestToast());
        type(post, R.id.goods_remark_et, "大智社区警务室");
        // Taps again until the popup shows, since the supplier list may still be loading when the
        // first tap lands.
        waitUntil(() -> {
            tap(post, R.id.pupil_layout);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
        });
        tapRow(popup(), "张某某");
        pickPicture(post, "lamp.png");
        tap(post, R.id.post_goods_btn);
        waitToast(str(R.string.post_goods_success));
        JsonObject mine = null;
        // Keeps the last goods named as posted; the server must store the picked supplier, type 1,
        // and an image URL under files/.
        for (JsonElement g : ask("salegoods/list", "type", "1").getAsJsonObject().getAsJsonArray("goods")) {
            mine = g.getAsJsonObject().get("name").getAsString().equals("护眼台灯") ? g.getAsJsonObject() : mine;
        }
        assertEquals("张某某", mine.getAsJsonObject("supplyinfo").get("name").getAsString());
        assertEquals(1, mine.get("type").getAsInt());
        assertTrue(mine.getAsJsonArray("images").get(0).getAsString().startsWith(server.getBaseUrl() + "files/"));
        saleScreen.pause().resume();
        // After a reload, the posted goods show as waiting for review.
        waitText(sale, str(R.string.goods_status_wait_check));
    }

    @Test
    public void pointsMallExchangesGiftsAndRefusesOnceStockIsGone() throws Exception {
        // Covers the points mall: exchanging gifts, the stock running out, and what the server
        // deducts.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_point_mall_layout);
        ScoreMallActivity mall = next(ScoreMallActivity.class);
        waitText(mall, "社区电影票");
        long before = points();
        // The mall's header must show the server balance followed by the unit.
        waitText(mall, before + " " + str(R.string.goods_point_unit));
        tap(row(mall, "环保购物袋").findViewById(R.id.iv_product_pic));
        MallsInfoActivity info = next(MallsInfoActivity.class);
        assertTrue(shown(info).contains("凭兑换码到大智社区服务中心领取。"));
        tap(info, R.id.buy_goods_btn);
        confirmDialog();
        waitToast(str(R.string.exchange_succeed));
        // Result code 21 is what sends the mall on to the user's exchange list; it is fed to the
        // mall by hand.
        assertEquals(21, shadowOf(info).getResultCode());
        shadowOf(mall).receiveResult(info.getIntent(), 21, null);
        MyExchangeActivity mine = next(MyExchangeActivity.class);
        waitText(mine, "凭兑换码到大智社区服务中心领取。");
        tapRow(mine, "凭兑换码到大智社区服务中心领取。");
        MallsInfoActivity order = next(MallsInfoActivity.class);
        // The order shows as not yet collected, at 50 points, and the server balance is down by
        // 50.
        assertTrue(shown(order).contains(str(R.string.no_receive)));
        assertEquals("50", ((TextView) order.findViewById(R.id.pay_point_tv)).getText().toString());
        assertEquals(before - 50, points());

        // The last ticket is taken; the stale list still offers it and the server refuses.
        tap(row(mall, "社区电影票").findViewById(R.id.btn_exchange));
        confirmDialog();
        waitToast(str(R.string.exchange_succeed));
        next(MyExchangeActivity.class);
        // The second exchange of the same ticket gets the out-of-stock toast, and the mall then
        // drops the ticket from its list.
        tap(row(mall, "社区电影票").findViewById(R.id.btn_exchange));
        confirmDialog();
        waitToast(str(R.string.total_zero));
        waitUntil(() -> !shown(mall).contains("社区电影票"));
        // The total is 80: 50 for the bag plus 30 for the one ticket that succeeded.
        assertEquals(before - 80, points());
        waitText(mall, (before - 80) + " " + str(R.string.goods_point_unit));
    }

    @Test
    public void pointsTransferChecksInputAndShowsInFeedRecordsAndRanking() throws Exception {
        // Covers a points transfer: the input checks, the deduction, the tab's feed, the records
        // and the ranking.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_point_donation_layout);
        ScoreDonateActivity donate = next(ScoreDonateActivity.class);
        long before = points();
        // Waits until the screen's balance equals the server's before any transfer.
        waitUntil(() -> ((TextView) donate.findViewById(R.id.tv_my_score)).getText().toString().equals(String.valueOf(before)));
        assertEquals("李居民", ((TextView) donate.findViewById(R.id.et_donate_from_name)).getText().toString());
        // Each row gives the receiver phone, the points and the expected toast; every case must
        // leave the balance unchanged.
        String[][] refused = {{"", "", str(R.string.please_insert_donate_points)}, {"", "0", str(R.string.donate_min_max)},
                {"13800000001", String.valueOf(before + 1), str(R.string.points_not_enough)},
                {"1380000000", "15", str(R.string.cellphone_not_eleven)},
                {"13900000000", "15", "该手机号未注册"}, {"", "15", "请输入受赠人手机号"}};
        // Both fields are retyped on every pass, so each case stands alone whatever the one before
        // it left.
        for (String[] r : refused) {
            type(donate, R.id.et_donate_to_name, r[0]);
            type(donate, R.id.et_donate_score, r[1]);
            tap(donate, R.id.btn_donate);
            waitToast(r[2]);
        }
        // None of the refused cases moved any points.
        assertEquals(before, points());
        type(donate, R.id.et_donate_to_name, "13800000001");
        type(donate, R.id.et_donate_score, "15");
        tap(donate, R.id.btn_donate);
        waitToast(str(R.string.donate_succeed));
        assertTrue(donate.isFinishing());
        assertEquals(before - 15, points());

        // The feed on the tab names the masked giver, receiver and points; records and ranking list the transfer.
        mainScreen.pause().resume();
        // The feed shows the giver masked after the first character, the receiver's name, and the
        // 15 points.
        waitText(main, "李**" + str(R.string.interaction_point_donation_to) + "王警官"
                + str(R.string.interaction_point_donation_donate) + "15" + str(R.string.goods_point_unit));
        tap(main, R.id.content_point_donation_layout);
        ScoreDonateActivity again = next(ScoreDonateActivity.class);
        clickText(again, str(R.string.money_donate_record));
        // The record tab shows the transfer as −15, with the receiver's name.
        waitText(again, "-15");
        assertTrue(shown(again).contains("王警官"));
        clickText(again, str(R.string.donate_rank));
        waitUntil(() -> texts(again.findViewById(R.id.rv_list)).contains("李居民"));
    }

    @Test
    public void pointsRankingShowsEachPeriodAndPointsDetailTheHistory() throws Exception {
        // Compares each ranking period on screen with the server's rank lists, then checks the
        // points history against the server.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_point_ranking_layout);
        ScoreRankingActivity ranking = next(ScoreRankingActivity.class);
        JsonObject ranks = ask("user/rank").getAsJsonObject();
        // keys[i], periods[i] and the i-th tab title from resources all name the same period.
        String[] keys = {"weekList", "monthList", "list"};
        ListPeriod[] periods = {ListPeriod.WEEKLIST, ListPeriod.MONTHLIST, ListPeriod.TOTALLIST};
        for (int i = 0; i < 3; i++) {
            List<String> expected = new ArrayList<>();
            for (JsonElement e : ranks.getAsJsonArray(keys[i])) {
                JsonObject r = e.getAsJsonObject();
                // Each server entry adds three strings, rank, name and score, in the order a row
                // shows them.
                expected.addAll(Arrays.asList(r.get("rank").getAsString(), r.get("name").getAsString(), r.get("score").getAsString()));
            }
            clickText(ranking, ranking.getResources().getStringArray(R.array.points_ranking)[i]);
            for (Fragment f : ranking.getSupportFragmentManager().getFragments()) {
                // The fragment for the period is chosen by its rankType argument, not by its
                // position in the fragment manager.
                if (f.getArguments().getSerializable("rankType") == periods[i]) {
                    View list = f.getView().findViewById(R.id.recyclerview);
                    // Rows as far as the screen shows them.
                    waitUntil(() -> expected.isEmpty() ? !texts(list).contains("李居民")
                            : texts(list).size() > 0 && texts(list).equals(expected.subList(0, Math.min(expected.size(), texts(list).size()))));
                }
            }
        }
        // The overall list must hold at least two entries.
        assertTrue(ranks.getAsJsonArray("list").size() >= 2);

        // My points: settings, then the points history and its rules page.
        ((TitleLayout) main.findViewById(R.id.tl_title)).getLeftView().performClick();
        SettingCenterActivity settings = next(SettingCenterActivity.class);
        tap(settings, R.id.integralDetailTv);
        PointsDetailActivity detail = next(PointsDetailActivity.class);
        ListView history = detail.findViewById(R.id.lv_points_detail);
        JsonArray scores = ask("user/scorelist").getAsJsonArray();
        waitUntil(() -> history.getChildCount() > 0);
        // The adapter holds exactly as many entries as the server's score list.
        assertEquals(scores.size(), history.getAdapter().getCount());
        for (int i = 0; i < history.getChildCount(); i++) {
            JsonObject e = scores.get(i).getAsJsonObject();
            long p = e.get("points").getAsLong();
            List<String> row = texts(history.getChildAt(i));
            // Only the rows on screen are checked: positive points take a "+" (5 shows as "+5"),
            // and negative ones keep their own sign.
            assertTrue(row.contains((p > 0 ? "+" : "") + p));
            int type = e.get("type").getAsInt();
            // Types 0 and 2 must also show their label, the daily record or the quiz; any other
            // type passes here.
            assertTrue(type != 0 && type != 2 || row.contains(str(type == 0 ? R.string.interaction_daily_record : R.string.interaction_game_qa)));
        }
        ((TitleLayout) detail.findViewById(R.id.list_title)).getRightView().performClick();
        ProtocolActivity rules = next(ProtocolActivity.class);
        WebView web = rules.findViewById(R.id.act_web_content);
        // The title's right view opens the points rules page from the server.
        assertEquals(server.getBaseUrl() + "Protocol/score_strategy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void meetingRoomsJoinThroughTheVideoClientAndCheckThePassword() throws Exception {
        // Covers video meetings: the room list, the password check on a locked room and joining
        // through the video client.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        // The camera permission is granted so that joining a room meets no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(main, R.id.content_video_meeting_layout);
        MeetingRoomListActivity rooms = next(MeetingRoomListActivity.class);
        waitText(rooms, "监护人交流室");
        GridView grid = rooms.findViewById(R.id.gv_meeting_room);
        assertEquals(2, grid.getAdapter().getCount());
        // A room with a password asks for it first.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.et_pass_word)).setText("0000");
        tap(ask.findViewById(R.id.btn_join_meeting));
        // A wrong password gives a toast; the right one gives none, and tap() cleared older
        // toasts, so null means no toast at all.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) ask.findViewById(R.id.et_pass_word)).setText("1234");
        tap(ask.findViewById(R.id.btn_join_meeting));
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The first room joins with no toast, and no dialog is left showing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dailySignInThenSignAgainWithAPictureAndSeeTheDetail() throws Exception {
        // Location permissions are granted before login, so the list can resolve the address the
        // sign-in form shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_daily_record_layout);
        SignInListActivity list = next(SignInListActivity.class);
        waitText(list, "吴奶奶");
        // The sign-in form shows the list's address, so the test waits until that address exists.
        waitUntil(() -> list.getAddress() != null);
        assertEquals(View.VISIBLE, row(list, "吴奶奶").findViewById(R.id.btn_sign_in).getVisibility());
        long before = points();
        signIn(list, R.id.btn_sign_in, "按时服药，情绪稳定", false);
        // A plain sign-in earns 3; the server balance must rise by the same 3.
        waitUntil(() -> texts(row(list, "吴奶奶")).contains("+3分"));
        assertEquals(before + 3, points());
        // Signing again with a picture upgrades the day's sign-in.
        signIn(list, R.id.btn_sign_again, "补拍服药照片", true);
        waitUntil(() -> texts(row(list, "吴奶奶")).contains("+10分"));
        assertTrue(!row(list, "吴奶奶").findViewById(R.id.btn_sign_again).isShown());
        assertEquals(before + 10, points());
        tap(row(list, "吴奶奶").findViewById(R.id.btn_sign_detail));
        SignInDetailActivity detail = next(SignInDetailActivity.class);
        // The detail shows the list's address, the latest remark, the sign-again time and the one
        // picture.
        assertEquals(list.getAddress(), ((TextView) detail.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("补拍服药照片", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_sign_again_time).getVisibility());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_pic)).getChildCount());
    }

    @Test
    public void quizScoresRightAnswersAndKeepsTheRecord() throws Exception {
        // Covers the quiz: playing two banks, the points awarded, and the answer record filed
        // under each bank.
        ResidentMainActivity main = interactionTab(RESIDENT, "resident123");
        tap(main, R.id.content_game_qa_layout);
        QuestionListActivity banks = next(QuestionListActivity.class);
        waitText(banks, "安全常识");
        tapRow(banks, "法律知识");
        QuestionGameActivity game = next(QuestionGameActivity.class);
        long before = points();
        // The bank "1" questions are fetched from the server and answered in the order the server
        // lists them.
        play(game, "1");
        // Six right, one wrong: the end view shows the counts and the score the server gives (6 - 5).
        View end = game.findViewById(R.id.tv_result_points);
        // The score shown is polled because the server's reply arrives asynchronously; the server
        // balance must rise by the same 1.
        waitUntil(() -> ((TextView) end).getText().toString().equals("1"));
        assertEquals("6", ((TextView) game.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("1", ((TextView) game.findViewById(R.id.tv_wrong_num)).getText().toString());
        assertEquals(before + 1, points());
        tap(game, R.id.iv_exit_game);
        assertTrue(game.isFinishing());
        tapRow(banks, "安全常识");
        QuestionGameActivity safety = next(QuestionGameActivity.class);
        // The second bank yields 0 points.
        play(safety, "2");
        waitUntil(() -> ((TextView) safety.findViewById(R.id.tv_result_points)).getText().toString().equals("0"));
        tap(safety, R.id.iv_exit_game);

        // Each round is listed under its own bank: the 安全常识 one (scored 0) under safety knowledge.
        tap(banks, R.id.helper_ll);
        // The record screen groups the rounds in an expandable list.
        ExpandableListView groups = (ExpandableListView) next(MyQuestionListActivity.class).findViewById(R.id.ex_list_view);
        waitUntil(() -> groups.getExpandableListAdapter() != null);
        ExpandableListAdapter kinds = groups.getExpandableListAdapter();
        // Group 1 carries the second type's label; the groups hold 1, 1 and 0 rounds, and the
        // round in group 1 has total 0.
        assertEquals(str(R.string.my_answer_record_type2) + " 1 1 0 0", ((MyQuestionRecord) kinds.getGroup(1)).getQuestionType() + " "
                + kinds.getChildrenCount(0) + " " + kinds.getChildrenCount(1) + " " + kinds.getChildrenCount(2) + " "
                + ((MyQuestionRecordBean) kinds.getChild(1, 0)).getTotal());
    }

    /** Touches the middle of a view as a finger would, a second after the last click; a view that is not clickable takes no click. */
    private static void touch(View v) {
        // Idles a second like tap(), so the touch is not swallowed as a quick repeat.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTappable(v);
        long t = android.os.SystemClock.uptimeMillis();
        // A DOWN and UP pair at the centre goes through the view's own touch handling, unlike
        // performClick, which runs the listener directly.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Idles only 200 ms afterwards; the next tap() still adds a full second before its click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Answers every question of a bank on the game screen, the last one wrongly (its right option is left out). */
    private static void play(QuestionGameActivity game, String bank) throws Exception {
        // The bank's questions come from the server in the order the game shows them.
        JsonArray questions = ask("question/loadquestion", "type", "1", "subtype", bank).getAsJsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            // Page titles are numbered from 1, as in "1. " followed by the question text.
            String title = (i + 1) + ". " + q.get("question").getAsString();
            // Waits until the page for this question is visible in the pager.
            waitUntil(() -> lookup(game.findViewById(R.id.activity_view_pager), title) != null);
            View page = lookup(game.findViewById(R.id.activity_view_pager), title);
            // Climbs from the title to its question view, so the options and the next button are
            // found on that page only.
            while (!(page instanceof QuestionItemView)) {
                page = (View) page.getParent();
            }
            ViewGroup options = page.findViewById(R.id.options_layout);
            // The last question is answered wrongly: its right option is left out.
            String answer = i == questions.size() - 1 ? "0" : q.get("answer").getAsString();
            // Answers may list several options separated by commas; "0,2" taps options 0 and 2.
            for (String pick : answer.split(",")) {
                tap(options.getChildAt(Integer.parseInt(pick)));
            }
            tap(page.findViewById(R.id.btn_next_question));
            // After each answer the dialog states right or wrong; only the last one is expected to
            // be wrong.
            assertEquals(str(i == questions.size() - 1 ? R.string.answer_wrong : R.string.answer_right),
                    ((TextView) game.findViewById(R.id.dialog_result_text)).getText().toString());
            if (i == 0) {
                // The same answer's button, touched again a second later, reports nothing more.
                touch(page.findViewById(R.id.btn_next_question));
                // The right count stays at 1 after the second touch, so the same answer was not
                // counted twice.
                assertEquals("1", ((TextView) game.findViewById(R.id.title_right_num)).getText().toString());
            }
            // Closes the result dialog and moves on to the next question.
            tap(game, R.id.dialog_next_btn);
        }
    }

    @Test
    public void communitySwitchesAndRealNameGateTheTiles() throws Exception {
        // A new, not yet verified resident of a community that has turned money donation and meetings off.
        String phone = "13900000731";
        // The account is registered straight on the server, with a verification code the test
        // server hands over for the phone and an MD5-hashed password.
        ask("auth/register_vcode", "account", phone);
        ask("auth/register", "account", phone, "vcode", server.getVcode(phone), "passwd", EncryptionUtil.encodeMD5("abc12345"),
                "usertype", "1", "communityid", "100211");
        // Logs in with the plain password, which the login screen hashes itself.
        ResidentMainActivity main = interactionTab(phone, "abc12345");
        // Both switched-off tiles give the community-permission toast and start no activity.
        for (int tile : new int[]{R.id.content_love_donation_layout, R.id.content_video_meeting_layout}) {
            tap(main, tile);
            assertEquals(str(R.string.this_permission_is_not_available_in_your_community), ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
        // Daily record is gated on real-name verification: a toast, then the verification screen
        // opens.
        tap(main, R.id.content_daily_record_layout);
        assertEquals(str(R.string.real_name_authority), ShadowToast.getTextOfLatestToast());
        next(SunVerifyActivityFromSetting.class);
        tap(main, R.id.content_charity_sale_layout);
        LoveSaleActivity sale = next(LoveSaleActivity.class);
        // The sale screen opens, but posting goods is gated in the same way.
        tap(sale, R.id.create_btn);
        assertEquals(str(R.string.real_name_authority), ShadowToast.getTextOfLatestToast());
        next(SunVerifyActivityFromSetting.class);
        tap(main, R.id.content_point_mall_layout);
        ScoreMallActivity mall = next(ScoreMallActivity.class);
        waitText(mall, "环保购物袋");
        // A mall exchange by an unverified resident is stopped before any request, so the server's
        // coupon list stays empty.
        tap(row(mall, "环保购物袋").findViewById(R.id.btn_exchange));
        assertEquals(str(R.string.real_name_authority), ShadowToast.getTextOfLatestToast());
        next(SunVerifyActivityFromSetting.class);
        assertEquals(0, ask("coupon/list").getAsJsonArray().size());
    }
}
