/*
 * Shows one quiz question from a list as a scrollable layout. setQuestion picks the question,
 * decides single or multiple choice from the answer string, and rebuilds one clickable row per
 * option. Option taps go through onClick to clickOption, which keeps the selected option indexes
 * in resultList and marks each row with a tag and its selected state; the confirm button can be
 * clicked only while that list is non-empty. A confirm tap runs clickNext, which compares the
 * selection with the question's comma-separated answer indexes, may play a right or wrong sound,
 * and reports the outcome to the OnNextClickListener. setQuestion must run before any tap, since
 * both tap paths read the current question and resultList.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Question;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义题目View
 */

public class QuestionItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by the constructors; initOptions inflates option rows with it.
     */
    private Context context;
    private Question question;
    private ScrollView view;
    private TextView titleView;
    /**
     * Rows built by initOptions for the current question; each row's view id is its option index.
     */
    private TextView[] optionViews;
    private LinearLayout optionsLayout;
    private TextView tvQuestionType;
    public Button btnNextQuestion;
    private TextView tvTotalQuestionNum;
    private TextView tvCurretntIndex;
    /**
     * Set in setQuestion from the length of the answer string and read by clickOption.
     */
    private int optionType;
    private OnNextClickListener listener;
    /**
     * Maps option index 0 to 5 to the letter shown in rightAnswer and myAnswer.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F"};
    /**
     * 已选中选项的下标
     */
    private List<Integer> resultList;
    /**
     * 是否需要播放声音提示
     */
    private boolean needTipsSound = true;
    /**
     * Letters of the user's selection with the indexes sorted as strings, e.g. selection [2,0]
     * gives "A C ".
     */
    private String myAnswer;
    /**
     * Letters of the correct answer, e.g. answer "0,2" gives "A C " and "1" gives "B"; clickNext
     * rebuilds it only when needTipsSound is true.
     */
    private String rightAnswer = "";

    /**
     * The two-argument constructor already reaches the three-argument one, which sets context.
     */
    public QuestionItemView(Context context) {
        this(context,null);
        this.context = context;
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; initView runs before context is stored, so it uses its
     * parameter rather than the field.
     */
    public QuestionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added below with MATCH_PARENT both ways, so the
        // scroll view fills this layout.
        view = (ScrollView) inflater.inflate(R.layout.item_question, null);

        tvQuestionType = view.findViewById(R.id.tv_question_type);
        tvCurretntIndex = view.findViewById(R.id.tv_current_question_index);
        tvTotalQuestionNum = view.findViewById(R.id.tv_total_question_num);
        titleView = view.findViewById(R.id.question_title);
        optionsLayout = view.findViewById(R.id.options_layout);


        btnNextQuestion = view.findViewById(R.id.btn_next_question);
        // The button shares onClick with the option rows, and onClick tells them apart by the
        // button's resource id.
        btnNextQuestion.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public void setButtonClickListener(OnNextClickListener listener) {
        this.listener = listener;
    }

    public void setNeedTipsSound(boolean needTipsSound) {
        this.needTipsSound = needTipsSound;
    }

    /**
     * Precondition: index is within questions. The selection is reset and confirm is disabled, so
     * one view can be reused for each question; the button text becomes the finish string only
     * when index is the last position.
     */
    public void setQuestion(List<Question> questions, int index) {
        question = questions.get(index);
        if (index == questions.size() - 1) {
            btnNextQuestion.setText(R.string.finish);
        }
        tvCurretntIndex.setText(String.valueOf(index+1));
        tvTotalQuestionNum.setText(String.valueOf(questions.size()));
        // 1 单选，2 多选
        if (question.getAnswer().length() > 1) {
            tvQuestionType.setText(R.string.multiple_choice);
            optionType = 2;
        } else {
            tvQuestionType.setText(R.string.single_choice);
            optionType = 1;
        }
        titleView.setText((index + 1) + ". " + question.getQuestion());
        //确认按钮设为不可点击
        btnNextQuestion.setClickable(false);
        btnNextQuestion.setBackgroundResource(R.drawable.confirm_button_press);
        // Created on the first call, then cleared on every call so an old selection never carries
        // over.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        resultList.clear();
        initOptions();
    }

    private void initOptions() {
        List<String> options = question.getOptions();
        // Old rows are removed first so repeated setQuestion calls don't stack options; each new
        // row gets id i, so a row's id equals its index into the options list and into letters.
        optionsLayout.removeAllViews();
        optionViews = new TextView[options.size()];
        for (int i = 0; i < options.size(); i++) {
            optionViews[i] = (TextView) LayoutInflater.from(context).inflate(R.layout.item_question_option, null);
            optionViews[i].setId(i);
            optionViews[i].setClickable(true);
            optionViews[i].setOnClickListener(this);
            optionViews[i].setText(options.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dp2px(context, 20);
            optionsLayout.addView(optionViews[i], params);
        }
    }

    /**
     * The rows are skipped if setQuestion never ran, since optionViews is then null; each row and
     * the confirm button go to ImageUtils.recycleBGBitmap.
     */
    public void destroy() {
        if (optionViews != null) {
            for (TextView optionView : optionViews) {
                ImageUtils.recycleBGBitmap(optionView);
            }
        }
        if (btnNextQuestion != null) {
            ImageUtils.recycleBGBitmap(btnNextQuestion);
        }
    }

    /**
     * 监听确认按钮和选项
     */
    @Override
    public void onClick(View v) {
        // Confirm taps return early, and CommonUtils.isFastDoubleClick filters repeated fast taps;
        // the enable or disable step below only follows option taps.
        if (v.getId() == R.id.btn_next_question) {
            if (!CommonUtils.isFastDoubleClick()) {
                clickNext();
            }
            return;
        } else {
            clickOption(v);
        }
        //如果没有选择答案，确认按钮为不可点击
        if (resultList != null && resultList.size() != 0) {
            btnNextQuestion.setClickable(true);
            btnNextQuestion.setBackgroundResource(R.drawable.confirm_button_selector);
        } else {
            btnNextQuestion.setClickable(false);
            btnNextQuestion.setBackgroundResource(R.drawable.confirm_button_press);

        }
    }

    /**
     * 监听选项按钮
     */
    private void clickOption(View v) {
        // The tap sound plays whether the tap selects or unselects the row.
        if (needTipsSound) {
            playAudio(R.raw.question_btn);
        }

        // A null tag means the row is unselected; selecting stores true in the tag and the row's
        // id in resultList, and unselecting undoes both.
        if (v.getTag() == null) {
            //判断如果是单选，则每次只允许选中一个
            if (optionType == 1) {
                // In single choice every row is reset first, so tapping B after A leaves
                // resultList as [1].
                resultList.clear();
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    TextView option = (TextView) optionsLayout.getChildAt(i);
                    option.setTag(null);
                    option.setSelected(false);
                }
            }
            ((TextView) v).setSelected(true);
            v.setTag(true);
            resultList.add(v.getId());
        } else {
            ((TextView) v).setSelected(false);
            v.setTag(null);
            // Integer.valueOf makes this remove the element equal to the id rather than the
            // element at that position.
            resultList.remove(Integer.valueOf(v.getId()));
        }
    }

    /**
     * 判断当前选题结果并通过接口传回
     */
    private void clickNext() {
        //防止重复点击，导致数据重复添加
        btnNextQuestion.setClickable(false);
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setClickable(false);
        }

        if (resultList != null && resultList.size() != 0) {
            String answer = question.getAnswer();
            if (needTipsSound) {
                if (answer.length() > 1) {
                    rightAnswer = "";
                    String[] numbers = answer.split(",");
                    for (int i = 0; i < numbers.length; i++) {
                        int index = Integer.parseInt(numbers[i]);
                        rightAnswer += letters[index] + " ";
                    }
                } else if (!TextUtils.isEmpty(answer)) {
                    int index = Integer.parseInt(answer);
                    rightAnswer = letters[index];
                }
                // With sounds on, an empty answer is reported as wrong with null strings, and the
                // view stays locked.
                if (TextUtils.isEmpty(answer)) {
                    if (listener != null) {
                        listener.onClickNext(false, null, question, null, null);
                    }
                    return;
                }
            }

            // surplus starts as the answer and loses each selected index found in it; any
            // non-empty part left over is a correct index the user missed.
            String surplus = String.valueOf(answer);
            String select = "";
            boolean right = true;
            // select joins the ids in tap order with commas; myAnswer is rebuilt from it on each
            // pass, so at the end it covers the whole selection.
            for (int i = 0; i < resultList.size(); i++) {
                String curAnswer = String.valueOf(resultList.get(i));
                if (i == resultList.size() - 1) {
                    select += curAnswer;
                } else {
                    select += curAnswer + ",";
                }
                if (select.length() > 1) {
                    myAnswer = "";
                    String[] numbers = select.split(",");
                    // Sorting the strings puts single-digit indexes in order, e.g. "2,0" becomes
                    // "A C ".
                    Arrays.sort(numbers);
                    for (int j = 0; j < numbers.length; j++) {
                        int index = Integer.parseInt(numbers[j]);
                        myAnswer += letters[index] + " ";
                    }
                } else {
                    int index = Integer.parseInt(select);
                    myAnswer = letters[index];
                }
                // right turns false as soon as one selected id is not contained in the answer
                // string.
                right &= answer.contains(curAnswer);
                if (answer.contains(curAnswer)) {
                    //去除回答正确的
                    surplus = surplus.replace(curAnswer, "");
                }
            }
            // Example: answer "0,2" with selection [2,0] leaves surplus ",", which splits into no
            // parts, so right stays true; selection [0] leaves ",2", whose part "2" makes right
            // false.
            if (right) {
                //题目里所有答案均在用户的选择中出现，但是结果不一定正确，需要判断回答是否齐全
                String[] surplusAnswers = surplus.split(",");
                //如果未回答对，则一定会剩下未匹配的结果，即做不完
                for (String surplusAnswer : surplusAnswers) {
                    if (surplusAnswer != null && !surplusAnswer.equals("")) {
                        right = false;
                        break;
                    }
                }
            }
            if (needTipsSound) {
                if (right) {
                    playAudio(R.raw.answer_true);
                } else {
                    playAudio(R.raw.answer_error);
                }
            }

            //通过接口传回结果
            if (listener != null) {
                // select carries the ids in tap order, while rightAnswer and myAnswer carry the
                // letter forms.
                listener.onClickNext(right, select, question, rightAnswer, myAnswer);
            }
        } else {
            // Nothing is selected, so the user is warned and the lock taken at the start of
            // clickNext is released.
            ToastUtils.ToastShort(context,R.string.please_choose_answer);
            //未选择选项，恢复按钮和选项为可点击
            btnNextQuestion.setClickable(true);
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                optionsLayout.getChildAt(i).setClickable(true);
            }
        }
    }

    /**
     * Each call makes its own one-stream SoundPool. Loading is asynchronous, so playback waits 300
     * ms, and the pool is released after 3000 ms, which also stops any sound still playing. The
     * Handler is bound to the calling thread's Looper, here the UI thread.
     */
    private void playAudio(int resAudio) {
        final SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        final int streamId = mSoundPool.load(context, resAudio, 1);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSoundPool.play(streamId, 1, 1, 1, 0, 1.0f);
            }
        }, 300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSoundPool.unload(streamId);
                mSoundPool.release();

            }
        }, 3000);
    }

    /**
     * Gets the result of one confirm tap; select, rightAnswer and myAnswer are null when the
     * answer is empty and sounds are on.
     */
    public interface OnNextClickListener {
        void onClickNext(boolean right, String select, Question question, String rightAnswer, String myAnswer);
    }
}
