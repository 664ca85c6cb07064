/*
 * Starts the terms screen directly with the four registration extras, with no server needed.
 * Declining shows the mandatory-terms dialog and keeps the screen open. Agreeing starts the mPIN
 * screen with the same four extras and finishes the terms screen. The started intent is then built
 * into that screen to check that it opens.
 */
package com.ixrelor.mconnectnz;

import static com.ixrelor.mconnectnz.common.ServerTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BobTermsConditionTest {

    @Test
    public void agreeingOpensTheFirstMpinWithTheExtras() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BobTermsCondition.class)
                .putExtra("MOB_NUM", "0211234567").putExtra("RND_SALT", "r1")
                .putExtra("PWD_SALT", "p1").putExtra("APP_PWD", "a1");
        BobTermsCondition terms = Robolectric.buildActivity(BobTermsCondition.class, start).setup().get();

        terms.findViewById(R.id.disagree).performClick();
        assertEquals("Agreeing to terms & conditions is mandatory to use MConnect Application", dialogMessage());
        // Declining must not close the screen, so the user can still agree.
        assertFalse(terms.isFinishing());

        terms.findViewById(R.id.agree).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(BobChangeMpin.class.getName(), next.getComponent().getClassName());
        assertEquals("0211234567", next.getStringExtra("MOB_NUM"));
        assertEquals("r1", next.getStringExtra("RND_SALT"));
        assertEquals("p1", next.getStringExtra("PWD_SALT"));
        assertEquals("a1", next.getStringExtra("APP_PWD"));
        // Agreeing finishes the terms screen, so going back does not return to it.
        assertTrue(terms.isFinishing());

        // The forwarded intent alone must be enough to set up the next screen.
        BobChangeMpin firstMpin = Robolectric.buildActivity(BobChangeMpin.class, next).setup().get();
        assertEquals("Change mPIN", ((TextView) firstMpin.findViewById(R.id.title)).getText().toString());
    }
}
