package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Holds one question with an int id, its text, a list of option strings and an answer string.
 * Everything is read-only, and no code here checks that the answer is one of the options.
 */
public class Question extends BaseBean {
    public static final BeanCreator<Question> CREATOR = new BeanCreator<>(Question.class);
    private String answer;
    private int id;
    private List<String> options;
    private String question;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }
}
