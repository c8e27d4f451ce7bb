/*
 * Lets a user write a case with a title, a description and images, either as a new case or as an
 * edit of a CaseBean passed in the intent, and submit it to the server. Images come from the
 * camera or the gallery through a popup, after runtime permission checks. Each image is saved as a
 * JPEG in the image cache and its path is added to imagePaths, which the grid adapter shows. On
 * submit, each image path that exists as a local file is uploaded through OssManager. Once
 * uploadedUrls holds pendingUploadCount entries, publishCase sends remote and uploaded URLs as one
 * comma list to addCase or updateCase, and the server callback closes the loading dialog.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ImageGridAdapter;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.CaseBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.GridViewInScrollView;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishCaseActivity extends BaseActivity implements
		ImageGridAdapter.OnImageDeleteListener, OssManager.UrlCallback, ResponseCallback<JsonObject>, PicPopupWindow.OnChoosePicListener {

	@BindView(R.id.title_publish_case) TitleLayout mTitlePublishCase;
	@BindView(R.id.et_case_title) EditText mEtCaseTitle;
	@BindView(R.id.et_case_detail) EditText mEtCaseDetail;
	@BindView(R.id.tv_img) TextView mTvImg;
	@BindView(R.id.iv_choose_pic) ImageView mIvChoosePic;
	@BindView(R.id.gv_case) GridViewInScrollView mGvCase;
	@BindView(R.id.case_submit) Button mCaseSubmit;
	@BindView(R.id.root_view) RelativeLayout mRootView;

	private PicPopupWindow picPopupWindow;
	/**
	 * Number of imagePaths entries that exist as local files when submit starts; onSuccess
	 * compares uploadedUrls against it to know when every upload has returned.
	 */
	private int pendingUploadCount;
	/**
	 * Backs the grid adapter and holds both local cache paths and remote image strings of an
	 * edited case; the grid only redraws after notifyDataSetChanged.
	 */
	private List<String> imagePaths;
	private ImageGridAdapter imageAdapter;
	/**
	 * Output file given to the camera intent and read back in onActivityResult for request code 1,
	 * so it must be set before the camera starts.
	 */
	private String currentPhotoPath;
	/**
	 * Maps each uploaded local path to the URL the uploader returned; emptied at the start of
	 * every submit.
	 */
	public Map<String, String> uploadedUrls = new HashMap<>();
	private Unbinder unbinder;
	/**
	 * -1 when the intent carries no "pupil_id" extra.
	 */
	private int pupilId;
	private CaseBean caseBean; // 编辑的帖子(没有则为发布新的帖子)
	private OssManager imageUploader;

	/**
	 * Created on the thread that builds the activity, so a what=0 message sent from onFailure
	 * dismisses the dialog and shows the toast on that thread's looper, not in the caller of
	 * onFailure.
	 */
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoadingDialog();
				showToast(R.string.upload_pic_fail);
				break;
			}
		};
	};

	/**
	 * Result of AndPermission requests: code 100 comes from onTakePhoto and code 200 from
	 * onSelectAlbum, and on success each repeats the launch those methods do when permissions are
	 * already held.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
			if (requestCode == 100) {	//拍照权限设置
				String name = FileUtils.getImageCacheDir(PublishCaseActivity.this) + System.currentTimeMillis() + ".jpg";
				currentPhotoPath = name;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(name));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			} else if (requestCode == 200) {	//打开相册权限设置
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			// A settings dialog appears only for permissions denied for good; an ordinary denial
			// does nothing.
			if (AndPermission.hasAlwaysDeniedPermission(PublishCaseActivity.this, deniedPermissions)) {
				final OriDialog oriDialog = new OriDialog(PublishCaseActivity.this, null, null,
						getString(R.string.go_setting), getString(R.string.dialog_cancel));
				if (requestCode == 100) {
					oriDialog.setContent(getString(R.string.need_camera_permission));
				} else if (requestCode == 200) {
					oriDialog.setContent(getString(R.string.need_storage_permission));
				}
				oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// Opens this app's detail page in system settings so the user can grant
						// the permission by hand.
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				});
				oriDialog.hideTitle();
				oriDialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_case);
		ButterKnife.bind(this);
		// The returned Unbinder is kept for onDestroy.
		unbinder = ButterKnife.bind(this);
		imageUploader = OssManager.getInstance();
		// Must run before initViews, which picks the title and prefilled content from caseBean.
		readIntentData();
		initViews();
	}

	private void initViews() {
		if (caseBean == null) {
			mTitlePublishCase.setTitle(getString(R.string.publish_case_files), TitleLayout.WhichPlace.CENTER);
		} else {
			mTitlePublishCase.setTitle(getString(R.string.modify_case_files), TitleLayout.WhichPlace.CENTER);
		}
		mTitlePublishCase.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imagePaths = new ArrayList<>();
		if (caseBean != null) {
			mEtCaseTitle.setText(caseBean.getTitle());
			mEtCaseDetail.setText(caseBean.getDescription());
			// An edited case's stored image strings go in unchanged; publishCase later sends those
			// starting with "http" as they are.
			if (caseBean.getImgList() != null && caseBean.getImgList().size() > 0) {
				for (int i = 0; i < caseBean.getImgList().size(); i++) {
					String img = caseBean.getImgList().get(i).getImg();
					imagePaths.add(img);
				}
			}
		}
		imageAdapter = new ImageGridAdapter(this, imagePaths);
		imageAdapter.setListener(this);
		mGvCase.setAdapter(imageAdapter);
	}

	private void readIntentData() {
		pupilId = getIntent().getIntExtra("pupil_id", -1);
		// Null when there is no "casebean" extra, which means a new case is being published.
		caseBean = getIntent().getParcelableExtra("casebean");
	}

	@OnClick({ R.id.iv_choose_pic, R.id.case_submit }) 
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_choose_pic:
			hideInputs();
			if (!CommonUtils.isFastDoubleClick()) {
				if (picPopupWindow == null) {
					// Built on first use and reused for later taps.
					picPopupWindow = new PicPopupWindow(this, this);
				}
				picPopupWindow.showPopupWindow(mRootView);
			}
			break;
		case R.id.case_submit:
			hideInputs();
			if (!CommonUtils.isFastDoubleClick()) {
				// The progress dialog shown here is closed by onSuccess, onError2 or an
				// upload failure.
				if (validateInput()) {
					showLoadingDialog(R.string.submitting);
					uploadImagesAndSubmit();
				}
			}
			break;
		default:
			break;
		}
	}

	private void hideInputs() {
		hiddenInput(mEtCaseTitle);
		hiddenInput(mEtCaseDetail);
	}

	private void uploadImagesAndSubmit() {
		uploadedUrls.clear();
		countLocalImages();
		for (int i = 0; i < imagePaths.size(); i++) {
			if (FileUtils.isFileExists(imagePaths.get(i))) {
				imageUploader.uploadFile(imagePaths.get(i), this);
			}
		}
		if (pendingUploadCount == 0) {
			publishCase();
		}
	}

	private void countLocalImages() {
		pendingUploadCount = 0;
		// Uses the same existence test as the upload loop, so the count matches the number of
		// uploads started.
		for (int i = 0; i < imagePaths.size(); i++) {
			if (FileUtils.isFileExists(imagePaths.get(i))) {
				pendingUploadCount++;
			}
		}
	}

	private boolean validateInput() {
		// Checks run in order and only the first failure is toasted: title and detail must each be
		// 1 to 255 characters, and at least one image is needed.
		boolean flag = false;
		if (mEtCaseTitle.getText().length() <= 0 || mEtCaseTitle.getText().length() > 255) {
			showToast(R.string.input_title_limit);
		} else if (mEtCaseDetail.getText().length() <= 0 || mEtCaseDetail.getText().length() > 255) {
			showToast(R.string.input_case_detail_limit);
		} else if (imagePaths == null || imagePaths.size() == 0) {
			showToast(R.string.input_case_img);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDelete(String path) {
		for (int i = 0; i < imagePaths.size(); i++) {
			String imgPath = imagePaths.get(i);
			if (imgPath.equals(path)) {
				imagePaths.remove(i);
				FileUtils.deleteCacheFile(imgPath);
				imageAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	@Override
	public void onTakePhoto() {
		String name;
		// With camera and storage permissions held, the camera starts if cameraIsCanUse agrees,
		// else a dialog offers the settings page; without them, a request with code 100 is made
		// and permissionCallback continues.
		if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE)) {
			if (CommonUtils.cameraIsCanUse()) {
				name = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
				currentPhotoPath = name;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(name));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			} else {
				final OriDialog oriDialog = new OriDialog(this, null, getString(R.string.need_camera_permission),
						getString(R.string.go_setting), getString(R.string.dialog_cancel));
				oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				});
				oriDialog.hideTitle();
				oriDialog.show();
			}
		} else {
			AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE).callback(permissionCallback).start();
		}
	}

	@Override
	public void onSelectAlbum() {
		if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
		} else {
			AndPermission.with(this).requestCode(200).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(permissionCallback).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave imagePaths unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (currentPhotoPath == null) {
					showToast(R.string.pic_load_fail);
					return;
				}
				// Orientation is read from the file before decoding so the bitmap can be turned
				// upright.
				int degree = ImageUtils.getBitmapDegree(currentPhotoPath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A factor of 2 cuts pixels to a quarter, e.g. 4000x3000 decodes as 2000x1500.
				options.inSampleSize = 2; // 宽高缩小为原来的一半
				Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath, options);
				if (bm == null) {
					showToast(R.string.pic_load_fail);
					return;
				}
				Bitmap rotatedBitmap = ImageUtils.rotateBitmapByDegree(bm, degree);
				// Writes the rotated bitmap back over the captured file, so the path added below
				// points to the processed image.
				ImageUtils.compressBitmap(rotatedBitmap, new File(currentPhotoPath), 200);
				bm.recycle();
				imagePaths.add(currentPhotoPath);
				imageAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					// Scaled to its own width and height, so the size stays the same.
					Bitmap compressedBm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
					String path = FileUtils.getImageCacheDir(this) + System.currentTimeMillis() + ".jpg";
					File file = new File(path);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					// Saved as JPEG at quality 70 in a new timestamped cache file.
					compressedBm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.close();
					bm.recycle();
					compressedBm.recycle();
					if (null == path || !new File(path).exists()) {
						showToast(R.string.pic_load_fail);
					} else {
						imagePaths.add(path);
						imageAdapter.notifyDataSetChanged();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast(R.string.pic_load_fail);
				} catch (IOException e) {
					e.printStackTrace();
					// Any other I/O error shows the network error text instead of the load
					// failure.
					showToast(R.string.net_go_wrong);
				}
			}
		}
	}

	@Override
	public void onSuccess(String filePath, String url) {
		uploadedUrls.put(filePath, url);
		if (uploadedUrls.size() == pendingUploadCount) {
			publishCase();
		}
	}

	@Override
	public void onFailure(String message) {
		// Handled by uploadHandler as what=0.
		uploadHandler.sendEmptyMessage(0);
	}

	private void publishCase() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < imagePaths.size(); i++) {
			if (imagePaths.get(i).startsWith("http")) {
				sb.append(imagePaths.get(i) + ",");
			} else {
				sb.append(uploadedUrls.get(imagePaths.get(i)) + ",");
			}
		}
		String imgListStr = sb.toString();
		imgListStr = imgListStr.substring(0, imgListStr.length() - 1); //去除末尾的逗号
		String accessToken = UserInfoHelper.getInstance().getAccessToken();
		String title = mEtCaseTitle.getText().toString();
		String description = mEtCaseDetail.getText().toString();
		ApiClient apiClient = ApiClient.getInstance();
		// No caseBean means addCase; otherwise updateCase with the case's id. Both report to this
		// activity under the same request type.
		apiClient.subscribe(caseBean == null
				? apiClient.getApiService().addCase(pupilId, title, description, imgListStr, accessToken)
				: apiClient.getApiService().updateCase(caseBean.getId(), pupilId, title, description, imgListStr, accessToken),
				DataRequestType.DATA_REQUEST_TYPE_PUBLIC_CASE, this);
	}

	@Override
	public void onSuccess(DataRequestType requestType, JsonObject data) {
		showToast(R.string.send_success);
		dismissLoadingDialog();
		// Result code 15 tells the caller the case was saved.
		setResult(15);
		finish();
	}

	@Override
	public void onError2(DataRequestType requestType, String errorMsg) {
		showToast(R.string.network_error);
		dismissLoadingDialog();
	}
}
