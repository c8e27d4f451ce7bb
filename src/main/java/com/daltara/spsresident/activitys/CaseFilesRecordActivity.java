/*
 * Shows one case record, passed in as the parcelable "casebean" extra: its date, title and
 * description, a cover image with the total picture count, and a list of visit records.
 * ButterKnife binds the views in onCreate and releases them in onDestroy. User types 2 and 5 get a
 * bottom menu with edit, delete and return actions. When any of these succeeds, the screen calls
 * setResult(11) and finishes, which tells CaseFilesActivity to reload. Delete goes straight to the
 * server through ApiClient, with this activity as callback. Edit and return are handed to other
 * screens and judged by their result codes.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CaseRecordAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.CaseBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaseFilesRecordActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    @BindView(R.id.titlelayout)
    TitleLayout mTitlelayout;
    @BindView(R.id.case_title)
    TextView mCaseTitle;
    @BindView(R.id.case_time)
    TextView mCaseTime;
    @BindView(R.id.case_note)
    TextView mCaseNote;
    @BindView(R.id.case_img)
    ImageView mCaseImg;
    @BindView(R.id.pic_count)
    TextView mPicCount;
    @BindView(R.id.have_img)
    RelativeLayout mHaveImg;
    @BindView(R.id.record_recyclerview)
    RecyclerView mRecordRecyclerview;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    private Unbinder unbinder;
    private CaseBean caseBean;
    private int pupilId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_files_record);
       // Binding must follow setContentView, since it looks the views up in the content just set.
       unbinder = ButterKnife.bind(this);
        // Must run before initViews, which dereferences caseBean.
        readIntentExtras();
        initViews();

    }

    private void initViews() {
        mTitlelayout.setTitle(getString(R.string.case_files_detail), TitleLayout.WhichPlace.CENTER);
        mTitlelayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int userType = UserInfoHelper.getInstance().getUserInfo().getType();
        // The menu icon is shown only to user types 2 and 5; showPopupMenu narrows the entries
        // further by type.
        if (userType == 2 || userType == 5) {
            mTitlelayout.setIcon(R.drawable.health_tips_more_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu();
                }
            });
        }

        // createtime is turned into a string and formatted as a yyyy-MM-dd date.
        String time = DateUtils.timeStamp2Date(String.valueOf(caseBean.getCreatetime()),"yyyy-MM-dd");
        mCaseTime.setText(time);
        mCaseTitle.setText(caseBean.getTitle());
        mCaseNote.setText(caseBean.getDescription());
        if (caseBean.getImgList() != null && caseBean.getImgList().size() > 0) {
            mHaveImg.setVisibility(View.VISIBLE);
            // The cover is the first image whose imgorder is 0, and the count is the size of the
            // whole list. For example, three images with one at order 0 show that image and "3".
            // With no order-0 image, the cover and count are left unset while the block stays
            // visible.
            for (int i = 0; i < caseBean.getImgList().size(); i++) {
                if (caseBean.getImgList().get(i).getImgorder() == 0) {
                    String url = caseBean.getImgList().get(i).getImg();
                    if (url != null) {
                        GlideUtils.loadImage(this,url,R.drawable.default_loading_image, mCaseImg);
                    }
                    mPicCount.setText(caseBean.getImgList().size() + "");
                    break;
                }
            }
        } else {
            mHaveImg.setVisibility(View.GONE);
        }
        // The visit list is only set up when there is at least one visit; otherwise the
        // RecyclerView gets no adapter.
        if (caseBean.getVisitList() != null && caseBean.getVisitList().size() > 0) {
            showVisitRecords(caseBean.getVisitList());
        }

    }

    /**
     * A vertical list with one row per visit, rendered by CaseRecordAdapter.
     */
    private void showVisitRecords(List<CaseBean.VisitListBean> visitListBeanList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecordRecyclerview.setLayoutManager(layoutManager);
        CaseRecordAdapter recordAdapter = new CaseRecordAdapter(R.layout.item_case_record, visitListBeanList);
        mRecordRecyclerview.setAdapter(recordAdapter);
    }

    private void readIntentExtras() {
        // initViews reads caseBean right away, so callers must send the "casebean" extra; pupilId
        // defaults to -1 when absent.
        caseBean = getIntent().getParcelableExtra("casebean");
        pupilId = getIntent().getIntExtra("pupil_id", -1);
        if (pupilId >= 0 && caseBean == null) {

        }

    }

    @OnClick(R.id.have_img)
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.have_img:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Does nothing when the case has no images.
                    List<CaseBean.ImgListBean> imgList = caseBean.getImgList();
                    if (imgList != null && imgList.size() > 0) {
                        // 复制后再反转，不改动 caseBean 中的列表
                        List<CaseBean.ImgListBean> reversedList = new ArrayList<>(imgList);
                        // The viewer gets the URLs last-first: images [a, b, c] are passed as [c,
                        // b, a] and opened at position 0, so c is shown first.
                        Collections.reverse(reversedList);
                        List<String> imglistW = new ArrayList<>();
                        for (int i = 0; i < reversedList.size(); i++){
                            imglistW.add(reversedList.get(i).getImg());
                        }
                        Intent pictureScan = new Intent(this, AuditImagesActivity.class);
                        // ArrayList is Serializable, so the list can travel as a Serializable
                        // extra.
                        pictureScan.putExtra("arraylist_urls", (Serializable) imglistW);
                        pictureScan.putExtra("photo_position", 0);
                        startActivity(pictureScan);

                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_popup_caserecord, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable lets a back press or a touch outside the content
        // close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the menu is shown; the dismiss listener sets alpha back
        // to 1.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow.setAnimationStyle(R.style.AnimationPicker);
        popupWindow.showAtLocation(mLlContent, Gravity.BOTTOM, 0, 0);
        LinearLayout llModify = contentView.findViewById(R.id.ll_pop_modify);
        llModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry starts its action and then closes the popup, which also undims the
                // window.
                openEditCase();
                popupWindow.dismiss();
            }
        });
        LinearLayout llDelete = contentView.findViewById(R.id.ll_pop_delete);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
                popupWindow.dismiss();
            }
        });
        LinearLayout llReturn = contentView.findViewById(R.id.ll_pop_return);
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReturnRequest();
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Type 5 sees edit, delete and return, type 2 sees edit and delete, and any other type
        // sees none of them.
        int userType = UserInfoHelper.getInstance().getUserInfo().getType();
        if (userType == 5) {
            llModify.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.VISIBLE);
        } else if (userType == 2) {
            llModify.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            llReturn.setVisibility(View.GONE);
        } else {
            llModify.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            llReturn.setVisibility(View.GONE);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                System.out.println("popWindow消失");
            }
        });
    }


    private void openEditCase() {
        Intent intent = new Intent(this, PublishCaseActivity.class);
        intent.putExtra("pupil_id", pupilId);
        intent.putExtra("casebean", caseBean);
        // Request 30; a result of 15 from PublishCaseActivity means the edit was saved, see
        // onActivityResult.
        startActivityForResult(intent, 30);
    }

    private void openReturnRequest() {
        Intent intent = new Intent(this, PublicReturnActivity.class);
        intent.putExtra("document_id", caseBean.getId());
        // Request 12; a result of 20 means the return went through.
        startActivityForResult(intent, 12);
    }



    private void confirmDelete() {
        OriDialog mDialogEnd = new OriDialog(this, null, getString(R.string.confirm_delete),
                getString(R.string.confirm), getString(R.string.dialog_cancel));
        mDialogEnd.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // The delete request is sent only after the user confirms the dialog.
                deleteCase();
            }
        });
        mDialogEnd.hideTitle();
        mDialogEnd.show();

    }

    private void deleteCase() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService()
                .deleteCase(caseBean.getId(), token), DataRequestType.DATA_REQUEST_TYPE_DELETE_CASE, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound view fields are null, and a second unbind throws
        // IllegalStateException.
        unbinder.unbind();

    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_DELETE_CASE) {
            showToast(R.string.delete_success);
            // Result 11 makes CaseFilesActivity reload its list, since it opened this screen with
            // request code 10.
            setResult(11);
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errorMsg) {
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_DELETE_CASE) {
            // On failure only a toast is shown and the screen stays open.
            showToast(R.string.delete_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed return (12 with 20) and a completed edit (30 with 15) are both passed up as
        // 11, so the list screen refreshes on a single code.
        if (requestCode == 12 && resultCode == 20 ) {
            setResult(11);
            finish();
        } else if (requestCode == 30 && resultCode == 15) {
            setResult(11);
            finish();
        }
    }
}
