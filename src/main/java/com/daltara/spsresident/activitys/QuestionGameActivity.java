/*
 * Runs a quiz over one question bank. onCreate reads the numeric bank type and display name,
 * loadQuestions fetches the questions, and onSuccess builds a QuestionPagerAdapter with one
 * QuestionItemView per question, then an end view, then one more position that submits the
 * answers. Each answer comes back through onClickNext, which updates the right and wrong counts
 * and the comma-separated answerLog and shows the tips panel. That panel's next button calls
 * showNextQuestion to move the pager, since swiping is off. The end view's callbacks restart or
 * close the quiz, and the server's total is shown in the end view.
 */
package com.daltara.spsresident.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Question;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.healthTestEndView;
import com.daltara.spsresident.widget.QuestionItemView;
import com.daltara.spsresident.widget.SelfViewPager;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

import org.json.JSONObject;

public class QuestionGameActivity extends BaseActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseCallback<JsonObject>,
  healthTestEndView.OnAgainOrExitClickListener, QuestionItemView.OnNextClickListener {

  private TextView rightNumView, wrongNumView, totalNumView;
  private TextView myAnswerRecordView;
  private TextView resultText, rightAnswerView, myAnswerView;
  private View answerTipsLayout;

  private View loadingLayout, tipsLayout;

  private SelfViewPager viewPager;

  /**
   * Holds answers as "a,b,c," with a trailing comma, which submitAnswers strips before sending.
   */
  private String answerLog = "";

  private int questionType;
  private String bankName;

  private QuestionPagerAdapter pagerAdapter;
  private List<Question> questions;
  private healthTestEndView endView;
  private TextView nextButton;

  /**
   * Question last reported by onClickNext, kept so the next button knows which page to leave.
   */
  private Question currentQuestion;
  private int rightCount, wrongCount;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_question_game);

    // The extra is the dictionary value string set by QuestionListActivity and has to parse as an
    // int.
    questionType = Integer.parseInt(getIntent().getStringExtra("question_type"));
    bankName = getIntent().getStringExtra("question_bank_name");

    initViews();
    loadQuestions();
  }

  private void loadQuestions() {
    // Hidden again in onSuccess; page 1 of questions of this type is requested, and the result
    // arrives in onSuccess or onError2 under DATA_REQUEST_TYPE_GET_QUESTIONS.
    loadingLayout.setVisibility(View.VISIBLE);

    String accessToken = UserInfoHelper.getInstance().getAccessToken();

    ApiClient client = ApiClient.getInstance();
    client.subscribe(client.getApiService().getQuestions(accessToken, 1, questionType),
      DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS, this);
  }

  private void initViews() {
    TitleLayout titleLayout = findViewById(R.id.question_game_title_layout);
    titleLayout.setTitle(bankName, TitleLayout.WhichPlace.CENTER);
    // Both the back arrow and the system back key go through the give-up dialog rather than
    // closing directly.
    titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          showGiveUpDialog(view.getContext());
        }
      });

    viewPager = findViewById(R.id.activity_view_pager);
    // Swiping is off, so a page only changes through setCurrentItem, after an answer is given.
    viewPager.setScrollEnable(false);
    viewPager.addOnPageChangeListener(this);

    loadingLayout = findViewById(R.id.loading_layout);

    tipsLayout = findViewById(R.id.question_tips_layout);
    rightNumView = findViewById(R.id.title_right_num);
    wrongNumView = findViewById(R.id.title_wrong_num);
    myAnswerRecordView = findViewById(R.id.tv_my_answer_record);
    totalNumView = findViewById(R.id.tv_total_question_num);
    answerTipsLayout = findViewById(R.id.answer_tips_layout);
    resultText = answerTipsLayout.findViewById(R.id.dialog_result_text);
    rightAnswerView = answerTipsLayout.findViewById(R.id.tv_right_answer);
    myAnswerView = answerTipsLayout.findViewById(R.id.tv_my_answer);
    nextButton = answerTipsLayout.findViewById(R.id.dialog_next_btn);
    nextButton.setOnClickListener(this);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // The position equals how many questions have been passed, e.g. page 3 shows 3.
    myAnswerRecordView.setText(String.valueOf(position));
    // With n questions the adapter has n + 2 pages, so getCount() - 2 is index n, the end page;
    // e.g. 10 questions give 12 pages and the end page at 10. There the tips bar is hidden, the
    // counts go to the end view and the top padding is dropped; every other page gets 20 dp of top
    // padding.
    if (position == pagerAdapter.getCount() - 2) {
      // end page
      tipsLayout.setVisibility(View.GONE);

      endView.setNum(rightCount, wrongCount);

      viewPager.setPadding(0, 0, 0, 0);
    } else {
      tipsLayout.setVisibility(View.VISIBLE);

      viewPager.setPadding(0, CommonUtils.dp2px(getApplicationContext(), 20.0F), 0, 0);
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onSuccess(DataRequestType type, JsonObject response) {
    if (type == DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS) {
      loadingLayout.setVisibility(View.GONE);
      // A null or empty list shows a toast and finishes, so the code below can rely on at least
      // one question.
      questions = GsonUtils.jsonToList(response.getAsJsonArray("data"), Question.class);

      if (questions == null || questions.size() == 0) {
        showToast(R.string.no_question);

        finish();

        return;
      }

      totalNumView.setText(String.valueOf(questions.size()));

      // scroll to first
      viewPager.setCurrentItem(0);

      // A fresh adapter is built on each load, so after onClickAgain the quiz starts again at page
      // 0 with the new list.
      pagerAdapter = new QuestionPagerAdapter(this, questions);
      viewPager.setAdapter(pagerAdapter);
    } else if(type == DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS){
      try {
        // The submit response carries the score in data.total, which is shown in the end view
        // before its loading layout is hidden; parse failures are only printed.
        JSONObject jsonObject = new JSONObject(response.toString());
        JSONObject object = jsonObject.optJSONObject("data");
        int total = object.optInt("total");
        endView.setScore(total);
        endView.loadingLayout.setVisibility(View.GONE);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Failure of either request shows a message and closes the quiz.
   */
  @Override public void onError2(DataRequestType type, String message) {
    if (type == DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS) {
      ToastUtils.ToastLong(getApplicationContext(), R.string.get_game_data_failed);
      finish();
    } else if (type == DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS) {
      ToastUtils.ToastShort(this, getResources().getString(R.string.get_result_failed));
      finish();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_next_btn:
        answerTipsLayout.setVisibility(View.GONE);
        showNextQuestion(currentQuestion);
        break;
    }
  }

  @Override
  public void onClickNext(boolean isRight, String answer, Question currentQuestion, String rightAnswer, String myAnswer) {
    // The tips panel stays visible until its next button is pressed, which onClick handles.
    answerTipsLayout.setVisibility(View.VISIBLE);
    rightAnswerView.setText(rightAnswer);
    myAnswerView.setText(myAnswer);
    this.currentQuestion = currentQuestion;
    // An empty answer is not logged but still counts as right or wrong.
    if (!TextUtils.isEmpty(answer)) {
      answerLog = answerLog + answer + ",";
    }
    if (isRight) {
      rightCount++;
      rightNumView.setText(String.valueOf(rightCount));
      resultText.setText(R.string.answer_right);
    } else {
      wrongCount++;
      wrongNumView.setText(String.valueOf(wrongCount));
      resultText.setText(R.string.answer_wrong);
    }
  }

  /**
   * Finds the reported question's index by id and moves to the page after it; if the id is not
   * found the index stays 0 and the pager goes to page 1. After the last question the next page is
   * the end page.
   */
  private void showNextQuestion(Question question) {
    int currentIndex = 0;
    for (int i = 0; i < questions.size(); i++) {
      if (questions.get(i).getId() == question.getId()) {
        currentIndex = i;
        break;
      }
    }

    viewPager.setCurrentItem(currentIndex + 1, true);
  }

  /**
   * Clears the counts and the log, then reloads; onSuccess replaces the adapter with the new
   * questions.
   */
  @Override public void onClickAgain() {
    answerLog = "";
    rightCount = wrongCount = 0;
    rightNumView.setText(String.valueOf(rightCount));
    wrongNumView.setText(String.valueOf(wrongCount));
    loadQuestions();
  }

  @Override public void onClickExit() {
    finish();
  }

  private void submitAnswers(int percent) {
    // Drops the trailing comma, e.g. "A,C,B," becomes "A,C,B". The percent sent is cut by 5 and
    // floored at 0: 8 right answers send 3, and 4 right answers send 0.
    answerLog = answerLog.substring(0, answerLog.length() - 1);

    String accessToken = UserInfoHelper.getInstance().getAccessToken();
    if ((percent - 5) > 0) {
      percent = percent - 5;
    } else {
      percent = 0;
    }
    ApiClient client = ApiClient.getInstance();
    client.subscribe(
      client.getApiService().postQuestionAnswers(accessToken, answerLog, 1, questionType, percent),
      DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS, this);
  }

  private void showGiveUpDialog(Context context) {
    OriDialog dialog = new OriDialog(context, null,
      getResources().getString(R.string.give_up_answer),
      getResources().getString(R.string.abandon_answer),
      getResources().getString(R.string.continue_answer));
    dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
      @Override public void onClickEnter() {
        QuestionGameActivity.this.finish();
      }
    });
    dialog.hideTitle();
    dialog.show();
  }

  @Override public void onBackPressed() {
    showGiveUpDialog(this);
  }

  private class QuestionPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Question> questions;

    public QuestionPagerAdapter(Context context, List<Question> questions) {
      this.context = context;
      this.questions = questions;
    }

    @Override public int getCount() {
      // Two extra positions follow the questions, the end view and the submit position; with no
      // list there are no pages.
      return questions == null ? 0 : questions.size() + 2;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      View view;

      int questionCount = questions.size();

      // Positions below n get a question view given the whole list and its index, wired to this
      // activity's onClickNext.
      if (position < questionCount) {
        QuestionItemView gameView = new QuestionItemView(context);
        gameView.setQuestion(questions, position);
        gameView.setButtonClickListener(QuestionGameActivity.this);

        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(gameView, 0, params);

        view = gameView;
      } else if (position == questionCount) {
        int score = rightCount * 1;
        healthTestEndView endView = new healthTestEndView(context);
        endView.setOnAgainOrExitClickListener(QuestionGameActivity.this);
        QuestionGameActivity.this.endView = endView;
        container.addView(endView, 0);

        view = endView;
      } else {
        // the page after the end page submits the answers
        int percent = rightCount * 1;
        // Percent equals the number of right answers, and submitAnswers applies the 5-point cut.
        // No view is added for this position, so the container itself is returned as its page
        // object.
        submitAnswers(percent);
        view = container;
      }

      return view;
    }

    /**
     * Listeners are cleared before destroy so a discarded page no longer calls back into the
     * activity.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      if (object instanceof QuestionItemView) {
        ((QuestionItemView) object).setButtonClickListener(null);
        ((QuestionItemView) object).destroy();
      }
      if (object instanceof healthTestEndView) {
        ((healthTestEndView) object).setOnAgainOrExitClickListener(null);
        ((healthTestEndView) object).destroy();
      }
      container.removeView((View) object);
    }
  }
}
