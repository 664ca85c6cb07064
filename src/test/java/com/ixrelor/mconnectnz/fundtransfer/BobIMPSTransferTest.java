package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BobIMPSTransferTest extends ServerTest {

    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String mmidAtServer(String account) {
        for (Object o : server.list("mmids")) {
            if (account.equals(((JSONObject) o).get("AC_NO"))) {
                return (String) ((JSONObject) o).get("MMID");
            }
        }
        return null;
    }

    @Test
    public void manageMmidGeneratesAndDeletes() throws Exception {
        login(MPIN);
        ManageMMID screen = Robolectric.buildActivity(ManageMMID.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.mmidList);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("MMID :9229101", ((TextView) row(list, 0).findViewById(R.id.mmid)).getText().toString());
        assertEquals("MMID : Not Generated", ((TextView) row(list, 1).findViewById(R.id.mmid)).getText().toString());

        final android.widget.ListAdapter before = list.getAdapter();
        row(list, 1).findViewById(R.id.generate).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
        String mmid = mmidAtServer("110020000102");
        assertTrue(mmid.startsWith("9229"));
        assertEquals("MMID :" + mmid, ((TextView) row(list, 1).findViewById(R.id.mmid)).getText().toString());

        final android.widget.ListAdapter generated = list.getAdapter();
        row(list, 0).findViewById(R.id.delete).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != generated;
            }
        });
        assertEquals(null, mmidAtServer("110010000101"));
        assertEquals("MMID : Not Generated", ((TextView) row(list, 0).findViewById(R.id.mmid)).getText().toString());
        assertFalse(row(list, 0).findViewById(R.id.generate).getVisibility() != View.VISIBLE);
    }
}
