/*
 * Base of screens that show a title and a list without requesting anything themselves. onCreate
 * sets the plain_screen layout and the title, and a subclass calls showList with a reply cached
 * earlier. buildRequest and handleResponse do nothing here.
 */
package com.ixrelor.mconnectnz.common;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A screen that the app only opens: it shows its title, the label the manifest gives it, and
 * what its caller cached for it as a plain list.
 */
public class PlainScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getTitle());
        title.setTypeface(AppConfig.titleFont);
    }

    /**
     * Lists the rows under listKey of a cached reply, each row the values of the keys. A reply
     * without them leaves the list empty.
     */
    protected void showList(Object reply, String listKey, String... keys) {
        // The adapter is attached before it is filled, so a reply that fails partway still shows
        // the rows added so far.
        ArrayAdapter<String> rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(android.R.id.list)).setAdapter(rows);
        try {
            for (Object row : (JSONArray) ((JSONObject) reply).get(listKey)) {
                String line = "";
                for (String key : keys) {
                    // Values are joined with two spaces and the trailing spaces trimmed, e.g.
                    // values 1 and x give "1  x". A missing key prints "null".
                    line += ((JSONObject) row).get(key) + "  ";
                }
                rows.add(line.trim());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
