/*
 * Shows one resident's archive record passed in through the launching Intent. onCreate reads the
 * archive and an optional list of illness-type dictionary entries. initViews then fills in name,
 * type, photo, ID number, gender, age, community and address, and showProtectNums and
 * showProtectImages fill up to three protection-card numbers and images by list index. Loaded
 * images open AuditImagesActivity at their index when tapped, and the four text links start detail
 * screens keyed by the archive id, each guarded by CommonUtils.isFastDoubleClick.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ArchiveBean;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 学生信息
 */

public class PupilInfoActivity extends BaseActivity implements View.OnClickListener {

  private TitleLayout titleLayout;
  private ArchiveBean archive;
  private List<Dictionary> illnessTypes;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pupil_info);
    // Both extras are read before initViews, which dereferences archive for every field;
    // illnessTypes may be null or empty, which switches the type label to the built-in fallback.
    archive = getIntent().getParcelableExtra("archiveList");
    illnessTypes = getIntent().getParcelableArrayListExtra("illnessTypeList");

    initViews();
  }

  private void initViews() {
    TextView user_guardian_info = findViewById(R.id.tv_guardian_info);
    user_guardian_info.setOnClickListener(this);
    TextView sign_record_info = findViewById(R.id.tv_sign_record);
    sign_record_info.setOnClickListener(this);
    TextView case_files_info = findViewById(R.id.tv_case_files);
    case_files_info.setOnClickListener(this);
    TextView health_cosmetic_info = findViewById(R.id.tv_health_cosmetics);
    health_cosmetic_info.setOnClickListener(this);

    titleLayout = findViewById(R.id.pupil_info_title_layout);
    titleLayout.setTitle(getResources().getString(R.string.pupil_info_title), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override public void onClick(View v) {
        PupilInfoActivity.this.finish();
      }
    });

    TextView name = findViewById(R.id.pupil_name);
    name.setText(archive.getName());

    TextView type = findViewById(R.id.pupil_type);
    int illnessType = archive.getType();
    // Compares the archive's numeric type with each entry's value parsed as an int and takes the
    // first match's name; e.g. type 2 with an entry whose value is "2" shows that entry's name. If
    // nothing matches, the label keeps its layout text. Without a dictionary, only types 0 and 1
    // get a label from string resources.
    if (illnessTypes != null && illnessTypes.size() > 0) {
      for (Dictionary dictionary : illnessTypes) {
        if (illnessType == Integer.parseInt(dictionary.getDictionary_value())) {
          type.setText(dictionary.getDictionary_name());
          break;
        }
      }
    } else {
      if (illnessType == 0) {
        type.setText(getResources().getString(R.string.pupil_type_psychosis));
      } else if (illnessType == 1) {
        type.setText(getResources().getString(R.string.pupil_type_handicapped));
      }
    }

    ImageView headimg = findViewById(R.id.pupil_head_img);
    String head_img = archive.getHeadImg();
    // With a null or empty URL no load starts and the view keeps its layout image; otherwise Glide
    // loads a circular crop with the default head image as placeholder.
    if (!TextUtils.isEmpty(head_img)) {
      GlideUtils.loadCircleImage(this, headimg, head_img, R.drawable.default_head_image);
    }
    TextView idcard = findViewById(R.id.pupil_idcard);
    idcard.setText(archive.getIdcard());
    TextView gender = findViewById(R.id.pupil_gender);
    // Gender 0 maps to the female label and every other value to male.
    if (archive.getGender() == 0) {
      gender.setText(getResources().getString(R.string.verify_female));
    } else {
      gender.setText(getResources().getString(R.string.verify_male));
    }
    TextView age = findViewById(R.id.pupil_age);
    age.setText(String.valueOf(archive.getAge()));
    TextView community = findViewById(R.id.pupil_community);
    community.setText(archive.getCominfo().getName());
    TextView address = findViewById(R.id.pupil_address);
    address.setText(archive.getAddr());

    showProtectNums();
    showProtectImages();
  }

  //显示保护卡编号
  private void showProtectNums() {
    // Indexes 0, 1 and 2 feed the doctor, lowest-protection and disability number views, and each
    // index is checked against the size on its own, so a two-item list fills the first two and
    // leaves the third alone. The literal text "null" counts as no value.
    List<String> nums = archive.getNums();
    if (nums != null && nums.size() > 0) {
      TextView doctor_protect_num = findViewById(R.id.doctor_protect_num);
      String doctorNum = nums.get(0);
      if (!doctorNum.equals("null")) {
        doctor_protect_num.setText(doctorNum);
      }
    }
    if (nums != null && nums.size() > 1) {
      TextView lowest_protect_num = findViewById(R.id.lowest_protect_num);
      String ldbhNum = nums.get(1);
      if (!ldbhNum.equals("null")) {
        lowest_protect_num.setText(ldbhNum);
      }
    }
    if (nums != null && nums.size() > 2) {
      TextView disability_num = findViewById(R.id.disability_num);
      String canjiNum = nums.get(2);
      if (!canjiNum.equals("null")) {
        disability_num.setText(canjiNum);
      }
    }
  }

  //显示相应图片
  private void showProtectImages() {
    // Same index layout as showProtectNums, but a single space marks an absent image. The three
    // views are only touched when the list has at least one item.
    List<String> imgs = archive.getImgs();
    if (imgs != null && imgs.size() > 0) {
      //精神疾病保护卡
      ImageView doctor_protect_img = findViewById(R.id.doctor_protect_img);
      String doctorImgUrl = imgs.get(0);
      if (!doctorImgUrl.equals(" ")) {
        GlideUtils.loadImage(this, doctorImgUrl, R.drawable.default_loading_image, doctor_protect_img);
        setPreviewClick(doctor_protect_img, imgs, 0);
      }

      //最低保障编号
      ImageView lowest_protect_img = findViewById(R.id.lowest_protect_img);
      // The activity is set as listener first and setPreviewClick replaces it when an image loads;
      // otherwise taps reach onClick, which has no case for these ids.
      lowest_protect_img.setOnClickListener(this);
      if (imgs.size() > 1) {
        String ldbhUrl = imgs.get(1);
        if (!ldbhUrl.equals(" ")) {
          GlideUtils.loadImage(this, ldbhUrl, R.drawable.default_loading_image, lowest_protect_img);
          setPreviewClick(lowest_protect_img, imgs, 1);
        }
      }

      //残疾证编号
      ImageView disability_img = findViewById(R.id.disability_img);
      disability_img.setOnClickListener(this);
      if (imgs.size() > 2) {
        String canjiUrl = imgs.get(2);
        if (!canjiUrl.equals(" ")) {
          GlideUtils.loadImage(this, canjiUrl, R.drawable.default_loading_image, disability_img);
          setPreviewClick(disability_img, imgs, 2);
        }
      }
    }
  }

  /**
   * The whole url list goes with the tapped index so AuditImagesActivity can open at that image;
   * the cast to Serializable selects that putExtra overload.
   */
  private void setPreviewClick(ImageView imageView, final List<String> urls, final int position) {
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
          intent.putExtra("arraylist_urls", (Serializable) urls);
          intent.putExtra("photo_position", position);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * Each text link opens a different detail activity with the same "pupil_id" extra taken from the
   * archive.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_guardian_info:
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(this, GuardianInfoActivity.class);
          intent.putExtra("pupil_id", archive.getId());
          startActivity(intent);
        }
        break;
      case R.id.tv_sign_record:
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(this, SignRecordActivity.class);
          intent.putExtra("pupil_id", archive.getId());
          startActivity(intent);
        }
        break;
      case R.id.tv_case_files:
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(this, CaseFilesActivity.class);
          intent.putExtra("pupil_id", archive.getId());
          startActivity(intent);
        }
        break;
      case R.id.tv_health_cosmetics:
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(this, HealthCosmeticsActivity.class);
          intent.putExtra("pupil_id", archive.getId());
          startActivity(intent);
        }
        break;
    }
  }
}
