/*
 * Lets a user pick an application type from a menu of three groups (person, company, foreign) and
 * opens the matching application activity. When the view is created it requests the catalog tree,
 * and handleResponse stores the reply as businessList, whose entries 0, 1 and 2 back the person,
 * company and foreign groups. Tapping a group's show image expands that group and copies the
 * entry's catalog code and sub-catalogs into the selection fields. Tapping a type icon then finds
 * a sub-catalog by name and either shows a dialog of its apply catalogs or applies with the first
 * one. startApply reads the chosen apply catalog's open flag and process type to pick the target
 * activity, and passes the selected codes as extras.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.SunBusApplyListActivity;
import com.daltara.spsresident.activitys.SunBusCompanyMainActivity;
import com.daltara.spsresident.activitys.SunBusEntryActivity;
import com.daltara.spsresident.adapters.SettleBusinessDialogAdapter;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.ApplyCatelogBean;
import com.daltara.spsresident.bean.SettleBusinessBean;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 阳光快车
 */

public class SunshineExpressFragment extends BaseFragment implements ResponseCallback, SettleBusinessDialog.OnDialogItemClickListener {
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.iv_sunshine_express_person_show)
    ImageView ivSunshineExpressPersonShow;
    @BindView(R.id.rl_sunshine_express_person_hide)
    RelativeLayout rlSunshineExpressPersonHide;                 //隐藏
    @BindView(R.id.iv_sunshine_express_company_show)
    ImageView ivSunshineExpressCompanyShow;
    @BindView(R.id.rl_sunshine_express_company_hide)
    RelativeLayout rlSunshineExpressCompanyHide;                 //隐藏
    @BindView(R.id.rl_sunshine_express_foreign_hide)
    RelativeLayout rlSunshineExpressForeignHide;                 //隐藏
    @BindView(R.id.iv_sunshine_express_mentality)
    ImageView ivSunshineExpressMentality;                       //智力残疾人
    @BindView(R.id.iv_sunshine_express_mind)
    ImageView ivSunshineExpressMind;                            //精神类残疾人
    @BindView(R.id.iv_sunshine_express_group)
    ImageView ivSunshineExpressGroup;                            //集体
    @BindView(R.id.iv_sunshine_express_foreign_stu)
    ImageView ivSunshineExpressForeignStu;                      //留学生
    @BindView(R.id.iv_sunshine_express_foreign_wenjiao)
    ImageView ivSunshineExpressForeignWenjiao;                  //文教
    @BindView(R.id.iv_sunshine_express_foreign_yanchu)
    ImageView ivSunshineExpressForeignYanchu;                    //演出
    @BindView(R.id.iv_sunshine_express_other)
    ImageView ivSunshineExpressOther;                           //其他
    @BindView(R.id.iv_sunshine_express_bg)
    ImageView ivSunshineExpressBg;                              //背景
    @BindView(R.id.iv_sunshine_express_person_bg)
    ImageView ivSunshineExpressPersonBg;
    @BindView(R.id.iv_sunshine_express_company_bg)
    ImageView ivSunshineExpressCompanyBg;
    @BindView(R.id.iv_sunshine_express_foreign_bg)
    ImageView ivSunshineExpressForeignBg;
    @BindView(R.id.iv_sunshine_express_deformity)
    ImageView ivSunshineExpressDeformity;                       //残疾
    @BindView(R.id.iv_sunshine_express_grave)
    ImageView ivSunshineExpressGrave;                           //重症
    @BindView(R.id.iv_sunshine_express_company)
    ImageView ivSunshineExpressCompany;                         //单位
    @BindView(R.id.iv_sunshine_express_foreign_show)
    ImageView ivSunshineExpressForeignShow;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder binder;
    @BindView(R.id.anchor_point)
    View anchorPoint;
    /**
     * Apply catalogs of the most recently matched sub-catalog. showApplyDialog lists them and
     * startApply indexes into them, so a dialog row position and a list index are the same number.
     */
    private List<ApplyCatelogBean> applyCatelogs;
    /**
     * Group entry taken from businessList by the last show tap; clearSelection resets it.
     */
    private SettleBusinessBean selectedBean;
    /**
     * Catalog tree from the last non-null reply, indexed by group: 0 person, 1 company, 2 foreign.
     * It stays null until a usable reply arrives.
     */
    private List<SettleBusinessBean> businessList;
    /**
     * Sub-catalogs of the selected group. While this is null, only the three show images respond
     * to taps.
     */
    private List<SubCatelogBean> subCatelogs;
    /**
     * Catalog code of the selected group; startApply passes it on as an extra.
     */
    private String catelogCode;
    /**
     * Sub-catalog code set by the last name match. clearSelection does not reset it, so it keeps
     * its old value until another match replaces it.
     */
    private String subCatelogCode;

    @Override
    public void onSuccess(DataRequestType requestType, Object response) {
        // Casts the reply to JsonObject. The only request this fragment subscribes to is the
        // catalog request, so every success goes to the same handler and requestType is not used.
        handleResponse(requestType, (JsonObject) response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_sunshine_express, null);
        // Binding here fills the @BindView fields and hooks up the @OnClick method; those fields
        // are unusable before this call and after unbind.
        binder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is set up before the request goes out, so back and the apply-list icon
        // work while the catalogs load.
        initTitle();
        // The reply arrives later through onSuccess. Until then businessList is null, and a show
        // tap falls back to a fresh request.
        requestCatelogs();
    }

    private void requestCatelogs() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // The request type is null because handleResponse ignores it; the reply comes back through
        // onSuccess or onError2 on this fragment.
        requestManager.subscribe(requestManager.getApiService().getSunshineExpressCatelogs(accessToken), null, this);
    }

    private void clearSelection() {
        // Resetting subCatelogs makes the guard in onClick ignore the type icons again until a
        // group is selected from a loaded list. subCatelogCode and applyCatelogs are left as they
        // are.
        selectedBean = null;
        catelogCode = null;
        subCatelogs = null;
    }

    private void initTitle() {
        titleLayout.setTitle("阳光快车", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply-list icon drops rapid repeat taps and opens only for a logged-in user;
                // checkLogin gets the host activity as its context.
                if (CommonUtils.isFastDoubleClick())
                    return;
                if (UserInfoHelper.getInstance().checkLogin(getActivity())) {
                    startActivity(new Intent(v.getContext(), SunBusApplyListActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.iv_sunshine_express_person_show, R.id.iv_sunshine_express_company_show, R.id.iv_sunshine_express_foreign_show,
            R.id.iv_sunshine_express_mentality, R.id.iv_sunshine_express_mind, R.id.iv_sunshine_express_group, R.id.iv_sunshine_express_foreign_stu,
            R.id.iv_sunshine_express_foreign_wenjiao, R.id.iv_sunshine_express_foreign_yanchu, R.id.iv_sunshine_express_other,
            R.id.iv_sunshine_express_deformity, R.id.iv_sunshine_express_grave, R.id.iv_sunshine_express_company})
    public void onClick(View view) {
        int id = view.getId();
        // Before a group is selected, subCatelogs is null and the type-icon loops below would
        // throw, so only the three show images pass this guard. A group whose entry has a null
        // sub-catalog list also leaves the type icons inert.
        if (subCatelogs == null && id != R.id.iv_sunshine_express_person_show
                && id != R.id.iv_sunshine_express_company_show && id != R.id.iv_sunshine_express_foreign_show)
            return;
        // Three cases switch groups and select an entry from businessList. The other ten find a
        // sub-catalog by name and then either open the dialog (the two disability types, other,
        // the general disability type and serious illness) or apply directly (collective, foreign
        // student, culture and education, performance, and company).
        switch (view.getId()) {
            case R.id.iv_sunshine_express_person_show://个人+
                // Expands the person group and collapses the other two: for each group, one of its
                // show image and its expanded layout is made visible and the other gone, and the
                // shared background is swapped for this group's own background.
                rlSunshineExpressPersonHide.setVisibility(View.VISIBLE);
                ivSunshineExpressPersonShow.setVisibility(View.GONE);
                rlSunshineExpressCompanyHide.setVisibility(View.GONE);
                ivSunshineExpressCompanyShow.setVisibility(View.VISIBLE);
                rlSunshineExpressForeignHide.setVisibility(View.GONE);
                ivSunshineExpressForeignShow.setVisibility(View.VISIBLE);
                ivSunshineExpressBg.setVisibility(View.GONE);
                ivSunshineExpressPersonBg.setVisibility(View.VISIBLE);
                ivSunshineExpressCompanyBg.setVisibility(View.GONE);
                ivSunshineExpressForeignBg.setVisibility(View.GONE);
                // The person group is entry 0 of businessList. With no list, or an empty one, the
                // selection is cleared and the catalogs are requested again; the user must tap a
                // group once more after the reply, since handleResponse only stores the list.
                if (businessList != null && businessList.size() > 0) {
                    selectedBean = businessList.get(0);
                    catelogCode = selectedBean.getCatelogCode();
                    subCatelogs = selectedBean.getSubCatelog();
                } else {
                    clearSelection();
                    requestCatelogs();
                }
                break;
            case R.id.iv_sunshine_express_foreign_show://外地+
                rlSunshineExpressPersonHide.setVisibility(View.GONE);
                ivSunshineExpressPersonShow.setVisibility(View.VISIBLE);
                rlSunshineExpressCompanyHide.setVisibility(View.GONE);
                ivSunshineExpressCompanyShow.setVisibility(View.VISIBLE);
                // Expands only the foreign group and shows its own background in place of the
                // shared one.
                rlSunshineExpressForeignHide.setVisibility(View.VISIBLE);
                ivSunshineExpressForeignShow.setVisibility(View.GONE);
                ivSunshineExpressBg.setVisibility(View.GONE);
                ivSunshineExpressPersonBg.setVisibility(View.GONE);
                ivSunshineExpressCompanyBg.setVisibility(View.GONE);
                ivSunshineExpressForeignBg.setVisibility(View.VISIBLE);
                // The foreign group is entry 2, so the list needs at least three entries. Example:
                // with two entries, size() > 2 is false, so the selection is cleared and a new
                // request is sent, even though the layout has already switched to the foreign
                // group.
                if (businessList != null && businessList.size() > 2) {
                    selectedBean = businessList.get(2);
                    catelogCode = selectedBean.getCatelogCode();
                    subCatelogs = selectedBean.getSubCatelog();
                } else {
                    clearSelection();
                    requestCatelogs();
                }
                break;
            case R.id.iv_sunshine_express_mentality://智力残疾
                // A rapid second tap returns here, before the search, so the dialog is not opened
                // twice.
                if (CommonUtils.isFastDoubleClick())
                    return;
                // The loop does not stop at the first hit, so the last sub-catalog whose name
                // contains the text wins. If no name matches, subCatelogCode and applyCatelogs
                // keep their values from an earlier tap.
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("智力")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // Lets the user choose among the matched apply catalogs; the choice comes back
                // through onDialogItemClick.
                showApplyDialog();
                break;
            case R.id.iv_sunshine_express_mind://精神残疾
                if (CommonUtils.isFastDoubleClick())
                    return;
                // Same name search with different text; a name only needs to contain the text, not
                // equal it.
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("精神")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // Same dialog path as the intellectual-disability type, filled this time from the
                // mental-disability match.
                showApplyDialog();
                break;
            case R.id.iv_sunshine_express_group://集体
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("集体")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // This type skips the dialog and applies at once with the first apply catalog of
                // the match.
                startApply(0);
                break;
            case R.id.iv_sunshine_express_foreign_stu://留学生
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("留学生")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // The foreign-student type also applies at once with the first apply catalog.
                startApply(0);
                break;
            case R.id.iv_sunshine_express_foreign_wenjiao://文教
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("文教")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                startApply(0);
                break;
            case R.id.iv_sunshine_express_foreign_yanchu://演出
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("演出")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                startApply(0);
                break;
            case R.id.iv_sunshine_express_other://其他
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    // Either of the two spellings matches this type.
                    if (subCatelogName.contains("其他")
                            || subCatelogName.contains("其它")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // Opens the dialog for the matched "other" sub-catalog. With no match, the dialog
                // lists whatever applyCatelogs held from the previous tap.
                showApplyDialog();
                break;
            case R.id.iv_sunshine_express_deformity://残疾
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    // Any name containing this text matches, including a longer name that also
                    // fits another type, and the last such name in list order wins.
                    if (subCatelogName.contains("残疾")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                showApplyDialog();
                break;
            case R.id.iv_sunshine_express_grave://重症
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("重症")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // The serious-illness type also goes through the dialog.
                showApplyDialog();
                break;
            case R.id.iv_sunshine_express_company://单位
                if (CommonUtils.isFastDoubleClick())
                    return;
                for (SubCatelogBean bean : subCatelogs) {
                    String subCatelogName = bean.getSubCatelogName();
                    if (StringUtils.isEmpty(subCatelogName)) {
                        continue;
                    }
                    if (subCatelogName.contains("单位")) {
                        subCatelogCode = bean.getSubCatelogCode();
                        applyCatelogs = bean.getApplyCatelog();
                    }
                }
                // Applies directly with the first apply catalog, like the collective and foreign
                // types.
                startApply(0);
                break;
            // Expands the company group and collapses person and foreign, mirroring the person
            // case.
            case R.id.iv_sunshine_express_company_show://单位
                rlSunshineExpressPersonHide.setVisibility(View.GONE);
                ivSunshineExpressPersonShow.setVisibility(View.VISIBLE);
                rlSunshineExpressCompanyHide.setVisibility(View.VISIBLE);
                ivSunshineExpressCompanyShow.setVisibility(View.GONE);
                rlSunshineExpressForeignHide.setVisibility(View.GONE);
                ivSunshineExpressForeignShow.setVisibility(View.VISIBLE);
                ivSunshineExpressBg.setVisibility(View.GONE);
                ivSunshineExpressPersonBg.setVisibility(View.GONE);
                ivSunshineExpressCompanyBg.setVisibility(View.VISIBLE);
                ivSunshineExpressForeignBg.setVisibility(View.GONE);
                // The company group is entry 1, so the list needs at least two entries; otherwise
                // the selection is cleared and the catalogs are requested again.
                if (businessList != null && businessList.size() > 1) {
                    selectedBean = businessList.get(1);
                    catelogCode = selectedBean.getCatelogCode();
                    subCatelogs = selectedBean.getSubCatelog();
                } else {
                    clearSelection();
                    requestCatelogs();
                }
                break;
        }
    }

    private void showApplyDialog() {
        // The dialog reports a tapped row to this fragment through onDialogItemClick.
        SettleBusinessDialog dialog = new SettleBusinessDialog(getActivity(), getString(R.string.please_choose_propose_person_type), this);
        // Rows come from applyCatelogs in order, so a row position is the index that startApply
        // uses.
        dialog.setAdapter(new SettleBusinessDialogAdapter(R.layout.item_settle_dialog, applyCatelogs));
        // Tapping outside closes the dialog without a choice, and nothing is started.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so no code may touch them after the view is
        // destroyed.
        binder.unbind();
    }

    public void handleResponse(DataRequestType requestType, JsonObject result) {
        // When this check on the data element holds, the method returns before dismissLoadingDialog, and
        // businessList is left unchanged.
        if (result.get("data").isJsonNull())
            return;
        dismissLoadingDialog();
        // The whole list is replaced. A selection made from the old list keeps its values until
        // the next show tap.
        businessList = GsonUtils.jsonToList(result.getAsJsonArray("data"), SettleBusinessBean.class);
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        // On failure only the loading dialog is dismissed. businessList keeps its previous value,
        // so if none was stored, show taps fall back to a new request.
        dismissLoadingDialog();
    }

    @Override
    public void onDialogItemClick(int position) {
        // position is the tapped row, which indexes applyCatelogs in the order showApplyDialog
        // listed them.
        startApply(position);
    }

    private void startApply(int position) {
        // The catch also covers a null or too-short applyCatelogs; the stack trace is printed and
        // nothing opens.
        try {
            ApplyCatelogBean applyCatelogBean = applyCatelogs.get(position);
            String applyCatelogCode = applyCatelogBean.getApplyCatelogCode();
            int processType = applyCatelogBean.getProcessType();
            int isOpen = applyCatelogBean.getIsOpen();
            // Values other than 0 and 1 fall through both branches and do nothing.
            if (isOpen == 0) {//0未开通 1已开通
                showToast(getString(R.string.adjusting));
            } else if (isOpen == 1) {
                // Process types 3, 4 and 5 open the company flow. Every other type, for example 1,
                // opens the general entry flow, and both flows receive the same four extras.
                if (processType == 3 || processType == 4 || processType == 5) {
                    Intent intent = new Intent(getActivity(), SunBusCompanyMainActivity.class);
                    intent.putExtra("catelogCode", catelogCode);
                    intent.putExtra("subCatelogCode", subCatelogCode);
                    intent.putExtra("applyCatelogCode", applyCatelogCode);
                    intent.putExtra("processType", processType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SunBusEntryActivity.class);
                    intent.putExtra("catelogCode", catelogCode);
                    intent.putExtra("subCatelogCode", subCatelogCode);
                    intent.putExtra("applyCatelogCode", applyCatelogCode);
                    intent.putExtra("processType", processType);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
