/*
 * Drives an expandable list of question records. Each group is a MyQuestionRecord showing its
 * question type, and its children are that record's answer attempts, each showing a score, a
 * numbered label and an answer time. Group and child rows both cache their views in holders kept
 * as row tags. The group icon follows the expanded flag that the list passes in on every bind.
 * Children are read straight from each group's inner list, so the outer and inner lists must match
 * what the view last counted.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.MyQuestionRecord;
import com.daltara.spsresident.bean.MyQuestionRecordBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class MyQuestionRecordAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MyQuestionRecord> records;

    /**
     * Backgrounds for child rows, indexed by score in getChildView: index 0 for a total of 10,
     * index 1 for any other non-zero total, and index 2 for a total of 0.
     */
    private int[] groupIcons = new int[]{
            R.drawable.my_question_list0,
            R.drawable.my_question_list1,
            R.drawable.my_question_list2};

    public MyQuestionRecordAdapter(Context context, List<MyQuestionRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getGroupCount() {
        // A null record list shows no groups.
        return records == null ? 0 : records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose inner list is null has no children. The outer list must be non-null here,
        // which holds whenever getGroupCount has reported a group.
        return records.get(groupPosition).getMyQuestionRecords() == null ? 0 :
                records.get(groupPosition).getMyQuestionRecords().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw element; getChildView casts it to MyQuestionRecordBean, so the inner
        // lists must hold that type.
        return records.get(groupPosition).getMyQuestionRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_question_list_group, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.group_left_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.group_tv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        MyQuestionRecord record = records.get(groupPosition);
        holder.titleView.setText(record.getQuestionType());
        // The icon is set on every bind, because a recycled group row may still show the other
        // state's image.
        if (isExpanded){
            holder.iconView.setImageResource(R.drawable.question_list_expand);
        }else {
            holder.iconView.setImageResource(R.drawable.question_list_collapsd);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_question_list_child, null);
            holder.backgroundView = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.questionNameView = (TextView) convertView.findViewById(R.id.tv_question_name);
            holder.answerTimeView = (TextView) convertView.findViewById(R.id.tv_answer_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Any element that is not a MyQuestionRecordBean throws ClassCastException at this cast.
        MyQuestionRecordBean bean = (MyQuestionRecordBean) records.get(groupPosition).getMyQuestionRecords().get(childPosition);
        int total = bean.getTotal();
        // Score to background: a total of 0 uses groupIcons[2], exactly 10 uses groupIcons[0], and
        // anything else, such as 7, uses groupIcons[1].
        if (total == 0){
            holder.backgroundView.setBackgroundResource(groupIcons[2]);
        }else {
            if (total == 10){
                holder.backgroundView.setBackgroundResource(groupIcons[0]);
            }else {
                holder.backgroundView.setBackgroundResource(groupIcons[1]);
            }
        }
        holder.scoreView.setText(String.valueOf(bean.getTotal()));
        // Attempts are numbered from 1 in list order, so childPosition 0 shows 1; reordering the
        // inner list changes the numbers shown.
        holder.questionNameView.setText("第" + (childPosition + 1) + "次答题");
        // Turning the stored time into display text is left to DateUtils.formatData.
        holder.answerTimeView.setText(DateUtils.formatData(bean.getTime()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    private class ChildViewHolder {
        TextView scoreView;
        TextView questionNameView;
        TextView answerTimeView;
        RelativeLayout backgroundView;
    }
}
