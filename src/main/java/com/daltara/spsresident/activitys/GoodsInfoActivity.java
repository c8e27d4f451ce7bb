/*
 * Shows one shared-resource goods item passed in the launching intent and lets the user act on it
 * according to goods_type: other people's items (type 0) can be bought, while the user's own items
 * (type 1) can be edited or deleted. onCreate reads the extras and runs the fill steps in
 * initViews. Buying goes onClick → requestBuyGoods → userInfoCallback → checkAndBuy →
 * BuyGoodsActivity, while editing goes through a confirm dialog to PostGoodsActivity. Both child
 * screens return under request code 10001, and onActivityResult copies the returned fields into
 * the same goods object and redraws it. buyNum and maxNum are shared by the quantity text watcher,
 * the +/- buttons and the purchase check.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Banner;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.bean.SaleRecord;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享资源明细界面
 */
public class GoodsInfoActivity extends BaseActivity {

    private static final String TAG = GoodsInfoActivity.class.getSimpleName();

    @BindView(R.id.goods_title_layout)
    TitleLayout mGoodsTitleLayout;                  //标题
    @BindView(R.id.banner_view_pager)
    AutoRollViewPager mBannerViewPager;             //上方大图展示

    @BindView(R.id.goods_name_tv)
    TextView mGoodsNameTv;                          //商品名称
    @BindView(R.id.goods_point_tv)
    TextView mGoodsPointTv;                         //希望兑换的积分
    @BindView(R.id.goods_number_tv)
    TextView mGoodsNumberTv;                        //商品数量
    @BindView(R.id.goods_desc_tv)
    TextView mGoodsDescTv;                          //物品描述
    @BindView(R.id.goods_deliver_tv)
    TextView mGoodsDeliverTv;                       //配送方式
    @BindView(R.id.goods_remark_title_tv)
    TextView mGoodsRemarkTitleTv;                   //配送说明
    @BindView(R.id.goods_remark_tv)
    TextView mGoodsRemarkTv;                        //配送说明内容
    //购买信息部分
    @BindView(R.id.btn_decrease)
    Button mBtnDecrease;                            //数量 - 按钮
    @BindView(R.id.buy_num_et)
    EditText mBuyNumEt;                             //输入购买数量
    @BindView(R.id.btn_increase)
    Button mBtnIncrease;                            //数量 + 按钮
    @BindView(R.id.ll_buy_info_part)
    LinearLayout mLlBuyInfoPart;                    //购买信息部分

    @BindView(R.id.line_buy_info_divide)
    View mLineBuyInfoDivide;
    //审核状态
    @BindView(R.id.goods_status_tv)
    TextView mGoodsStatusTv;                        //当前审核状态
    @BindView(R.id.goods_auth_layout_1)
    LinearLayout mGoodsAuthLayout1;
    @BindView(R.id.goods_status_remark_tv)
    TextView mGoodsStatusRemarkTv;                  //审核意见
    @BindView(R.id.goods_auth_layout_2)
    LinearLayout mGoodsAuthLayout2;
    @BindView(R.id.buy_goods_btn)
    Button mBuyGoodsBtn;                             //购买按钮
    @BindView(R.id.update_goods_btn)
    Button mUpdateGoodsBtn;                         //重新编辑
    @BindView(R.id.delete_goods_btn)
    Button mDeleteGoodsBtn;                         //删除并下架商品

    /**
     * Parcelable read from the "goods_info" extra; every fill step reads it, and onActivityResult
     * edits this same object in place rather than replacing it.
     */
    private SaleGoods goods;                        //商品信息
    private int goodsType;                          //商品类型 - 0:可兑换资源, 1:我自己发布的
    /**
     * Holds the last text checkAndBuy read from the quantity box.
     */
    private String buyNumText;                      //购买数量 - 输入框
    /**
     * Kept in step with the quantity box by the text watcher and the +/- buttons; it starts at 1,
     * the floor the decrease button keeps.
     */
    private int buyNum = 1;                         //购买数量 - 实际数量
    /**
     * Placeholder upper bound until fillGoodsInfo replaces it with goods.getNumber(), the stock on
     * offer.
     */
    private int maxNum = 10;                        //购买数量 - 最大值
    //Rx请求事件
    private Observable<Entity<Session>> userInfoRequest;          //用户信息
    /**
     * Both request observables are kept as fields so onDestroy can hand them to
     * ApiClient.trySubscribe; each stays null until its request is made.
     */
    private Observable<JsonObject> deleteGoodsRequest;                     //删除商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        ButterKnife.bind(this);

        // Defaults to 0, the buyable view, when the extra is absent.
        goodsType = getIntent().getIntExtra("goods_type", 0);
        goods = getIntent().getParcelableExtra("goods_info");
        // Without goods every fill step has nothing to show, so the screen closes; finish() does
        // not end onCreate, which is why initViews is only reached in the else branch.
        if(null == goods) {
            finish();
        }else {
            initPlaceholder();
            initViews();
        }
    }

    private void initPlaceholder(){

    }

    /**
     * Each step reads goods; fillGoodsInfo and setupBanner are run again from onActivityResult
     * after an edit, the other steps only here.
     */
    private void initViews(){
        setupTitle();
        fillGoodsInfo();
        showAuditStatus();
        bindBuyNumWatcher();
        updateButtonVisibility();
        setupBanner();
    }

    private void setupTitle(){
        mGoodsTitleLayout.setTitle(getString(R.string.interaction_goods_info), TitleLayout.WhichPlace.CENTER);
        mGoodsTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * maxNum mirrors the stock, so neither typing nor the + button can go past it. For example,
     * number 4 with score 20 shows "20" plus the point unit and "4" plus the number unit.
     */
    private void fillGoodsInfo() {
        if(null != goods) {
            //最大数量
            maxNum = goods.getNumber();
            //名称与描述
            mGoodsNameTv.setText(goods.getName());
            mGoodsDescTv.setText(goods.getDescription());
            //积分
            mGoodsPointTv.setText(goods.getScore() + getString(R.string.goods_point_unit));
            //配送数量
            mGoodsNumberTv.setText(goods.getNumber() + getString(R.string.goods_number_unit));
            //配送方式
            String[] deliver = getResources().getStringArray(R.array.goods_deliver_array);
            // goods.getType() indexes the delivery-mode array; a type past the end of the array
            // leaves the view's existing text.
            if(null != deliver && goods.getType() < deliver.length) {
                mGoodsDeliverTv.setText(deliver[goods.getType()]);
            }
            //配送说明
            mGoodsRemarkTv.setText(goods.getRemark());
            // Type 0 gets the goods_remark heading and any other type gets goods_remark_1; the
            // remark body comes from the same field in both cases.
            if(goods.getType() == 0) {
                mGoodsRemarkTitleTv.setText(R.string.goods_remark);
            }else {
                mGoodsRemarkTitleTv.setText(R.string.goods_remark_1);
            }
        }
    }

    /**
     * 我自己发布的 - 并且审核状态为被驳回
     * 则自己发布的列表中要显示当前的状态和审核意见
     */
    private void showAuditStatus() {
        if(null == goods ) {
            return;
        }
        //被驳回
        if(goods.getStatus() == 3) {
            // Status 3 shows the rejected label to both viewers, but the audit-remark row is added
            // only in the owner's view (goodsType 1) and only when the remark is non-empty.
            mGoodsAuthLayout1.setVisibility(View.VISIBLE);
            mGoodsStatusTv.setText(getString(R.string.reject));

            String remark = goods.getAuditRemark();
            if(goodsType == 1 && !TextUtils.isEmpty(remark)) {
                mGoodsAuthLayout2.setVisibility(View.VISIBLE);
                mGoodsStatusRemarkTv.setText(remark);
            }
        }
    }

    /**
     * 购买数量输入框限制
     * 1.不能为空
     * 2.不能大于最大数量
     */
    private void bindBuyNumWatcher() {
        mBuyNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only shows a toast and leaves buyNum at its last value; checkAndBuy
                // re-reads the box itself and treats empty as 0.
                if(null != s && !s.toString().equals("")) {
                    try {
                        // A value too large for int, such as "99999999999", throws here and the
                        // box is reset to "0".
                        buyNum = Integer.valueOf(s.toString());
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                        buyNum = 0;
                        // Calling setText inside onTextChanged re-enters this watcher with the new
                        // text, so both the reset and the clamp below are parsed again as ordinary
                        // input.
                        mBuyNumEt.setText("0");
                    }
                    // Clamp example: with maxNum 5, typing "8" rewrites the box to "5", and the
                    // re-entered call then sets buyNum to 5.
                    if(buyNum > maxNum){
                        mBuyNumEt.setText("" + maxNum);
                    }
                }else {
                    showToast(R.string.buy_goods_num_empty);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 更新按钮可见性
     * 1.他人发布的资源类别中显示购买按钮, 除过自己(申请人)发布的
     * 2.自己的发布资源类别中显示编辑按钮和删除按钮
     */
    private void updateButtonVisibility() {
        if(null == goods) {
            return;
        }
        // The buy controls need both the buyable view and an item whose applyid, turned into a
        // string, differs from the current uid.
        String uid = UserInfoHelper.getInstance().getUid();
        //他人发布资源 购买
        if(goodsType == 0 && !uid.equals(String.valueOf(goods.getApplyid()))) {
            mBuyGoodsBtn.setVisibility(View.VISIBLE);
            mLlBuyInfoPart.setVisibility(View.VISIBLE);
            
        }else {
            mBuyGoodsBtn.setVisibility(View.GONE);
            mLlBuyInfoPart.setVisibility(View.GONE);
        }
        //我发布的资源
        if(goodsType == 1) {
            // This runs after the first block, so the owner's view always ends with the buy
            // controls hidden and edit/delete shown.
            mUpdateGoodsBtn.setVisibility(View.VISIBLE);
            mDeleteGoodsBtn.setVisibility(View.VISIBLE);

            mBuyGoodsBtn.setVisibility(View.GONE);
            mLlBuyInfoPart.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Banner
     */
    private void setupBanner(){
        if(null == goods) {
            return;
        }
        List<Banner> bannerList = new ArrayList<>();
        // Each image URL becomes one banner; with no images, a single banner carrying only the
        // default drawable keeps the pager from being empty.
        if(null != goods.getImages() && goods.getImages().size() > 0) {
            for (int i = 0; i < goods.getImages().size(); i++) {
                bannerList.add(new Banner("", goods.getImages().get(i), R.drawable.default_rect_image, ""));
            }
        }else {
            bannerList.add(new Banner("", "", R.drawable.default_rect_image, ""));
        }

        mBannerViewPager.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBannerViewPager.setData(bannerList);
        // Auto-roll is turned on only when there is more than one banner to roll through.
        if(bannerList.size() > 1) {
            mBannerViewPager.setAutoRoll(true);
        }


        mBannerViewPager.setOnItemPicClickListener(new AutoRollViewPager.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(String url) {
                // The viewer receives only the tapped URL, so it always opens at position 0
                // whichever banner was tapped.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(url);
                Intent intent = new Intent(GoodsInfoActivity.this, AuditImagesActivity.class);
                intent.putStringArrayListExtra("arraylist_urls", imageUrls);
                intent.putExtra("photo_position", 0);
                intent.putExtra("need_download_button", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.buy_goods_btn, R.id.btn_decrease, R.id.btn_increase, R.id.update_goods_btn, R.id.delete_goods_btn})
    public void onClick(View view){
        switch (view.getId()) {
            // isFastDoubleClick adds a second guard on top of the binding's debounce before this
            // path starts a network request.
            case R.id.buy_goods_btn:        //购买 - 查询现有的积分
                if(!CommonUtils.isFastDoubleClick()) {
                    requestBuyGoods();
                }
                break;
            case R.id.btn_decrease:         //数量 -
                // Decrease stops at 1 and increase stops at maxNum. For example, with maxNum 3 and
                // buyNum 3, pressing + only shows the not-enough toast.
                if(buyNum > 1) {
                    buyNum--;
                    mBuyNumEt.setText("" + buyNum);
                }
                break;
            case R.id.btn_increase:         //数量 +
                if(buyNum < maxNum) {
                    buyNum++;
                    mBuyNumEt.setText("" + buyNum);
                }else if(buyNum == maxNum) {
                    showToast(R.string.buy_goods_num_not_enough1);
                }
                break;
            case R.id.update_goods_btn:
                showUpdateDialog();
                break;
            case R.id.delete_goods_btn:
                showDeleteDialog();
                break;
            default:
                break;
        }
        // This runs after every click, so the quantity box loses focus; text set above has already
        // passed through the watcher.
        mBuyNumEt.clearFocus();
    }

    /**
     * 显示修改商品提示
     */
    private void showUpdateDialog() {
        // A null title gives the dialog no heading; confirming leads to startPostGoods.
        OriDialog dialog = new OriDialog(this, null, getString(R.string.dialog_update_goods_message),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                startPostGoods();
            }
        });
        dialog.show();
    }

    /**
     * 加载 - 当前用户信息
     */
    private void requestBuyGoods() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        String deviceID = new DeviceUuidFactory(this).getDeviceUuid().toString();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            // Refreshes the stored profile so that checkAndBuy compares the cost against the
            // points just returned; the app type is sent as a string.
            userInfoRequest = ApiClient.getInstance().getApiService().getUserInfo(token, deviceID, String.valueOf(UserInfoHelper.getInstance().getAppType()));
            ApiClient.getInstance().subscribe(userInfoRequest, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO, userInfoCallback);
        }
        showLoadingDialog();
    }

    /**
     * Both outcomes end in checkAndBuy: on success after the session has been stored, and on error
     * with whatever profile is already saved.
     */
    private ResponseCallback<Entity<Session>> userInfoCallback = new ResponseCallback<Entity<Session>>() {

        @Override
        public void onSuccess(DataRequestType type, Entity<Session> response) {
            dismissLoadingDialog();
            if (response != null) {
                // Any exception while unpacking the session, for example a null part, is printed
                // and swallowed so the purchase check still runs.
                try {
                    Session mSession = response.getData();
                    //用户数据
                    UserInfoHelper.getInstance().saveUserInfo(mSession.getUserinfo());

                    //其他Session数据
                    UserInfoHelper.getInstance().setVerifyInfo(mSession.getVerifyInfo());
                    UserInfoHelper.getInstance().setStringList(mSession.getForbidMds());
                    UserInfoHelper.getInstance().setAccessToken(mSession.getAtoken());
                    UserInfoHelper.getInstance().saveCommunity(mSession.getCommunity());
                    UserInfoHelper.getInstance().setSubAccount(mSession.getUserinfo().getRlySubAccount(), true);

                    //地图配置
                    MapConfig.getInstance().saveMapConfig(mSession.getLbsConfig().getKey(),
                            mSession.getLbsConfig().getTableid(),
                            mSession.getUserinfo().getYuntuid() + "", false);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            checkAndBuy();
        }

        @Override
        public void onError2(DataRequestType type, String msg) {
            dismissLoadingDialog();
            checkAndBuy();
        }
    };

    /**
     * Re-reads the box instead of relying on buyNum, then checks in order that the quantity is at
     * least 1, within stock, and affordable in total points.
     */
    private void checkAndBuy() {
        buyNumText = mBuyNumEt.getText().toString();
        if (!TextUtils.isEmpty(buyNumText)) {
            buyNum = Integer.valueOf(buyNumText);
        }else {
            buyNum = 0;
        }

        if(buyNum <= 0) {
            showToast(getString(R.string.buy_goods_num_zero));
        }else if (buyNum > goods.getNumber()) {
            showToast(getString(R.string.buy_goods_num_not_enough));
        }else if(buyNum * goods.getScore() > UserInfoHelper.getInstance().getUserInfo().getPoints()){
            showToast(getString(R.string.buy_goods_point_not_enough));
        }else {
            //生成商品兑换表单
            SaleRecord record = new SaleRecord();
            // The record carries the goods id, quantity, total cost (60 in the example above),
            // delivery type and the remark as the address; it goes to BuyGoodsActivity together
            // with the goods.
            record.setGoodsid(goods.getId());
            record.setBuynum(buyNum);
            record.setBuyscore(buyNum * goods.getScore());
            record.setType(goods.getType());
            record.setAddr(goods.getRemark());
            Intent intent = new Intent(this, BuyGoodsActivity.class);
            intent.putExtra("goods_info",  goods);
            intent.putExtra("goods_record", record);
            // This uses the same request code as the edit screen, so onActivityResult handles a
            // finished purchase and a finished edit the same way.
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * 启动修改页面
     */
    private void startPostGoods() {
        // opt_type 1 opens PostGoodsActivity on the existing goods instead of a new one.
        Intent intent = new Intent(this, PostGoodsActivity.class);
        intent.putExtra("goods_info", goods);
        intent.putExtra("opt_type", 1);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改商品信息成功之后要刷新数据
        if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // A result without goods_info closes this screen instead of redrawing it.
            SaleGoods goods2 = data.getParcelableExtra("goods_info");
            if(null == goods2) {
                finish();
                return;
            }
            // Only these fields are copied onto the existing object, so id, status and applyid
            // keep their old values. Only the info and banner are redrawn; the audit status and
            // buttons stay as onCreate set them.
            this.goods.setName(goods2.getName());
            this.goods.setDescription(goods2.getDescription());
            this.goods.setScore(goods2.getScore());
            this.goods.setNumber(goods2.getNumber());
            this.goods.setRemark(goods2.getRemark());
            this.goods.setImages(goods2.getImages());
            this.goods.setType(goods2.getType());

            fillGoodsInfo();
            setupBanner();
        }
    }

    /**
     * 显示删除弹框
     */
    private void showDeleteDialog() {
        if(null != goods) {
            OriDialog dialog = new OriDialog(this, getString(R.string.dialog_delete_goods_title),
                    StringUtils.getString(R.string.dialog_delete_goods_message), StringUtils.getString(R.string.dialog_confirm),
                    StringUtils.getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    requestDeleteGoods();
                }
            });
            dialog.show();
        }
    }

    /**
     * 删除商品
     */
    private void requestDeleteGoods() {
        if(null == goods) {
            return;
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        long goodsID = goods.getId();

        // The delete is sent only with a non-blank token and a positive id; otherwise nothing
        // happens and no loading dialog appears.
        if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken) && goodsID > 0) {

            deleteGoodsRequest = ApiClient.getInstance().getApiService().deleteSaleGoods(accessToken, goodsID);
            ApiClient.getInstance().subscribe(deleteGoodsRequest, DataRequestType.DATA_REQUEST_TYPE_DELETE_SALE_GOODS, new ResponseCallback<JsonObject>() {
                @Override
                public void onSuccess(DataRequestType type, JsonObject response) {
                    dismissLoadingDialog();
                    // On success the screen closes; on error the server's message is shown and the
                    // user stays on this screen.
                    ToastUtils.ToastShort(GoodsInfoActivity.this, R.string.delete_success);
                    finish();
                }

                @Override
                public void onError2(DataRequestType type, String msg) {
                    dismissLoadingDialog();
                    ToastUtils.ToastShort(GoodsInfoActivity.this, msg);
                }
            });
            showLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with both request fields, either of which may still be null if that request was
        // never made.
        ApiClient.getInstance().trySubscribe(userInfoRequest);
        ApiClient.getInstance().trySubscribe(deleteGoodsRequest);
    }
}
