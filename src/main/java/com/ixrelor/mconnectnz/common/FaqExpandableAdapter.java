/*
 * Adapts a list of questions and a map from question text to answers for an expandable list. The
 * questions list sets the group order, and each group's children are looked up in answers by that
 * question string. Group and child rows are both drawn by textRow as the single text1 view in the
 * body font, reusing convertView when one is given.
 */
package com.ixrelor.mconnectnz.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;

import java.util.HashMap;
import java.util.List;

/**
 * The FAQ list: each question is a group, its answers (none for a heading) are the children.
 */
public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> questions;
    /**
     * Keyed by the exact question string. Every question needs an entry, an empty list for a
     * heading, because getChildrenCount reads its size.
     */
    private HashMap<String, List<String>> answers;

    public FaqExpandableAdapter(Context context, List<String> questions, HashMap<String, List<String>> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answers.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they change whenever the lists do.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return textRow(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View textRow(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled view already has the right layout, so only its text and font are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(text);
        textView.setTypeface(AppConfig.bodyFont);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are only read, so child rows take no selection.
        return false;
    }
}
