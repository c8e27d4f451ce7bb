/*
 * Shows the signed-in user's settings screen. onCreate reads the user record, the app type and the
 * total cache size once. onResume calls refreshViews each time the fragment comes back, and
 * refreshViews rebuilds the rows, labels, avatar and header background from UserInfoHelper. Taps
 * go through onClick to other activities or to OriDialog confirmations, whose confirm handlers
 * switch the app type, clear caches through run and DataCleanManager, or log out. userRole and
 * cacheSize are shared state: the switch dialog flips userRole and refreshViews reads it, and
 * cacheSize is computed once and blanked after clearing.
 */
package com.daltara.spsresident.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AboutEJingWuActivity;
import com.daltara.spsresident.activitys.ChangeSkinActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.LoveDonationActivity;
import com.daltara.spsresident.activitys.ModifyCellphoneActivity;
import com.daltara.spsresident.activitys.MyInfoActivity;
import com.daltara.spsresident.activitys.PointsDetailActivity;
import com.daltara.spsresident.activitys.ProtocolActivity;
import com.daltara.spsresident.activitys.StartActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.activitys.UpdatePassWordActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DataCleanManager;
import com.daltara.spsresident.utils.EventBusUtil;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.ImageBlurUtil;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

/**
 * The cache-wiping body lives in run(). In this class it is called directly from the clear-cache
 * confirm handler, on the same thread, and is not given to a Thread.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		Runnable {

	public static final String TAG = SettingFragment.class.getSimpleName();
	private RoundedImageView headImage;
	private TextView nameText, genderText;
	private TextView authStatusText, skinReplacementText;
	private TextView cacheSizeText;
	private TextView switchToText;
	/**
	 * A single space is the placeholder here, when the size lookup throws, and after clearing, so
	 * the label shows blank instead of a size.
	 */
	private String cacheSize = " ";
	/**
	 * -1 means no app type. The switch dialog toggles between 1 and 2, and logout resets the value
	 * to -1.
	 */
	private int userRole = -1;
	private UserInfoHelper userInfoHelper;
	private LinearLayout headBgLayout;
	private UserInfoBean userInfo;
	private String switchText;
	private TitleLayout titleLayout;
	private View integralDetailLine;
	private TextView integralDetailText;
	private ImageBlurUtil imageBlurUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoHelper = UserInfoHelper.getInstance();
		userInfo = userInfoHelper.getUserInfo();
		userRole = userInfoHelper.getAppType();
		try {
			// Computed once per fragment creation, not on each resume, so the label keeps this
			// value until the clear dialog blanks it.
			cacheSize = DataCleanManager.getTotalCacheSize(getActivity());
		} catch (Exception e) {
			cacheSize = " ";
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must exist before the first refreshViews in onResume, because updateHeadBackground may
		// reach loadBlurBackground, which uses it.
		imageBlurUtil = new ImageBlurUtil(getActivity());
		initViews(view);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume shows user data that changed while another activity was in
		// front.
		refreshViews();
	}

	/**
	 * Each clickable row registers this fragment as listener. onClick dispatches on view id, so
	 * any id wired here needs a matching case there to do anything.
	 */
	protected void initViews(View view) {
		titleLayout = view.findViewById(R.id.setting_title_layout);
		titleLayout.setTitle(getResources().getString(R.string.setting_center), TitleLayout.WhichPlace.CENTER);
		genderText = view.findViewById(R.id.genderTv);
		headBgLayout = view.findViewById(R.id.ll_head_bg);
		headImage = view.findViewById(R.id.bigheadimg);
		nameText = view.findViewById(R.id.nametv);
		switchToText = view.findViewById(R.id.switch_to_tv);
		switchToText.setOnClickListener(this);
		authStatusText = view.findViewById(R.id.authStatusTv);
		authStatusText.setOnClickListener(this);
		integralDetailLine = view.findViewById(R.id.integralDetailLine);
		integralDetailText = view.findViewById(R.id.integralDetailTv);
		integralDetailText.setOnClickListener(this);
		skinReplacementText = view.findViewById(R.id.skinReplacementTv);
		skinReplacementText.setOnClickListener(this);
		view.findViewById(R.id.myinfoTv).setOnClickListener(this);
		view.findViewById(R.id.updatepwdTv).setOnClickListener(this);
		view.findViewById(R.id.versionUpdateTv).setOnClickListener(this);
		view.findViewById(R.id.userprocolorTv).setOnClickListener(this);
		view.findViewById(R.id.secretTv).setOnClickListener(this);
		view.findViewById(R.id.exit_btn).setOnClickListener(this);
		cacheSizeText = view.findViewById(R.id.cache_size);
		view.findViewById(R.id.clearCacheTv).setOnClickListener(this);
		view.findViewById(R.id.donateTv).setOnClickListener(this);
		view.findViewById(R.id.modifyCellphoneTv).setOnClickListener(this);
	}

	protected void refreshViews() {
		// Re-reads the record from the singleton instead of using the field set in onCreate, so
		// any update since then is picked up.
		userInfo = UserInfoHelper.getInstance().getUserInfo();
		if (!TextUtils.isEmpty(userInfo.getPosition())) {
			// switchText is used only in the certified branch with userRole 1. For example, a
			// non-empty position is appended to the switch_to string.
			switchText = getResources().getString(R.string.switch_to) + userInfo.getPosition();
		} else {
			switchText = getResources().getString(R.string.identity_switch);
		}
		// Type 1 users and uncertified users see points detail but no switch row. Certified users
		// always see the switch row, and see points detail only when userRole is 1. Every branch
		// sets the back arrow except certified with userRole other than 1.
		if (userInfo.getType() == 1) {
			integralDetailText.setVisibility(View.VISIBLE);
			integralDetailLine.setVisibility(View.VISIBLE);
			switchToText.setVisibility(View.GONE);
			titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			if (userInfo.getStatus() == 3) {// 已经认证
				if (userRole == 1) {// 如果注册默认为居民可切换
					integralDetailText.setVisibility(View.VISIBLE);
					integralDetailLine.setVisibility(View.VISIBLE);
					switchToText.setVisibility(View.VISIBLE);
					switchToText.setText(switchText);
					titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});
				} else {
					// Here the label is fixed to switch_to plus resident instead of switchText,
					// and no left icon is set.
					integralDetailText.setVisibility(View.GONE);
					integralDetailLine.setVisibility(View.GONE);
					switchToText.setVisibility(View.VISIBLE);
					switchToText.setText(getResources().getString(R.string.switch_to)
							+ getResources().getString(R.string.resident));
				}
			} else {
				integralDetailText.setVisibility(View.VISIBLE);
				integralDetailLine.setVisibility(View.VISIBLE);
				switchToText.setVisibility(View.GONE);
				titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}
		}
		// Shows the value from onCreate, or the blank left after clearing.
		cacheSizeText.setText(cacheSize);
		updateGender();
		headImage.setDefaultImageResId(R.drawable.default_head_image);
		// An icon that is a single space counts as no icon and falls back to the default image,
		// the same test updateHeadBackground uses.
		if (TextUtils.isEmpty(userInfo.getIcon()) || " ".equals(userInfo.getIcon())) {
			headImage.setImageResource(R.drawable.default_head_image);
		} else {
			GlideUtils.loadImage(getActivity(), userInfo.getIcon(), headImage);
		}
		nameText.setText(userInfo.getName());
		// Both helpers read the userInfo field that was refreshed at the top of this method.
		updateVerifyStatus();
		updateHeadBackground();
	}

	/**
	 * Statuses 1 to 4 each map to a string. Any other value leaves the label's previous text.
	 */
	private void updateVerifyStatus() {
		if (userInfo.getStatus() == 1) {// 未认证
			authStatusText.setText(getResources().getString(R.string.not_certified));
		} else if (userInfo.getStatus() == 2) {
			authStatusText.setText(getResources().getString(R.string.data_auditing));
		} else if (userInfo.getStatus() == 3) {
			authStatusText.setText(getResources().getString(R.string.certified));
		} else if (userInfo.getStatus() == 4) {
			authStatusText.setText(getResources().getString(R.string.authentication_failed));
		}
	}

	/**
	 * Picks the background in three ways: the default image when there is no icon, a crop of the
	 * local file when CommonUtils resolves a path, or otherwise a blurred copy built by
	 * loadBlurBackground, which needs storage permission first.
	 */
	private void updateHeadBackground() {
		String path = CommonUtils.getPathFromLocal(getActivity(), userInfo.getIcon());
		if (TextUtils.isEmpty(userInfo.getIcon()) || " ".equals(userInfo.getIcon())) {
			headBgLayout.setBackgroundResource(R.drawable.default_head_image);
		} else {
			if (TextUtils.isEmpty(path)) {
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					loadBlurBackground();
				} else {
					// The answer arrives in permissionCallback, whose checks expect this
					// requestCode 100.
					AndPermission.with(getActivity()).requestCode(100).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionCallback).start();
				}
			} else {
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					// Keeps the middle three fifths vertically at full width. For an image 500
					// pixels high, the crop starts at y 100 and is 300 high.
					Bitmap finallyBitmap = Bitmap.createBitmap(bitmap, 0,
							bitmap.getHeight() / 5, bitmap.getWidth(),
							bitmap.getHeight() * 3 / 5);
					BitmapDrawable drawable = new BitmapDrawable(finallyBitmap);
					headBgLayout.setBackgroundDrawable(drawable);
					bitmap.recycle();
				} catch (Exception e) {
					LogUtils.d(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Runs the blur on a new thread. When ImageBlurUtil reports completion, the result is looked
	 * for in the image cache directory, under the name FileUtils derives from the icon URL, and
	 * cropped the same way as the local case.
	 */
	private void loadBlurBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				imageBlurUtil.UrlToBlurFile(userInfo.getIcon(), new ImageBlurUtil.OnBlurComplete() {
					@Override
					public void onBlurCompleteListener() {
						String path = FileUtils.getImageCacheDir(getActivity());
						// If no file exists under that name, nothing changes.
						if (new File(path + FileUtils.getFileName(userInfo.getIcon())).exists()) {
							try {
								Bitmap bitmap = BitmapFactory.decodeFile(path + FileUtils.getFileName(userInfo.getIcon()));
								Bitmap finallyBitmap = Bitmap.createBitmap(bitmap, 0,
										bitmap.getHeight() / 5, bitmap.getWidth(),
										bitmap.getHeight() * 3 / 5);
								BitmapDrawable drawable = new BitmapDrawable(finallyBitmap);
								headBgLayout.setBackgroundDrawable(drawable);
								bitmap.recycle();
							} catch (Exception e) {
								LogUtils.d(TAG, e.getMessage());
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Gender is shown only when status is 3 and the verification info has an ID card number.
	 * Gender 0 and 1 pick the female and male strings, other values keep the old text, and every
	 * other case clears the label.
	 */
	private void updateGender() {
		if (UserInfoHelper.getInstance().getUserInfo().getStatus() == 3) {
			if (!TextUtils.isEmpty(UserInfoHelper.getInstance().getVerifyInfo().getIdcard())) {
				int sex = userInfo.getGender();
				if (sex == 0) {
					genderText.setText(getResources().getString(R.string.verify_female));
				} else if (sex == 1) {
					genderText.setText(getResources().getString(R.string.verify_male));
				}
			} else {
				genderText.setText("");
			}
		} else {
			genderText.setText("");
		}
	}

	@Override
	public void run() {
		// Skips all work once the fragment is no longer attached to an activity.
		if (getActivity() != null) {
			FileUtils.clearCacheFiles(getActivity());
			// The returned directory paths are not used here.
			FileUtils.getImageCacheDir(getActivity());
			FileUtils.getAudioCacheDir(getActivity());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 24 is acted on, and it closes the host activity. requestCode is not
		// checked, so this applies to results from both screens started with 101.
		if (resultCode == 24) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Every case is guarded by CommonUtils.isFastDoubleClick, and the tap is ignored when it
		// returns true.
		switch (v.getId()) {
		case R.id.switch_to_tv:// 切换身份
			if (!CommonUtils.isFastDoubleClick()) {
				showSwitchDialog();
			}
			break;
		case R.id.myinfoTv:// 个人信息
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.authStatusTv:// 实名认证
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(getActivity(), SunVerifyActivityFromSetting.class);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.integralDetailTv:// 积分明细
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), PointsDetailActivity.class));
			}
			break;
		case R.id.donateTv:// 爱心捐赠
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), LoveDonationActivity.class));
			}
			break;
		case R.id.modifyCellphoneTv:// 修改手机号
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), ModifyCellphoneActivity.class));
			}
			break;
		case R.id.updatepwdTv:// 修改密码
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), UpdatePassWordActivity.class));
			}
			break;
		case R.id.skinReplacementTv:// 换肤
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), ChangeSkinActivity.class));
			}
			break;
		case R.id.userprocolorTv:// 用户协议
			if (!CommonUtils.isFastDoubleClick()) {
				Intent it = new Intent(getActivity(), ProtocolActivity.class);
				// ProtocolActivity serves both this row and the privacy row; only the
				// protocol_type extra differs, 0 here and 1 below.
				it.putExtra("protocol_type", 0);
				startActivity(it);
			}
			break;
		case R.id.secretTv:// 隐私政策
			if (!CommonUtils.isFastDoubleClick()) {
				Intent it = new Intent(getActivity(), ProtocolActivity.class);
				it.putExtra("protocol_type", 1);
				startActivity(it);
			}
			break;
		case R.id.versionUpdateTv:// 关于
			if (!CommonUtils.isFastDoubleClick()) {
				startActivity(new Intent(getActivity(), AboutEJingWuActivity.class));
			}
			break;
		case R.id.clearCacheTv:// 清楚缓存
			if (!CommonUtils.isFastDoubleClick()) {
				showClearCacheDialog();
			}
			break;
		case R.id.exit_btn:// 退出登录
			if (!CommonUtils.isFastDoubleClick()) {
				showExitDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 展示切换弹框
	 */
	private void showSwitchDialog() {
		OriDialog enterDialog = new OriDialog(getContext(), null,
				getString(R.string.make_sure_switch), getString(R.string.sure), getString(R.string.dialog_cancel));
		enterDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

			@Override
			public void onClickEnter() {
				// Toggles between 1 and 2. Any other value, including -1, is saved unchanged.
				if (userRole == 1) {
					userRole = 2;
				} else if (userRole == 2) {
					userRole = 1;
				}
				userInfoHelper.setAppType(userRole);
				// Properties are cleared after the new app type is saved. jumpAfterSwitch then
				// branches on the updated userRole.
				userInfoHelper.clearProperties();
				SettingFragment.this.jumpAfterSwitch();
			}
		});
		enterDialog.hideTitle();
		enterDialog.show();
	}

	/**
	 * 根据切换的身份,跳转到不同的页面
	 */
	private void jumpAfterSwitch() {
		// For value 1, a new StartActivity is launched with FLAG_ACTIVITY_NEW_TASK. For any other
		// value, an Event carrying 2 is posted through EventBusUtil. The host activity is finished
		// in both cases.
		if (userRole == 1) {
			Intent intent = new Intent(getActivity(), StartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			getActivity().finish();
		} else {
			EventBusUtil.sendEvent(new Event<Integer>(2));
			getActivity().finish();
		}
	}

	/**
	 * 清除缓存
	 */
	private void showClearCacheDialog() {
		OriDialog dialog = new OriDialog(getContext(),
				getString(R.string.setting_clearche), getString(R.string.click_sure_toclean), getString(R.string.sure), getString(R.string.dialog_cancel));
		dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

			@Override
			public void onClickEnter() {
				// Local files are removed only when the audio cache directory exists. After that,
				// run() and DataCleanManager clear the rest, all on this click's thread.
				if (new File(FileUtils.getAudioCacheDir(getActivity())).exists()) {
					FileUtils.clearLoaclFiles(getActivity());
				}
				SettingFragment.this.run();
				DataCleanManager.clearAllCache(getActivity());
				// Both the label and the cacheSize field are blanked.
				cacheSize = " ";
				cacheSizeText.setText(" ");
				ToastUtils.ToastShort(getActivity(), getResources().getString(R.string.clear_success));
			}
		});
		dialog.show();
	}

	private void showExitDialog() {
		OriDialog enterDialog = new OriDialog(getContext(), null,
				getString(R.string.sure_return), getString(R.string.sure), getString(R.string.dialog_cancel));
		enterDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

			@Override
			public void onClickEnter() {
				logout();
			}
		});
		enterDialog.hideTitle();
		enterDialog.show();
	}

    /**
     * 退出登录
     */

    private void logout() {
        // The session ends first. After that, Glide's disk and memory caches and the cache files
        // are cleared, and every activity is finished through the application object before the
        // login screen starts.
        userInfoHelper.logout();
        GlideUtils.clearDiskCache(getActivity());
        GlideUtils.clearMemory(getActivity());
        // Reset to the starting value -1 and saved, so no app type from this session is stored.
        userRole = -1;
        userInfoHelper.setAppType(userRole);
        FileUtils.clearCacheFiles(getActivity());
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

	/**
	 * Only requestCode 100, the one sent from updateHeadBackground, is handled. A grant starts the
	 * blur load; a denial shows a dialog offering settings or cancel.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
			if (requestCode == 100) {
				loadBlurBackground();
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			if (requestCode == 100) {
				CommonUtils.showPermissionDialog(getActivity(),
						null,
						getActivity().getString(R.string.need_storage_permission),
						getActivity().getString(R.string.goto_setting),
						getActivity().getString(R.string.dialog_cancel));
			}
		}
	};
}
