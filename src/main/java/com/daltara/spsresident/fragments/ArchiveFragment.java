/*
 * Hosts the archive search screen: a keyword box, a search-type toggle and an illness-type filter
 * over a child list fragment. On view creation it fetches the illness dictionary, and only when
 * that reply arrives does it create the child ArchivesListFragment, passing it the current search
 * type, illness type and dictionary as arguments. After that, each control pushes its value into
 * the child. The search button and any illness popup dismissal trigger a reload, while typing and
 * the search-type toggle only store the value for the next load. The child reports each loaded
 * list back so the count label shows how many people it holds.
 */
package com.daltara.spsresident.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.IllnessTypeAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.ArchiveBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.SupportPopupWindow;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as its own click listener, text watcher, network callback and list callback,
 * so all the wiring below points back to it.
 */
public class ArchiveFragment extends BaseFragment implements TextWatcher, View.OnClickListener, ResponseCallback<JsonObject>, ArchivesListFragment.ArchiveListCallback {
    private View rootView;
    private TitleLayout titleLayout;
    private EditText searchEdit;
    private TextView illnessTypeText, countText;
    private ImageView illnessArrow;
    private LinearLayout illnessLayout;
    private Button searchButton;
    private TextView searchTypeText;
    private ImageView typeArrow;
    private ArchivesListFragment archivesFragment;
    /**
     * Last trimmed text from the search box, updated on every edit and on the search button.
     */
    private String keyword;
    private int searchType = 1;//搜索类型：1被监护人；2监护人
    private int illnessType = 2;//患病类型：2全部
    private View transparentBg;
    private View progressBar;
    private ListView illnessListView;
    private IllnessTypeAdapter illnessAdapter;
    /**
     * Dictionary entries from the server; null until the dictionary reply arrives, and that reply
     * is also what creates the child list.
     */
    private List<Dictionary> illnessTypes;
    private PopupWindow searchTypePopup;
    /**
     * Rows of the illness popup: a local "all" entry followed by illnessTypes; rebuilt on each
     * open and cleared on dismiss.
     */
    private List<Dictionary> illnessTypeList;
    private String illnessName, accessToken;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archive, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The token has to be read first because loadDictionaries sends it.
        accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The child list is not created here; no archive list exists until the dictionary request
        // succeeds.
        loadDictionaries(); //获取字典表信息
        initViews();
    }

    /**
     * 获取字典表数据
     */
    private void loadDictionaries() {
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().queryDictionary(accessToken, "pupil_type"), DataRequestType.DATA_REQUEST_TYPE_GET_DICTIONARY_LIST, this);
    }

    private void initViews() {
        titleLayout = rootView.findViewById(R.id.archive_title_layout);
        titleLayout.setTitle(getString(R.string.tab_micro_archive), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The same string is used as both title and description of the help popup.
                    FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_archive), getString(R.string.tab_micro_archive));
                }
            }
        });
        searchEdit = rootView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        illnessTypeText = rootView.findViewById(R.id.tv_illness_type);
        countText = rootView.findViewById(R.id.count_tv);
        illnessArrow = rootView.findViewById(R.id.iv_illness_arrow);
        illnessLayout = rootView.findViewById(R.id.ll_check_illness);
        illnessLayout.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        searchTypeText = rootView.findViewById(R.id.tv_search_type);
        // The label follows the searchType code: 1 shows to_signer, 2 shows signer.
        searchTypeText.setText(searchType == 1 ? R.string.to_signer : R.string.signer);
        searchTypeText.setOnClickListener(this);
        typeArrow = rootView.findViewById(R.id.iv_type_arrow);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_type: //选择搜索类型
                showSearchTypePopup();
                break;
            case R.id.btn_search: //搜索
                // Unlike onTextChanged, this path calls setKeyword, which restarts the child's
                // load with the new keyword.
                keyword = searchEdit.getText().toString().trim();
                // The child is null until the dictionary arrives, so a search before then only
                // stores the keyword.
                if (archivesFragment != null) {
                    archivesFragment.setKeyword(keyword);
                }
                hideSoftInput(view);
                break;
            case R.id.ll_check_illness: //选择患病类型
                showIllnessPopup(view);
                break;
        }
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject body) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_GET_DICTIONARY_LIST) {
            // The data array becomes the dictionary list, which is then handed to the child when
            // it is created.
            illnessTypes = GsonUtils.jsonToList(body.getAsJsonArray("data"), Dictionary.class);
            showArchivesList();
        }
    }

    /**
     * A failed dictionary request is ignored, leaving archivesFragment null, so search, filter and
     * text changes have no list to update.
     */
    @Override
    public void onError2(DataRequestType type, String error) {

    }

    /**
     * 展示档案列表
     */
    private void showArchivesList() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The child is created once; a later dictionary reply does not replace it.
        if (archivesFragment == null) {
            archivesFragment = new ArchivesListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", searchType);
            bundle.putInt("illnessType", illnessType);
            bundle.putParcelableArrayList("illnessTypeList", (ArrayList<? extends Parcelable>) illnessTypes);
            archivesFragment.setArguments(bundle);
            archivesFragment.setListener(this);
            transaction.replace(R.id.archives_layout, archivesFragment);
            // commitAllowingStateLoss lets the commit go through even if the reply arrives after
            // the host activity's state was saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 展示搜索类型选择框
     */
    private void showSearchTypePopup() {
        // The arrow points up while the popup is open; dismissal turns it back down.
        typeArrow.setImageResource(R.drawable.icon_arrow_up);
        View rootView = View.inflate(getActivity(), R.layout.pop_search_type, null);
        TextView pupilText = rootView.findViewById(R.id.tv_pupil);
        TextView guardianText = rootView.findViewById(R.id.tv_guardian);
        // The last argument makes the popup focusable.
        searchTypePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Touches outside the popup dismiss it.
        searchTypePopup.setOutsideTouchable(true);
        searchTypePopup.setTouchable(true);
        searchTypePopup.showAsDropDown(searchTypeText);
        searchTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeArrow.setImageResource(R.drawable.icon_arrow_down);
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key also closes the popup.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && searchTypePopup.isShowing()) {
                    searchTypePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch reaching the popup's root view closes it; returning false leaves the
                // touch unconsumed.
                if (searchTypePopup.isShowing()) {
                    searchTypePopup.dismiss();
                    return false;
                }
                return false;
            }
        });
        pupilText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing only sets the code and label; the child learns the new type when the
                // popup is dismissed.
                searchType = 1;
                searchTypeText.setText(R.string.to_signer);
                searchTypePopup.dismiss();
            }
        });
        guardianText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType = 2;
                searchTypeText.setText(R.string.signer);
                searchTypePopup.dismiss();
            }
        });

        // PopupWindow holds one dismiss listener, so this replaces the one set above. It restores
        // the arrow and passes searchType to the child, which stores it without reloading.
        searchTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeArrow.setImageResource(R.drawable.icon_arrow_down);
                if (archivesFragment != null) {
                    archivesFragment.setSearchType(searchType);
                }
            }
        });

    }

    /**
     * 展示患病类型选择弹窗
     *
     * @param v View
     */
    private void showIllnessPopup(View v) {
        // The arrow shows the open state; the dismiss listener resets it.
        illnessArrow.setImageResource(R.drawable.yellow_arrow_down);
        View rootView = View.inflate(v.getContext(), R.layout.pop_check_illness, null);
        illnessListView = rootView.findViewById(R.id.lv_illness_list);
        illnessTypeList = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.progressbar);
        // Before the dictionary has loaded, the list gets no adapter and the progress bar stays
        // visible.
        if (illnessTypes != null && illnessTypes.size() > 0) {
            // The "all" entry carries value "2", the same illnessType code the child treats as no
            // filter.
            illnessTypeList.add(new Dictionary(getActivity().getResources().getString(R.string.illness_type_all), "2", "2"));
            illnessTypeList.addAll(illnessTypes);
            progressBar.setVisibility(View.GONE);
            illnessAdapter = new IllnessTypeAdapter(getActivity(), illnessTypeList);
            illnessListView.setAdapter(illnessAdapter);
        }
        transparentBg = rootView.findViewById(R.id.fl_transparent_bg);
        // The transparent background fills the area below the anchor and
        // takes the taps that close the popup.
        final PopupWindow popup = new SupportPopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        // The popup is shown below the illness row, filled by the transparent background.
        popup.showAsDropDown(illnessLayout);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, including a background tap with no choice, pushes illnessType
                // to the child, whose setIllnessType restarts loading.
                illnessTypeList.clear();
                illnessArrow.setImageResource(R.drawable.gray_arrow_right);
                if (archivesFragment != null) {
                    archivesFragment.setIllnessType(illnessType);
                }
                // Code 2 shows the fixed "all" label; any other code shows the name saved with the
                // last chosen entry.
                if (illnessType == 2) {
                    illnessTypeText.setText(R.string.illness_type_all);
                } else {
                    illnessTypeText.setText(illnessName);
                }
            }
        });
        bindIllnessListeners(popup);
    }

    /**
     * 绑定患病类型弹窗的监听事件
     *
     * @param popup PopupWindow
     */
    private void bindIllnessListeners(final PopupWindow popup) {
        // Tapping the background closes the popup without changing the choice.
        transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        illnessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes illnessTypeList, whose first row is the "all" entry.
                Dictionary diction = illnessAdapter.getDictionary(position);
                // dictionary_value must parse as an integer; "2" means all, and any other value
                // filters child rows whose type equals it.
                illnessType = Integer.parseInt(diction.getDictionary_value());
                illnessName = diction.getDictionary_name();
                popup.dismiss();
            }
        });

    }


    @Override
    public void onArchivesLoaded(List<ArchiveBean> list) {
        // The count is the size of the filtered list the child passed in; with 3 matches,
        // people_count is filled with "3".
        countText.setText(DaltaraApplicationLike.getInstance().getAppContext().getString(R.string.people_count, String.valueOf(list.size())));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each edit stores the keyword in the child without reloading; the new text only takes
        // effect on the child's next load.
        keyword = searchEdit.getText().toString().trim();
        if (archivesFragment != null) {
            archivesFragment.setKeywordSilently(keyword);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
