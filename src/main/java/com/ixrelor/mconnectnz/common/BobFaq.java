/*
 * FAQ screen that loads question and answer strings from resources into an ordered question list
 * and a map from each question to its answers. Both are handed to FaqExpandableAdapter, which
 * fills an expandable list with one group per question. prepareData must run before the adapter is
 * built, because it is what creates both collections. A group-expand listener keeps at most one
 * question open by collapsing the previously expanded group whenever another one opens.
 */
package com.ixrelor.mconnectnz.common;

import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import org.json.simple.JSONObject;

public class BobFaq extends BaseActivity {

    /**
     * Returns the given map unchanged, because the FAQ screen builds no requests.
     */
    @Override
    public JSONObject buildRequest(String requestID, JSONObject responseMap) {

        return responseMap;
    }
    /**
     * Ignores responses, because the screen makes no requests.
     */
    @Override
    public void handleResponse(String rid, JSONObject uiRequest) {

    }

    ExpandableListView faqList;
    ExpandableListAdapter faqAdapter;

    /**
     * Group labels in display order, filled only by prepareData.
     */
    List<String> questions;
    /**
     * Answer rows keyed by question text, so each group's answers are found through the string at
     * the same index of questions.
     */
    HashMap<String, List<String>> answers;


    /**
     * Index of the group opened most recently, or -1 before any group has been expanded.
     */
    private int lastExpandedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(AppConfig.bodyFont);

        faqList = (ExpandableListView) findViewById(R.id.expandlist);
        //call on method to show data on list
        prepareData();
        faqAdapter = new FaqExpandableAdapter(BobFaq.this, questions, answers);
        faqList.setAdapter(faqAdapter);

        faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses group 2 and records 5.
                // Expanding the recorded group again collapses nothing. The -1 check skips the
                // collapse on the very first expansion.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    faqList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }
    //make new method to show on Arraylist
    private void prepareData() {
        // Each call creates new collections and assigns them to the fields, replacing earlier data
        // rather than adding to it. Twenty-one questions are added, at indexes 0 to 20. The answer
        // mapping below reads each of these indexes by position, so adding, removing or reordering
        // a question changes which answer it receives.
        questions = new ArrayList<String>();
        answers = new HashMap<String, List<String>>();
//add data on question Array and Answer Array
        questions.add(getResources().getString(R.string.lblfaq_q1));
        questions.add(getResources().getString(R.string.lblfaq_q2));
        questions.add(getResources().getString(R.string.lblfaq_q3));
        questions.add(getResources().getString(R.string.lblfaq_q4));
        questions.add(getResources().getString(R.string.lblfaq_q5));
        questions.add(getResources().getString(R.string.lblfaq_q6));
        questions.add(getResources().getString(R.string.lblfaq_q7));
        questions.add(getResources().getString(R.string.lblfaq_q8));
        questions.add(getResources().getString(R.string.lblfaq_q9));
        questions.add(getResources().getString(R.string.lblfaq_q10));
        questions.add(getResources().getString(R.string.lblfaq_q11));
        questions.add(getResources().getString(R.string.lblfaq_q12));
        questions.add(getResources().getString(R.string.lblfaq_q13));
        questions.add(getResources().getString(R.string.lblfaq_q16));
        questions.add(getResources().getString(R.string.lblfaq_q17));
        questions.add(getResources().getString(R.string.lblfaq_q18));

        questions.add(getResources().getString(R.string.lblfaq_q31));
        questions.add(getResources().getString(R.string.lblfaq_q32));
        questions.add(getResources().getString(R.string.lblfaq_q33));
        questions.add(getResources().getString(R.string.lblfaq_q34));
        questions.add(getResources().getString(R.string.lblfaq_q35));



        // Each answer list holds one string. The numbers in the variable names count answer slots,
        // not resource numbers; for example, ans10 holds lblfaq_a12.
        List<String> ans1 = new ArrayList<String>();
        ans1.add(getResources().getString(R.string.lblfaq_a1));
        List<String> ans2 = new ArrayList<String>();
        ans2.add(getResources().getString(R.string.lblfaq_a2));
        List<String> ans3 = new ArrayList<String>();
        ans3.add(getResources().getString(R.string.lblfaq_a3));
        List<String> ans4 = new ArrayList<String>();
        ans4.add(getResources().getString(R.string.lblfaq_a4));
        List<String> ans5 = new ArrayList<String>();
        ans5.add(getResources().getString(R.string.lblfaq_a5));
        List<String> ans6 = new ArrayList<String>();
        ans6.add(getResources().getString(R.string.lblfaq_a6));
        List<String> ans7 = new ArrayList<String>();
        ans7.add(getResources().getString(R.string.lblfaq_a7));
        List<String> ans8 = new ArrayList<String>();
        ans8.add(getResources().getString(R.string.lblfaq_a8));
        List<String> ans9 = new ArrayList<String>();
        ans9.add(getResources().getString(R.string.lblfaq_a9));

        List<String> ans10 = new ArrayList<String>();
        ans10.add(getResources().getString(R.string.lblfaq_a12));

        List<String> ans11 = new ArrayList<String>();
        ans11.add(getResources().getString(R.string.lblfaq_a13));

        List<String> ans12 = new ArrayList<String>();
        ans12.add(getResources().getString(R.string.lblfaq_a14));

        List<String> ans13 = new ArrayList<String>();
        ans13.add(getResources().getString(R.string.lblfaq_a15));

        List<String> ans14 = new ArrayList<String>();
        ans14.add(getResources().getString(R.string.lblfaq_a26));

        List<String> ans15 = new ArrayList<String>();
        ans15.add(getResources().getString(R.string.lblfaq_a27));

        List<String> ans16 = new ArrayList<String>();
        ans16.add(getResources().getString(R.string.lblfaq_a28));

        List<String> ans17 = new ArrayList<String>();
        ans17.add(getResources().getString(R.string.lblfaq_a29));

        // Shared empty list for questions without an answer
        ArrayList<String> noAnswer = new ArrayList<String>();

        // Answers link to questions
        answers.put(questions.get(0), noAnswer);
        // The keys are the question strings, so two questions with the same text would share one
        // map entry, and the later put would win.
        answers.put(questions.get(1), ans1);    // Questions link to answer
        answers.put(questions.get(2), ans2);
        answers.put(questions.get(3), ans3);
        answers.put(questions.get(4), ans4);
        answers.put(questions.get(5), ans5);
        answers.put(questions.get(6), ans6);
        answers.put(questions.get(7), ans7);
        // Indexes 0, 8, 13 and 16 all share the single noAnswer list, so their groups have no
        // answer rows. Anything added to that list would appear under all four.
        answers.put(questions.get(8), noAnswer);
        // The pairing is by position: because index 8 has no answer of its own, question index 9
        // receives ans8 and index 10 receives ans9.
        answers.put(questions.get(9), ans8);
        answers.put(questions.get(10), ans9);
        answers.put(questions.get(11), ans10);
        answers.put(questions.get(12), ans11);
        answers.put(questions.get(13), noAnswer);
        answers.put(questions.get(14), ans12);
        answers.put(questions.get(15), ans13);


        answers.put(questions.get(16), noAnswer);
        answers.put(questions.get(17), ans14);
        answers.put(questions.get(18), ans15);
        answers.put(questions.get(19), ans16);
        answers.put(questions.get(20), ans17);
    }
}
