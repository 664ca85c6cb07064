/*
 * Opens the FAQ from the login screen and checks its expandable list: it has 21 groups, expanding
 * one group collapses the one already open, and section headings have no answer.
 */
package com.ixrelor.mconnectnz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.BobLoginActivity;
import com.ixrelor.mconnectnz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobFaqTest {

    @Test
    public void opensOneAnswerAtATime() throws Exception {
        BobLoginActivity login = Robolectric.buildActivity(BobLoginActivity.class).setup().get();
        login.findViewById(R.id.faq).performClick();
        BobFaq faq = ServerTest.awaitStarted(login, BobFaq.class);
        ExpandableListView list = faq.findViewById(R.id.expandlist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(21, adapter.getGroupCount());

        list.expandGroup(1);
        // A child view built with no view to recycle, so the answer text it shows can be read.
        TextView answer = (TextView) adapter.getChildView(1, 0, true, null, list);
        assertEquals(faq.getString(R.string.lblfaq_a1), answer.getText().toString());

        // Answer numbers fall behind group numbers after a heading: group 1 shows answer 1, but
        // group 9 shows answer 8.
        list.expandGroup(9);
        // Expanding group 9 closed group 1.
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(9));
        assertEquals(faq.getString(R.string.lblfaq_a8), adapter.getChild(9, 0));
        // the section headings have no answer
        assertEquals(0, adapter.getChildrenCount(8));
    }
}
