/*
 * Lets the user pick a skin from a grid built from the server's "skin" dictionary entries. Each
 * entry's image URL gives a file name, looked up in the directory returned by a_2.a(this). If that
 * file exists, tapping the skin applies it. Otherwise the user is asked to download it to that
 * path through DownloadTools. The fields skinFileName, skinFilePath and clickedPosition carry the
 * tapped skin from onItemClick into applySkin, startDownload and the download callbacks. When a
 * download completes, the matching skin is marked as downloaded and the grid is redrawn.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SkinAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SkinBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.c.a_2;
import skin.support.c.c_2;

public class ChangeSkinActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    ResponseCallback<JsonObject>, DownloadTools.DownLoadListener {

  private List<SkinBean> skinList;
  private GridView skinGrid;
  private Gson gson;
  private int clickedPosition;
  private String skinFileName, skinFilePath;
  private DownloadTools downloadTools;
  private SkinAdapter skinAdapter;
  private View loadingLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_skin);
    loadingLayout = findViewById(R.id.loading_layout);
    loadSkinList();
    initViews();
  }

  private void loadSkinList() {
    loadingLayout.setVisibility(View.VISIBLE);
    // Created here because onSuccess parses every entry with it.
    if (gson == null) {
      gson = new Gson();
    }
    ApiClient api = ApiClient.getInstance();
    String token = UserInfoHelper.getInstance().getAccessToken();
    api.subscribe(api.getApiService().queryDictionary(token, "skin"),
        DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
  }

  private void initViews() {
    TitleLayout titleLayout = findViewById(R.id.change_skin_title);
    titleLayout.setTitle(getString(R.string.skin_replacement), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    titleLayout.setTitle(getString(R.string.skin_default), TitleLayout.WhichPlace.RIGHT,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // An empty path is passed; the callback then clears the highlighted cell and resets
            // the adapter's list.
            applySkin("");
          }
        });
    skinGrid = findViewById(R.id.grid_view);
  }

  private void bindSkinGrid() {
    skinAdapter = new SkinAdapter(skinList, this);
    // The string from c_2.a().b() is compared with each skin's file name. A match whose file
    // exists is highlighted, and a match whose file is gone clears the highlight. An empty string
    // means nothing is highlighted.
    String skinName = c_2.a().b();
    if (TextUtils.isEmpty(skinName)) {
      skinAdapter.setSelectedPosition(-1);
    } else {
      for (int i = 0; i < skinList.size(); i++) {
        String url = FileUtils.getFileName(skinList.get(i).getDictionary_img());
        if (skinName.equals(url)) {
          if (isSkinDownloaded(skinList.get(i))) {
            skinAdapter.setSelectedPosition(i);
          } else {
            skinAdapter.setSelectedPosition(-1);
          }
        }
      }
    }

    // These calls also overwrite skinFileName and skinFilePath, leaving the last skin's values,
    // which is why onItemClick computes them again for the tapped skin.
    for (int i = 0; i < skinList.size(); i++) {
      skinList.get(i).setDownloaded(isSkinDownloaded(skinList.get(i)));
    }
    skinGrid.setAdapter(skinAdapter);
    skinGrid.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    clickedPosition = position;
    final SkinBean skinBean = skinList.get(position);
    // Besides the check, this sets skinFileName and skinFilePath for the tapped skin, and
    // applySkin or startDownload then uses them.
    if (isSkinDownloaded(skinBean)) {
      applySkin(skinFileName);
    } else {
      confirmDownload(skinBean.getDictionary_img());
    }
  }

  // Also records the skin's file name and local path for later apply / download
  private boolean isSkinDownloaded(SkinBean skinBean) {
    boolean isDownloaded;
    // An entry without an image URL counts as not downloaded and leaves the file fields as they
    // were.
    if (TextUtils.isEmpty(skinBean.getDictionary_img())) {
      isDownloaded = false;
    } else {
      skinFileName = FileUtils.getFileName(skinBean.getDictionary_img());
      // The local path is the directory from a_2.a(this), a separator, then the file name
      // FileUtils.getFileName takes from the URL.
      skinFilePath = a_2.a(ChangeSkinActivity.this) + File.separator + skinFileName;
      isDownloaded = new File(skinFilePath).exists();
    }
    return isDownloaded;
  }

  private void applySkin(final String skinPath) {
    skin.support.a_2.a().a(skinPath, new skin.support.a_2.b_2() {
      @Override
      public void a() {

      }

      @Override
      public void b() {
        if (skinAdapter == null) {
          return;
        }
        // An empty skinPath, as sent by the right title action, leaves no cell highlighted;
        // otherwise the cell at clickedPosition is highlighted.
        if (TextUtils.isEmpty(skinPath)) {
          skinAdapter.setSelectedPosition(-1);
          skinAdapter.setSkins(skinList);
        } else {
          skinAdapter.setSelectedPosition(clickedPosition);
        }
        skinAdapter.notifyDataSetChanged();
      }

      @Override
      public void a(String error) {
        // The error text is shown as given.
        showToast(error);
      }
    });
  }

  private void confirmDownload(final String url) {
    OriDialog originDialog = new OriDialog(ChangeSkinActivity.this,
        getString(R.string.sure_download), getString(R.string.skin_sure_download),
        getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
    originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
      @Override
      public void onClickEnter() {
        startDownload(url);
      }
    });
    originDialog.show();
  }

  private void startDownload(String url) {
    downloadTools = DownloadTools.getInstance(this);
    downloadTools.setDownloadCompleteUnregister(false);
    downloadTools.setDownLoadListener(ChangeSkinActivity.this);
    // Saves to skinFilePath, which isSkinDownloaded set for the tapped skin in onItemClick before
    // the dialog opened.
    downloadTools.download(url, getString(R.string.skin_downloading), "", skinFilePath);
  }

  @Override
  public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
    loadingLayout.setVisibility(View.GONE);
    JsonArray array = response.getAsJsonArray("data");
    // An empty or missing data array leaves skinList null and the grid unbound.
    if (array != null && array.size() > 0) {
      skinList = new ArrayList<>();
      for (int i = 0; i < array.size(); i++) {
        // Each element is written back to JSON text and then parsed into a SkinBean.
        String skinJson = array.get(i).toString();
        SkinBean bean = gson.fromJson(skinJson, SkinBean.class);
        skinList.add(bean);
      }
      bindSkinGrid();
    }
  }

  @Override
  public void onError2(DataRequestType dataRequestType, String errorMsg) {
    loadingLayout.setVisibility(View.GONE);
    showToast(errorMsg);
  }

  @Override
  public void onDownloadComplete(long id) {
    for (SkinBean skin : skinList) {
      // Matches the finished download by the id that getDownLoadId stored on the skin.
      if (id == skin.getDownloadId()) {
        skin.setDownloaded(true);
      }
    }
    skinAdapter.notifyDataSetChanged();
  }

  @Override
  public void onNotificationClicked(long id) {

  }

  @Override
  public void getDownLoadId(long id) {
    // Stores the id on the skin tapped last, so onDownloadComplete can find it.
    skinList.get(clickedPosition).setDownloadId(id);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (downloadTools != null) {
      // Only needed when a download was started from this screen.
      downloadTools.unregisterMyReceiver();
    }
  }
}
