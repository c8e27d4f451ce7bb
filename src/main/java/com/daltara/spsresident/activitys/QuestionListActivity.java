/*
 * Lists the quiz question banks in a swipe-refresh list built on BaseSwipeRefreshActivity.
 * loadData requests the dictionary entries of type "game_question_type", and parseData turns the
 * response's data array into Dictionary items for the QuestionListAdapter. Tapping an item starts
 * QuestionGameActivity with that entry's value and name. The title bar has a back arrow and a help
 * popup, and the helper view opens MyQuestionListActivity.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.QuestionListAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class QuestionListActivity extends BaseSwipeRefreshActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupTitleBar();
  }

  /**
   * titleLayout comes from the base class, so this runs only after super.onCreate.
   */
  private void setupTitleBar() {
    titleLayout.setTitle(getString(R.string.question_list), TitleLayout.WhichPlace.CENTER);
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!CommonUtils.isFastDoubleClick()) {
          FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_interaction), getString(R.string.question_list));
        }
      }
    });
  }

  @Override protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The entry's value becomes the game's numeric type and its name the game's title, which
    // QuestionGameActivity parses and shows.
    Dictionary question = (Dictionary) adapter.getItem(position);
    if (!CommonUtils.isFastDoubleClick()) {
      Intent intent = new Intent(this, QuestionGameActivity.class);
      intent.putExtra("question_type", question.getDictionary_value());
      intent.putExtra("question_bank_name", question.getDictionary_name());
      startActivity(intent);
    }
  }

  @Override protected void loadData() {
    String accessToken = UserInfoHelper.getInstance().getAccessToken();
    ApiClient client = ApiClient.getInstance();
    // The response goes to the inherited callback under DATA_REQUEST_TYPE_POST_QUESTIONS_LIST.
    client.subscribe(client.getApiService().queryDictionary(accessToken, "game_question_type"),
      DataRequestType.DATA_REQUEST_TYPE_POST_QUESTIONS_LIST, callback);
  }

  /**
   * Returns null when the data array cannot be parsed; the exception is only printed.
   */
  @Override protected List parseData(DataRequestType type, JsonObject response) {
    List<Dictionary> questions = null;
    try {
      questions = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return questions;
  }

  @Override protected BaseQuickAdapter createAdapter() {
    return new QuestionListAdapter(R.layout.item_question_list, null);
  }

  /**
   * The helper view is made visible here and opens the user's own question record list, guarded
   * against fast double taps.
   */
  @Override protected void initHelperView(View helperView, ImageView helperImageView, TextView titleTextView) {
    helperView.setVisibility(View.VISIBLE);
    helperImageView.setImageResource(R.drawable.question_record);
    titleTextView.setText(getString(R.string.my_question_record));

    helperView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!CommonUtils.isFastDoubleClick()) {
          Intent intent = new Intent(QuestionListActivity.this, MyQuestionListActivity.class);
          startActivity(intent);
        }
      }
    });
  }

}
