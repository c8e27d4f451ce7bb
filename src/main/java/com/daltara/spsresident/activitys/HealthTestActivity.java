/*
 * Runs a health questionnaire screen. It fetches a question list from the API, shows one question
 * per page in a pager, tallies right and wrong answers, and posts the collected answers to get a
 * result description. Control goes from onCreate to loadQuestions, whose reply in onSuccess builds
 * the adapter. Each answered question comes back through onClickNext, which records the choice and
 * moves the pager on one page. The adapter adds two pages after the questions: a result page kept
 * in endView, and a trailing page whose creation calls submitAnswer. The counters and answerRecord
 * are shared by these callbacks and reset in onClickAgain.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Question;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.QuestionItemView;
import com.daltara.spsresident.widget.SelfViewPager;
import com.daltara.spsresident.widget.TitleLayout;
import com.daltara.spsresident.widget.healthTestEndView;

import java.util.List;

import org.json.JSONObject;

/**
 * 答题界面
 */
public class HealthTestActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        ResponseCallback<JsonObject>,
        QuestionItemView.OnNextClickListener,
        healthTestEndView.OnAgainOrExitClickListener {

    /**
     * Parsed from the "question_type" intent extra and sent with both the question fetch and the
     * answer post.
     */
    private int questionType;

    private String questionBankName;

    private SelfViewPager viewPager;

    private View questionTipsLayout;

    private TextView rightNumText;

    private TextView wrongNumText;

    private View answerTipsLayout;

    private TextView resultText;

    private TextView rightAnswerText;

    private TextView myAnswerText;

    private TextView nextButton;

    private TextView myAnswerRecordText;

    private TextView totalQuestionNumText;

    private View loadingLayout;

    /**
     * Running tallies shown in the title bar; rightCount is also posted as the score, and both
     * return to zero in onClickAgain.
     */
    private int rightCount;

    private int wrongCount;

    private List<Question> questions;

    /**
     * Last answered question; moveToQuestion uses it to find the page to move to.
     */
    private Question currentQuestion;

    /**
     * Set when the adapter builds the result page, so it stays null until that page exists;
     * onPageSelected and the answer reply both write into it.
     */
    private healthTestEndView endView;

    private QuestionPagerAdapter adapter;

    private String respondentName; //答题人姓名

    private String pupilName;//学生姓名

    private LinearLayout respondentLayout;

    /**
     * Each chosen option followed by a comma, e.g. "A,C,B,"; submitAnswer drops the final comma
     * before posting.
     */
    private String answerRecord="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_test);
        // Defaults to the logged-in user's name; a non-empty pupilName replaces it below, before
        // initViews puts it into the title.
        respondentName= UserInfoHelper.getInstance().getUserInfo().getName();
        // Integer.parseInt throws if the extra is missing or not numeric, so callers must pass it
        // as a number string.
        questionType = Integer.parseInt(getIntent().getStringExtra("question_type"));
        questionBankName = getIntent().getStringExtra("question_bank_name");
        pupilName = getIntent().getStringExtra("pupilName");
        if (!TextUtils.isEmpty(pupilName)){
            respondentName=pupilName;
        }
        // initViews must run first, because loadQuestions shows loadingLayout and the request
        // callbacks write into the views it looks up.
        initViews();
        loadQuestions();
    }

    private void loadQuestions() {
        loadingLayout.setVisibility(View.VISIBLE);
        final String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The reply arrives in onSuccess or onError2 under DATA_REQUEST_TYPE_GET_QUESTIONS;
        // loadingLayout stays visible until a successful reply hides it.
        apiClient.subscribe(apiClient.getApiService().getQuestions(token,2,questionType), DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS, this);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.question_game_title_layout);
        titleLayout.setTitle(respondentName+"："+questionBankName, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(v.getContext());
            }
        });
        respondentLayout=findViewById(R.id.respondent_ll);
        respondentLayout.setVisibility(View.VISIBLE);
        TextView respondentText =findViewById(R.id.respondent_tv);
        TextView respondentNmae=findViewById(R.id.respondent_name_tv);
        // The label reads as guardian when answering for a pupil, and as self-testing otherwise.
        if (!TextUtils.isEmpty(pupilName)){
            respondentText.setText(getResources().getString(R.string.guardian));
        }else {
            respondentText.setText(getResources().getString(R.string.guardian_self_testing));
        }
        respondentNmae.setText(respondentName);

        viewPager = findViewById(R.id.activity_view_pager);
        // With swiping off, pages change only through setCurrentItem calls such as the one in
        // moveToQuestion.
        viewPager.setScrollEnable(false);
        viewPager.addOnPageChangeListener(this);

        loadingLayout = findViewById(R.id.loading_layout);
        questionTipsLayout = findViewById(R.id.question_tips_layout);
        rightNumText = findViewById(R.id.title_right_num);
        wrongNumText = findViewById(R.id.title_wrong_num);
        myAnswerRecordText=findViewById(R.id.tv_my_answer_record);
        totalQuestionNumText = findViewById(R.id.tv_total_question_num);
        answerTipsLayout = findViewById(R.id.answer_tips_layout);
        resultText = answerTipsLayout.findViewById(R.id.dialog_result_text);
        rightAnswerText = answerTipsLayout.findViewById(R.id.tv_right_answer);
        myAnswerText = answerTipsLayout.findViewById(R.id.tv_my_answer);
        nextButton = answerTipsLayout.findViewById(R.id.dialog_next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the zero-based page index, which on a question page equals the number already
        // answered: reaching the third question (position 2) shows 2.
        String total=String.valueOf(position);
        myAnswerRecordText.setText(total);
        // getCount is questions.size() + 2, so count - 2 is the result page; with 10 questions
        // that is position 10. endView is stored when instantiateItem builds that position.
        if (position == (adapter.getCount() - 2)) {
            endView.setNum(rightCount,wrongCount);
            respondentLayout.setVisibility(View.GONE);
            // The result page drops the 20dp top padding that question pages keep under the
            // respondent bar.
            viewPager.setPadding(0, 0, 0, 0);
        } else {
            respondentLayout.setVisibility(View.VISIBLE);
            viewPager.setPadding(0, CommonUtils.dp2px(getApplicationContext(), 20.0F), 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(DataRequestType dataRequestId, JsonObject apiResponse) {
        if (dataRequestId == DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS) {
            loadingLayout.setVisibility(View.GONE);
            // Parses the "data" array into Question objects. The adapter is rebuilt on every load,
            // so a retry from onClickAgain starts over on fresh pages.
            questions = GsonUtils.jsonToList(apiResponse.getAsJsonArray("data"), Question.class);
            totalQuestionNumText.setText(String.valueOf(questions.size()));
            viewPager.setCurrentItem(0);
            adapter = new QuestionPagerAdapter(HealthTestActivity.this, questions);
            viewPager.setAdapter(adapter);
            //返回题目
        } else if (dataRequestId == DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS) {
                try {
                    // Re-parses the Gson object with org.json to read data.description. If "data"
                    // is absent, optJSONObject returns null, the next call throws, and the catch
                    // reports failure and closes the screen.
                    JSONObject jsonObject=new JSONObject(apiResponse.toString());
                    JSONObject jsonObjectData=jsonObject.optJSONObject("data");
                    String description=jsonObjectData.optString("description");
                    endView.setResult(description);
                    endView.loadingLayout.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.ToastShort(HealthTestActivity.this,getResources().getString(R.string.get_result_failed));
                    finish();
                }
            //返回答题结果
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestId, String msg) {
        // Either failure closes the screen, so an error gives no way to retry.
        if (dataRequestId == DataRequestType.DATA_REQUEST_TYPE_GET_QUESTIONS) {
            ToastUtils.ToastLong(getApplicationContext(), R.string.get_game_data_failed);
            finish();
        } else if (dataRequestId == DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS) {
            ToastUtils.ToastShort(HealthTestActivity.this,getResources().getString(R.string.get_result_failed));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_next_btn:
                // Hides the answer tips and advances past currentQuestion, the same step
                // onClickNext ends with.
                answerTipsLayout.setVisibility(View.GONE);
                moveToQuestion(currentQuestion);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickNext(boolean isRight, String selectedAnswerChar, Question question, String rightAnswerStr, String selectedAnswerStr) {
        rightAnswerText.setText(rightAnswerStr);
        myAnswerText.setText(selectedAnswerStr);
        currentQuestion = question;
        // An empty choice is not recorded, so answerRecord can hold fewer entries than questions
        // answered.
        if (!TextUtils.isEmpty(selectedAnswerChar)) {
            answerRecord=answerRecord+selectedAnswerChar+",";
        }
        if (isRight) {
            rightCount++;
            rightNumText.setText(String.valueOf(rightCount));
            resultText.setText(R.string.answer_right);
        } else {
            wrongCount++;
            wrongNumText.setText(String.valueOf(wrongCount));
            resultText.setText(R.string.answer_wrong);
        }
        moveToQuestion(currentQuestion);
    }

    /**
     * Finds the question's index by id and selects the page after it: index 4 goes to page 5, and
     * after the last question that is the result page. If no id matches, position stays 0 and page
     * 1 is selected.
     */
    private void moveToQuestion(Question question) {
        int position = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == question.getId()) {
                position = i;
                break;
            }
        }
        viewPager.setCurrentItem(position + 1, true);
    }

    @Override
    public void onClickAgain() {
        // Clears the record and counters before reloading, since the new round's callbacks build
        // on them.
        answerRecord="";
        rightCount = 0;
        wrongCount = 0;
        rightNumText.setText(String.valueOf(rightCount));
        wrongNumText.setText(String.valueOf(wrongCount));
        loadQuestions();
    }

    @Override
    public void onClickExit() {
        finish();
    }

    private class QuestionPagerAdapter extends PagerAdapter {
        private Context context;
        private List<Question> questions;

        public QuestionPagerAdapter(Context context, List<Question> questions) {
            this.context = context;
            this.questions = questions;
        }

        @Override
        public int getCount() {
            // One page per question plus the result page and a trailing page, so 10 questions give
            // 12 pages; zero while questions is null.
            return questions == null ? 0 : questions.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            int size = questions.size();
            if (position < size) {
                // The respondent bar is shown when a question page is built; it is hidden when the
                // result page is selected.
                respondentLayout.setVisibility(View.VISIBLE);
                QuestionItemView itemView = new QuestionItemView(context);
                itemView.setNeedTipsSound(false);
                itemView.setQuestion(questions, position);
                itemView.setButtonClickListener(HealthTestActivity.this);
                ViewPager.LayoutParams param = new ViewPager.LayoutParams();
                param.gravity = Gravity.CENTER_HORIZONTAL;
                // The page object returned is the view itself, which is what isViewFromObject
                // compares against.
                container.addView(itemView, 0, param);
                view = itemView;
            } else if (position == size) {
                healthTestEndView resultLayout = new healthTestEndView(context);
                resultLayout.setOnAgainOrExitClickListener(HealthTestActivity.this);
                endView = resultLayout;
                container.addView(resultLayout, 0);
                view = resultLayout;
            }else {
                // the page after the result page triggers submitting the answers
                submitAnswer(rightCount);
                // Nothing is added for this page; the container is returned as its object. A
                // ViewPager builds pages beside the current one, so this submission runs once the
                // result page is reached, sending rightCount as it stands then.
                view = container;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Listeners are cleared before destroy, so a page leaving the pager no longer calls
            // back into the activity.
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

    private void submitAnswer(int pointNum){
        // Drops the trailing comma, turning "A,C,B," into "A,C,B"; an empty record is posted
        // unchanged.
        if (answerRecord.length()>0){
            answerRecord=answerRecord.substring(0,answerRecord.length()-1);
        }
        final String accessToken= UserInfoHelper.getInstance().getAccessToken();
        // -1 is sent when no "pupilid" extra was passed.
        int pupilId=getIntent().getIntExtra("pupilid",-1);

        ApiClient apiClient = ApiClient.getInstance();
        // The reply comes back to onSuccess or onError2 under
        // DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS.
        apiClient.subscribe(apiClient.getApiService().postQuestionAnswers(accessToken, answerRecord,2,questionType,pointNum,pupilId), DataRequestType.DATA_REQUEST_TYPE_POST_QUESTION_ANSWERS, this);
    }

    private void showExitDialog(Context context) {
        OriDialog dialog = new OriDialog(context, null,
                getResources().getString(R.string.give_up_answer),
                getResources().getString(R.string.abandon_answer),
                getResources().getString(R.string.continue_answer));
        // Confirming finishes the activity, leaving the current answers unsubmitted.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.hideTitle();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key only opens the confirmation dialog and never closes
        // the screen by itself.
        showExitDialog(HealthTestActivity.this);
    }
}
