/*
 * Pairs one DictionaryBean with a list of SubjectBean items; both are stored and returned as given
 * through plain accessors and stay null until set.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

/**
 * 工作指南Bean
 **/

public class WorkGuideBean extends BaseBean{
    public static final BeanCreator<WorkGuideBean> CREATOR = new BeanCreator<>(WorkGuideBean.class);

    private DictionaryBean dictionary;
    private List<SubjectBean> subjectList;

    public DictionaryBean getDictionary() {
        return dictionary;
    }

    public void setDictionary(DictionaryBean dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SubjectBean> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectBean> subjectList) {
        this.subjectList = subjectList;
    }

}
