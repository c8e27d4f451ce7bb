/*
 * Lets a signed-in user estimate a settlement points score across eleven scoring rows, and keeps
 * each row's score in its own int field. Seven rows are filled by choosing from popup lists built
 * in initData. Three rows take a typed year count that text watchers convert and cap, and the age
 * row is computed once from the ID card number. The query button sums the eleven fields and posts
 * the total through ApiClient. On success an announcement dialog appears, and its confirm button
 * opens the result screen with that total.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.daltara.spsresident.bean.SettlePointsItemBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.PromptingDialog;
import com.daltara.spsresident.widget.SettlePointsTestPopupWindow;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分入户测一测
 */

public class SettlePointsTestActivity extends BaseActivity implements ResponseCallback<JsonObject> {


    /**
     * Every view below is injected by ButterKnife.bind in onCreate, so each is null until then.
     * Rows 1 to 11 each pair a choose view, holding the input or the chosen option, with a points
     * view showing that row's score.
     */
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
    @BindView(R.id.id_card_num_et)
    TextView mIdCardNumTv;
    @BindView(R.id.query_button)
    Button mQueryButton;
    @BindView(R.id.root_view)
    LinearLayout mRootView;

    @BindView(R.id.choose_plus_item1_tv)
    TextView mChoosePlusItem1Tv;
    @BindView(R.id.points_plus_item1_tv)
    TextView mPointsPlusItem1Tv;
    /**
     * Rows 2 to 4 use EditTexts for a typed number of years. The other choose views are TextViews,
     * filled by a popup selection or, for row 5, by the computed age hint.
     */
    @BindView(R.id.choose_plus_item2_et)
    EditText mChoosePlusItem2Et;
    @BindView(R.id.points_plus_item2_tv)
    TextView mPointsPlusItem2Tv;
    @BindView(R.id.choose_plus_item3_et)
    EditText mChoosePlusItem3Et;
    @BindView(R.id.points_plus_item3_tv)
    TextView mPointsPlusItem3Tv;
    @BindView(R.id.choose_plus_item4_et)
    EditText mChoosePlusItem4Et;
    @BindView(R.id.points_plus_item4_tv)
    TextView mPointsPlusItem4Tv;
    @BindView(R.id.choose_plus_item5_tv)
    TextView mChoosePlusItem5Tv;
    @BindView(R.id.points_plus_item5_tv)
    TextView mPointsPlusItem5Tv;
    @BindView(R.id.choose_plus_item6_tv)
    TextView mChoosePlusItem6Tv;
    @BindView(R.id.points_plus_item6_tv)
    TextView mPointsPlusItem6Tv;
    @BindView(R.id.choose_plus_item7_tv)
    TextView mChoosePlusItem7Tv;
    @BindView(R.id.points_plus_item7_tv)
    TextView mPointsPlusItem7Tv;
    @BindView(R.id.choose_plus_item8_tv)
    TextView mChoosePlusItem8Tv;
    @BindView(R.id.points_plus_item8_tv)
    TextView mPointsPlusItem8Tv;
    @BindView(R.id.choose_plus_item9_tv)
    TextView mChoosePlusItem9Tv;
    @BindView(R.id.points_plus_item9_tv)
    TextView mPointsPlusItem9Tv;
    @BindView(R.id.choose_plus_item10_tv)
    TextView mChoosePlusItem10Tv;
    @BindView(R.id.points_plus_item10_tv)
    TextView mPointsPlusItem10Tv;
    @BindView(R.id.choose_plus_item11_tv)
    TextView mChoosePlusItem11Tv;
    @BindView(R.id.points_plus_item11_tv)
    TextView mPointsPlusItem11Tv;

    /**
     * Each info icon, for the eleven plus rows and the four minus items, is handled in onClick
     * only by opening a description popup next to it.
     */
    @BindView(R.id.remark_plus_item1_iv)
    ImageView mRemarkPlusItem1Iv;
    @BindView(R.id.remark_plus_item2_iv)
    ImageView mRemarkPlusItem2Iv;
    @BindView(R.id.remark_plus_item3_iv)
    ImageView mRemarkPlusItem3Iv;
    @BindView(R.id.remark_plus_item4_iv)
    ImageView mRemarkPlusItem4Iv;
    @BindView(R.id.remark_plus_item5_iv)
    ImageView mRemarkPlusItem5Iv;
    @BindView(R.id.remark_plus_item6_iv)
    ImageView mRemarkPlusItem6Iv;
    @BindView(R.id.remark_plus_item7_iv)
    ImageView mRemarkPlusItem7Iv;
    @BindView(R.id.remark_plus_item8_iv)
    ImageView mRemarkPlusItem8Iv;
    @BindView(R.id.remark_plus_item9_iv)
    ImageView mRemarkPlusItem9Iv;
    @BindView(R.id.remark_plus_item10_iv)
    ImageView mRemarkPlusItem10Iv;
    @BindView(R.id.remark_plus_item11_iv)
    ImageView mRemarkPlusItem11Iv;
    @BindView(R.id.remark_minus_item1_iv)
    ImageView mRemarkMinusItem1Iv;
    @BindView(R.id.remark_minus_item2_iv)
    ImageView mRemarkMinusItem2Iv;
    @BindView(R.id.remark_minus_item3_iv)
    ImageView mRemarkMinusItem3Iv;
    @BindView(R.id.remark_minus_item4_iv)
    ImageView mRemarkMinusItem4Iv;

    /**
     * Per-row scores, summed in onClick when the query button is pressed. Each starts at 0, so a
     * row never touched adds nothing. agePoints is set in initData, rows 2 to 4 by their text
     * watchers, and the remaining rows by the popup confirm callback.
     */
    private int residencePoints = 0;
    private int socialInsurancePoints = 0;
    private int housingFundPoints = 0;
    private int residencePermitPoints = 0;
    private int agePoints = 0;
    private int educationPoints = 0;
    private int skillPoints = 0;
    private int publicServicePoints = 0;
    private int taxPoints = 0;
    private int innovationPoints = 0;
    private int honorPoints = 0;

    /**
     * Option lists for the popup rows, built once in initData and handed to
     * SettlePointsTestPopupWindow. The popup hands back the chosen bean, and its getFinalPoints
     * value becomes the row score.
     */
    private List<SettlePointsItemBean> residenceItems;
    private List<SettlePointsItemBean> educationItems;
    private List<SettlePointsItemBean> titleItems;
    private List<SettlePointsItemBean> publicServiceItems;
    private List<SettlePointsItemBean> taxItems;
    private List<SettlePointsItemBean> innovationItems;
    private List<SettlePointsItemBean> honorItems;

    /**
     * ID card number of the logged-in user, read in initData. It drives the age score and is sent
     * with the query.
     */
    private String idCard;
    /**
     * Set by the query button just before submitQuery, and read again by the announcement dialog's
     * confirm button. The result screen therefore receives the value from the last query press.
     */
    private int totalPoints = 0;//总积分


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_points_test);
        // Binding must come before initData, because initData writes to bound views (the ID card
        // row and the age row). initViews runs after it and attaches the click and text listeners.
        ButterKnife.bind(this);

        initData();

        initViews();
    }

    private void initViews() {
        mTitleLayout.setTitle(getString(R.string.settle_points_test), TitleLayout.WhichPlace.CENTER);
        // The left icon closes this screen without sending anything.
        mTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettlePointsTestActivity.this.finish();
            }
        });

        mTitleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced through isFastDoubleClick so a quick double tap does not open the help
                // page twice. The page URL is built from the API base URL.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettlePointsTestActivity.this, SettleAddressAndReadingActivity.class);
                    intent.putExtra("settle_url", ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html");
                    startActivity(intent);
                }
            }
        });

        // Rows 2, 3 and 4 each get their own watcher with the same rule: 2 points per whole year,
        // capped at 30. The score is recomputed on every text change and written to both the
        // points view and the field, so the field always matches what is typed.
        mChoosePlusItem2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString().trim();
                int point = 0;
                // Empty or blank input scores 0. Text that does not parse as a double also scores
                // 0 through the catch, instead of throwing.
                if (!TextUtils.isEmpty(s1)) {
                    double amount;
                    try {
                        amount = Double.parseDouble(s1);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // The cast binds before the multiplication, so the fraction is dropped first.
                    // For example, 3.7 becomes 3, giving 6 points, while 20 years gives 40, which
                    // the cap lowers to 30.
                    point = (int) amount * 2;
                    if (point > 30) {
                        point = 30;
                    }
                }

                mPointsPlusItem2Tv.setText(String.valueOf(point));
                socialInsurancePoints = point;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule as the row 2 watcher, writing housingFundPoints and the row 3 points view.
        mChoosePlusItem3Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString().trim();
                int point = 0;
                if (!TextUtils.isEmpty(s1)) {
                    double amount;
                    try {
                        amount = Double.parseDouble(s1);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    point = (int) amount * 2;
                    if (point > 30) {
                        point = 30;
                    }
                }

                mPointsPlusItem3Tv.setText(String.valueOf(point));
                housingFundPoints = point;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule again, writing residencePermitPoints and the row 4 points view.
        mChoosePlusItem4Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString().trim();
                int point = 0;
                if (!TextUtils.isEmpty(s1)) {
                    double amount;
                    try {
                        amount = Double.parseDouble(s1);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    point = (int) amount * 2;
                    if (point > 30) {
                        point = 30;
                    }
                }

                mPointsPlusItem4Tv.setText(String.valueOf(point));
                residencePermitPoints = point;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the option list for each popup row, then fills the ID card row and computes the age
     * score. Beans with first argument 1 use the four-argument constructor, and for these the last
     * argument equals the points given in the row's description text, such as 30 for the applicant
     * owning a home. Beans with first argument 2 use seven arguments, and those with 3 or 4 use
     * nine. Their extra numbers are interpreted inside the bean and the popup.
     */
    private void initData() {
        //1-居住情况
        SettlePointsItemBean residenceItem1 = new SettlePointsItemBean(1,
                "申请人或配偶拥有武汉产权住房", false, 30);
        SettlePointsItemBean residenceItem2 = new SettlePointsItemBean(1,
                "父母、子女拥有武汉产权住房", false, 15);
        SettlePointsItemBean residenceItem3 = new SettlePointsItemBean(2,
                "合法租赁住房或者居住在单位宿舍(年)", true,
                0, 1.0, 1, 20);
        SettlePointsItemBean residenceItem4 = new SettlePointsItemBean(1,
                "自愿腾退政府类公共租赁住房", false, 10);

        residenceItems = new ArrayList<>();
        residenceItems.add(residenceItem1);
        residenceItems.add(residenceItem2);
        residenceItems.add(residenceItem3);
        residenceItems.add(residenceItem4);

        //6-文化程度
        SettlePointsItemBean educationItem1 = new SettlePointsItemBean(1,
                "高中（中职）学历", false, 10);
        SettlePointsItemBean educationItem2 = new SettlePointsItemBean(1,
                "大专学历", false, 40);
        SettlePointsItemBean educationItem3 = new SettlePointsItemBean(1,
                "本科学历", false, 50);
        SettlePointsItemBean educationItem4 = new SettlePointsItemBean(1,
                "获得学士学位", false, 60);

        educationItems = new ArrayList<>();
        educationItems.add(educationItem1);
        educationItems.add(educationItem2);
        educationItems.add(educationItem3);
        educationItems.add(educationItem4);

        //7-技术职称
        SettlePointsItemBean titleItem1 = new SettlePointsItemBean(1,
                "初级专业技术资格、初级工", false, 30);
        SettlePointsItemBean titleItem2 = new SettlePointsItemBean(1,
                "中级工", false, 60);
        SettlePointsItemBean titleItem3 = new SettlePointsItemBean(1,
                "中级专业技术资格", false, 80);

        titleItems = new ArrayList<>();
        titleItems.add(titleItem1);
        titleItems.add(titleItem2);
        titleItems.add(titleItem3);

        //8-公益服务
        SettlePointsItemBean publicServiceItem1 = new SettlePointsItemBean(2,
                "无偿献血(次)", true, 0, 1.0,
                2, 10);
        SettlePointsItemBean publicServiceItem2 = new SettlePointsItemBean(2,
                "志愿者服务(小时)", true, 0, 10.0,
                1, 10);

        publicServiceItems = new ArrayList<>();
        publicServiceItems.add(publicServiceItem1);
        publicServiceItems.add(publicServiceItem2);


        //9-纳税
        SettlePointsItemBean taxItem1 = new SettlePointsItemBean(3,
                "企业法定代表人纳税(万)", true,
                0, 1.0, 5, 100, 10.0, 30);
        SettlePointsItemBean taxItem2 = new SettlePointsItemBean(3,
                "企业股东、合伙人纳税(万)", true,
                0, 1.0, 5, 100, 1.0, 10);
        SettlePointsItemBean taxItem3 = new SettlePointsItemBean(3,
                "个体工商户纳税(万)", true, 0, 1.0,
                5, 50, 2.0, 30);
        SettlePointsItemBean taxItem4 = new SettlePointsItemBean(2,
                "个体工商户符合减免税政策(年)", true, 0, 1.0,
                2, 20);
        SettlePointsItemBean taxItem5 = new SettlePointsItemBean(4,
                "个人所得税(万)", true, 0, 0.5,
                10, 100, 0.5, 10);

        taxItems = new ArrayList<>();
        taxItems.add(taxItem1);
        taxItems.add(taxItem2);
        taxItems.add(taxItem3);
        taxItems.add(taxItem4);
        taxItems.add(taxItem5);


        //10-创新创业
        SettlePointsItemBean innovationItem1 = new SettlePointsItemBean(2,
                "高新企业核心人员(年)", true, 0, 1.0,
                20, 100);
        SettlePointsItemBean innovationItem2 = new SettlePointsItemBean(2,
                "创业就业人员(年)", true, 0, 1.0,
                5, 100);

        innovationItems = new ArrayList<>();
        innovationItems.add(innovationItem1);
        innovationItems.add(innovationItem2);

        //11-荣誉
        SettlePointsItemBean honorItem1 = new SettlePointsItemBean(1,
                "市级荣誉或创新奖项", false, 60);
        SettlePointsItemBean honorItem2 = new SettlePointsItemBean(1,
                "省级荣誉或创新奖项", false, 80);
        SettlePointsItemBean honorItem3 = new SettlePointsItemBean(1,
                "国家级荣誉或创新奖项", false, 100);

        honorItems = new ArrayList<>();
        honorItems.add(honorItem1);
        honorItems.add(honorItem2);
        honorItems.add(honorItem3);

        //身份证信息设置
        idCard = UserInfoHelper.getInstance().getUserInfo().getIdcard();
        // The same string is parsed for the age below and is sent later by submitQuery.
        mIdCardNumTv.setText(idCard);

        //5-年龄
        int age = CommonUtils.getAgeByIdCard(idCard);

        // Age score: 20 up to age 45, then one point less for each year over 45, floored at 0. For
        // example, age 50 gives 20 - 5 = 15, and age 70 gives -5, which is raised to 0.
        agePoints = 20;
        if (age <= 45) {
            mPointsPlusItem5Tv.setText(String.valueOf(agePoints));
        } else {
            agePoints = agePoints - (age - 45);
            if (agePoints <= 0) {
                agePoints = 0;
            }
            mPointsPlusItem5Tv.setText(String.valueOf(agePoints));
        }
        // The age appears as the row's hint, and agePoints is fixed for the life of this screen.
        mChoosePlusItem5Tv.setHint(String.valueOf(age));
    }

    /**
     * One handler for the popup rows, the info icons and the query button. It is guarded by
     * isFastDoubleClick so a double tap runs it once. Popup rows pass their option list together
     * with their own view id, and that id is what the confirm callback later switches on to update
     * the right row.
     */
    @OnClick({R.id.choose_plus_item1_tv,
            R.id.remark_plus_item1_iv,
            R.id.remark_plus_item2_iv,
            R.id.remark_plus_item3_iv,
            R.id.remark_plus_item4_iv,
            R.id.choose_plus_item5_tv,
            R.id.remark_plus_item5_iv,
            R.id.choose_plus_item6_tv,
            R.id.remark_plus_item6_iv,
            R.id.choose_plus_item7_tv,
            R.id.remark_plus_item7_iv,
            R.id.choose_plus_item8_tv,
            R.id.remark_plus_item8_iv,
            R.id.choose_plus_item9_tv,
            R.id.remark_plus_item9_iv,
            R.id.choose_plus_item10_tv,
            R.id.remark_plus_item10_iv,
            R.id.choose_plus_item11_tv,
            R.id.remark_plus_item11_iv,
            R.id.remark_minus_item1_iv,
            R.id.remark_minus_item2_iv,
            R.id.remark_minus_item3_iv,
            R.id.remark_minus_item4_iv,
            R.id.query_button})
    public void onClick(View view) {
        if (!CommonUtils.isFastDoubleClick()) {
            int id = view.getId();
            switch (id) {
                case R.id.choose_plus_item1_tv: {
                    //居住情况
                    showChoosePopup(residenceItems, id);
                }
                break;
                case R.id.remark_plus_item1_iv: {
                    //合法稳定住所指标
                    FunctionDescUtils.showPopupWindowLeft(view, "合法稳定住所指标，最高分值30分：\n1．申请人或者配偶在本市拥有合法产权住房的，积30分；\n2．父母、子女在本市拥有合法产权住房的，积15分；\n3．在本市合法租赁住房或者居住在单位宿舍的，连续居住每满1年积1分，累计不超过20分；\n4．申请人自愿腾退政府类公共租赁住房的，积10分。");
                }
                break;
                case R.id.remark_plus_item2_iv: {
                    //社会保险指标
                    FunctionDescUtils.showPopupWindowLeft(view, "社会保险指标，最高分值30分。以在本市连续缴纳社会保险年限累计积分，每满1年积2分。");
                }
                break;
                case R.id.remark_plus_item3_iv: {
                    //住房公积金指标
                    FunctionDescUtils.showPopupWindowLeft(view, "住房公积金指标，最高分值30分。以在本市连续缴纳住房公积金年限累计积分，每满1年积2分。");
                }
                break;
                case R.id.remark_plus_item4_iv: {
                    //居住证指标
                    FunctionDescUtils.showPopupWindowLeft(view, "居住证指标，最高分值30分。持有本市有效居住证的，每满1年积2分。");
                }
                break;
                case R.id.remark_plus_item5_iv: {
                    //年龄指标
                    FunctionDescUtils.showPopupWindowLeft(view, "年龄指标，最高分值20分：\n1．年龄不超过45周岁的，积20分；\n2．年龄在45周岁以上的，每增加1岁减1分。");
                }
                break;
                case R.id.choose_plus_item6_tv: {
                    //文化修养
                    showChoosePopup(educationItems, id);
                }
                break;
                case R.id.remark_plus_item6_iv: {
                    //文化程度指标
                    FunctionDescUtils.showPopupWindowLeft(view, "文化程度指标，最高分值60分：\n1．高中（中职〈中专、技校〉）学历，积10分；\n2．大专学历，积40分；\n3．本科学历，积50分；获得学士学位的，积60分。");
                }
                break;
                case R.id.choose_plus_item7_tv: {
                    //技术职称
                    showChoosePopup(titleItems, id);
                }
                break;
                case R.id.remark_plus_item7_iv: {
                    //技术职称指标
                    FunctionDescUtils.showPopupWindowLeft(view, "技术职称指标，最高分值80分：\n1．初级专业技术资格、初级工，积30分；\n2．中级工，积60分；\n3．中级专业技术资格，积80分。");
                }
                break;
                case R.id.choose_plus_item8_tv: {
                    //公益服务
                    showChoosePopup(publicServiceItems, id);
                }
                break;
                case R.id.remark_plus_item8_iv: {
                    //公益服务指标
                    FunctionDescUtils.showPopupWindowLeft(view, "公益服务指标，最高分值10分。参加无偿献血，每次积2分；5年内参加志愿服务，每满10小时积1分。");
                }
                break;
                case R.id.choose_plus_item9_tv: {
                    //纳税
                    showChoosePopup(taxItems, id);
                }
                break;
                case R.id.remark_plus_item9_iv: {
                    //纳税指标
                    FunctionDescUtils.showPopupWindowLeft(view, "纳税指标，最高分值100分：\n1．申请人为在本市依法注册登记企业的法定代表人（主要负责人），该企业年度应纳税额达10万元的，积30分，每增加1万元加5分；\n2．申请人为在本市依法注册登记的有限责任公司自然人股东、个人独资企业投资人、合伙企业合伙人，以其投资份额占该企业实收资本的比例而分摊企业年度应纳税额达1万元的，积10分，每增加1万元加5分；\n3．申请人为在本市依法注册登记的个体工商户，年度应纳税额达2万元的，积30分，每增加1万元加5分，最高积50分；符合减免税政策的，每享受1年减免税政策积2分，最高积20分；\n4．申请人在本市缴纳个人所得税（仅限工资薪金所得和劳务报酬所得项目）的，积10分；应纳税额达0.5万元的，积20分，每增加0.5万元加10分，最高积100分。");
                }
                break;
                case R.id.choose_plus_item10_tv: {
                    //创新创业
                    showChoosePopup(innovationItems, id);
                }
                break;
                case R.id.remark_plus_item10_iv: {
                    //创新创业指标
                    FunctionDescUtils.showPopupWindowLeft(view, "创新创业指标，最高分值100分：\n1．在高新技术企业担任高级管理人员、核心技术人员的，工作每满1年积20分；\n2．在“创谷”和各类众创空间创业就业的，工作每满1年积5分。");
                }
                break;
                case R.id.choose_plus_item11_tv: {
                    //荣誉
                    showChoosePopup(honorItems, id);
                }
                break;
                case R.id.remark_plus_item11_iv: {
                    //表彰奖励指标
                    FunctionDescUtils.showPopupWindowLeft(view, "表彰奖励指标，最高分值100分：\n1．获得市委、市人民政府表彰、奖励或者授予荣誉称号的，积60分；\n2．获得省委、省人民政府或者国家部委表彰、奖励或者授予荣誉称号的，积80分；\n3．获得党中央、国务院表彰、奖励或者授予荣誉称号的，积100分；\n4．在创新创业大赛中获得市级奖项，积60分；获得省级奖项，积80分；获得国家级奖项，积100分。");
                }
                break;
                case R.id.remark_minus_item1_iv: {
                    //不良信用记录
                    FunctionDescUtils.showPopupWindowLeft(view, "不良信用记录。5年内有不良信用记录的，每条扣减20分。");
                }
                break;
                case R.id.remark_minus_item2_iv: {
                    //行政拘留记录
                    FunctionDescUtils.showPopupWindowLeft(view, "行政拘留记录。5年内有行政拘留记录的，每条扣减30分。");
                }
                break;
                case R.id.remark_minus_item3_iv: {
                    //参加国家禁止的组织及活动
                    FunctionDescUtils.showPopupWindowLeft(view, "参加国家禁止的组织及活动。5年内有参加国家禁止的组织及活动的，每次扣50分。");
                }
                break;
                case R.id.remark_minus_item4_iv: {
                    //刑事犯罪记录
                    FunctionDescUtils.showPopupWindowLeft(view, "刑事犯罪记录。5年内有刑事犯罪记录的，每条扣减150分。");
                }
                break;
                case R.id.query_button: {
                    //提交积分
                    totalPoints = residencePoints + socialInsurancePoints + housingFundPoints
                            + residencePermitPoints + agePoints + educationPoints + skillPoints
                            + publicServicePoints + taxPoints + innovationPoints + honorPoints;

                    //查询积分
                    submitQuery(totalPoints);
                }
                break;
            }
        }

    }

    /**
     * Opens a selection popup anchored to the bottom of the root view for the given list. Its
     * confirmed choice is routed to the row identified by viewId. A new popup is created on each
     * call.
     */
    private void showChoosePopup(List<SettlePointsItemBean> residenceItems, final int viewId) {
        final SettlePointsTestPopupWindow choosePopupWindow = new SettlePointsTestPopupWindow(this, residenceItems);
        choosePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0,0);

        choosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes, the window is reset to full opacity and no dimming,
                // whatever alpha was set while it was open.
                WindowManager.LayoutParams lp =getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        // A null bean clears the row's name and points text and resets its field to 0. Otherwise
        // the bean's name and getFinalPoints fill the row and its field. Because viewId is
        // captured per call, each popup only updates the row that opened it.
        choosePopupWindow.setOnSureButtonClickListener(new SettlePointsTestPopupWindow.OnSureButtonClickListener() {
            @Override
            public void onSureClick(SettlePointsItemBean itemBean) {
                // Only the seven popup row ids have cases, so any other id leaves all rows and
                // fields as they were.
                switch (viewId) {
                    case R.id.choose_plus_item1_tv: {
                        //居住情况
                        if (itemBean != null) {
                            mChoosePlusItem1Tv.setText(itemBean.getItemName());
                            mPointsPlusItem1Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            residencePoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem1Tv.setText("");
                            mPointsPlusItem1Tv.setText("");
                            residencePoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item6_tv: {
                        //文化修养
                        if (itemBean != null) {
                            mChoosePlusItem6Tv.setText(itemBean.getItemName());
                            mPointsPlusItem6Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            educationPoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem6Tv.setText("");
                            mPointsPlusItem6Tv.setText("");
                            educationPoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item7_tv: {
                        //技术职称
                        if (itemBean != null) {
                            mChoosePlusItem7Tv.setText(itemBean.getItemName());
                            mPointsPlusItem7Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            skillPoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem7Tv.setText("");
                            mPointsPlusItem7Tv.setText("");
                            skillPoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item8_tv: {
                        //公益服务
                        if (itemBean != null) {
                            mChoosePlusItem8Tv.setText(itemBean.getItemName());
                            mPointsPlusItem8Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            publicServicePoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem8Tv.setText("");
                            mPointsPlusItem8Tv.setText("");
                            publicServicePoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item9_tv: {
                        //纳税
                        if (itemBean != null) {
                            mChoosePlusItem9Tv.setText(itemBean.getItemName());
                            mPointsPlusItem9Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            taxPoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem9Tv.setText("");
                            mPointsPlusItem9Tv.setText("");
                            taxPoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item10_tv: {
                        //创新创业
                        if (itemBean != null) {
                            mChoosePlusItem10Tv.setText(itemBean.getItemName());
                            mPointsPlusItem10Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            innovationPoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem10Tv.setText("");
                            mPointsPlusItem10Tv.setText("");
                            innovationPoints = 0;
                        }
                    }
                    break;
                    case R.id.choose_plus_item11_tv: {
                        //荣誉
                        if (itemBean != null) {
                            mChoosePlusItem11Tv.setText(itemBean.getItemName());
                            mPointsPlusItem11Tv.setText(String.valueOf(itemBean.getFinalPoints()));
                            honorPoints = itemBean.getFinalPoints();
                        } else {
                            mChoosePlusItem11Tv.setText("");
                            mPointsPlusItem11Tv.setText("");
                            honorPoints = 0;
                        }
                    }
                    break;
                }

            }
        });
    }

    /**
     * The parameter carries the same value as the totalPoints field at this point. A progress
     * dialog stays up until onSuccess or onError2.
     */
    private void submitQuery(int totalPoints) {
        // The loading dialog is shown first, so it is already visible when either callback
        // dismisses it.
        showLoadingDialog();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String userName = UserInfoHelper.getInstance().getUserInfo().getName();
        // The stored uid must be a decimal integer string, because parseInt throws
        // NumberFormatException for anything else before the request is built.
        int uid = Integer.parseInt(UserInfoHelper.getInstance().getUid());

        ApiClient apiClient = ApiClient.getInstance();
        // The request carries the token, user name, ID card, numeric uid and the summed total.
        // This activity is passed as the ResponseCallback, so the outcome arrives in onSuccess or
        // onError2.
        apiClient.subscribe(apiClient.getApiService().submitPointsTest(accessToken, userName, idCard, uid, totalPoints, 0),
                null,
                SettlePointsTestActivity.this);
    }

    /**
     * The response body is not read. Success only closes the loading dialog and shows the
     * announcement, which is the way on to the result screen.
     */
    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject data) {
        dismissLoadingDialog();
        showAnnouncement();

    }

    /**
     * On failure the loading dialog closes and the error message is shown as a toast. The user
     * stays here with every entry intact and can query again.
     */
    @Override
    public void onError2(DataRequestType dataRequestType, String errorMsg) {
        dismissLoadingDialog();
        showToast(errorMsg);
    }

    /**
     * Shows a fixed notice dialog, and only its confirm button moves on. It starts the result
     * activity with the current totalPoints under the extra key plus_total_points, then finishes
     * this activity so that going back from the result screen does not return here.
     */
    private void showAnnouncement() {
        PromptingDialog promptingDialog = new PromptingDialog(this, new PromptingDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                Intent intent = new Intent(SettlePointsTestActivity.this, SettlePointsTestResultActivity.class);
                intent.putExtra("plus_total_points", totalPoints);
                startActivity(intent);
                finish();
            }
        });
        // The title, body, signature and link are fixed text and do not depend on the computed
        // score.
        promptingDialog.setTitle("2017年度武汉市积分入户申请人员总积分公示公告");
        promptingDialog.setContent("　　根据市人民政府《关于印发武汉市积分入户管理办法（试行）的通知》（武政规〔2017〕23号）和积分入户办理工作相关规定，2017年度有2457名申请人员在集中申请阶段通过条件初审，其中101名申请人员已通过其他渠道办理落户，计有2356名申请人员进入积分审核阶段。经相关部门和单位审核计分，现将2356名申请人员总积分予以公示。公示时间为10个工作日（2017年11月30日至12月13日），公示结束后，将按照市人民政府下达的入户指标公布拟入户人员名单。\n　　公示期间如有异议，可拨打电话027-82796070反映，反映情况应实事求是、客观公正。相关审核部门和单位受理后将予重新核查，并视核实情况调整积分和排位。\n");
        promptingDialog.setRight("武汉市发展和改革委员会\n武汉市公安局\n2017年11月30日");
        promptingDialog.setWeb("http://whza.whga.gov.cn/jfrh");
        promptingDialog.show();
    }
}
