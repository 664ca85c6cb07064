/*
 * Each getView inflates a new row, without reusing convertView, and chooses the layout by the
 * item's KEY: ACC_DTLS, GRAPH_DTLS, or any other value for a transaction. The header formats the
 * balance through the host, so the activity passed in must be a BaseActivity. The graph reads
 * COUNT, then TRAN_AMOUNTi and COLORi for i from 1 to COUNT. Amounts are parsed as doubles on
 * every draw.
 */
package com.ixrelor.mconnectnz.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the rows AccountStatement builds, told apart by "KEY": the account header
 * (ACC_DTLS), the graph block (GRAPH_DTLS: one red or green bar per amount) and the transactions
 * (amount, DR/CR, date and narration; the first also carries the "Last N Transactions" heading).
 */
public class AccountStatementAdapter extends BaseAdapter {

	/**
	 * Used for inflation, for display metrics and as the BaseActivity that formats the balance.
	 */
	private Activity activity;
	private ArrayList<HashMap<String, String>> items;

	public AccountStatementAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private View inflate(int layout, ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(layout, parent, false);
	}

	private void show(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> item = items.get(position);
		View row;
		if ("ACC_DTLS".equals(item.get("KEY"))) {
			row = inflate(R.layout.statement_header, parent);
			show(row, R.id.lblaccNum, item.get("ACC_NUM_DESC"));
			show(row, R.id.accNum, item.get("ACC_NUM_VALUE"));
			show(row, R.id.lblavlBalance, item.get("ACC_BAL_DESC"));
			show(row, R.id.avlBalance, item.get("CURR_CODE") + " " + ((BaseActivity) activity).formatAmount(item.get("AVL_BAL_VALUE")));
		} else if ("GRAPH_DTLS".equals(item.get("KEY"))) {
			row = inflate(R.layout.statement_graph, parent);
			LinearLayout graph = (LinearLayout) row.findViewById(R.id.graph);
			// Numbering starts at 1: a COUNT of 3 reads TRAN_AMOUNT1 to TRAN_AMOUNT3.
			int count = Integer.parseInt(item.get("COUNT"));
			// A first pass finds the largest absolute amount, so the tallest bar gets the full
			// height.
			double largest = 0;
			for (int i = 1; i <= count; i++) {
				largest = Math.max(largest, Math.abs(Double.parseDouble(item.get("TRAN_AMOUNT" + i))));
			}
			// 100 dp in pixels: a density of 2 gives 200.
			float height = 100 * activity.getResources().getDisplayMetrics().density;
			for (int i = 1; i <= count; i++) {
				View bar = new View(activity);
				// Only the exact value "RED" gives a red bar; any other value gives green.
				bar.setBackgroundColor("RED".equals(item.get("COLOR" + i)) ? Color.RED : Color.rgb(0, 150, 0));
				// For example, with a largest amount of 500, an amount of -250 and a height of
				// 200, the bar is 100 px. Math.max keeps tiny amounts at least 1 px high, and zero
				// width with weight 1 shares the width equally.
				LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(0, (int) Math.max(1, height * Math.abs(Double.parseDouble(item.get("TRAN_AMOUNT" + i))) / largest), 1);
				size.setMargins(4, 0, 4, 0);
				graph.addView(bar, size);
			}
		} else {
			row = inflate(R.layout.statement_sub, parent);
			// The heading is shown only for an item that has DESC.
			if (item.containsKey("DESC")) {
				show(row, R.id.heading, item.get("DESC"));
				row.findViewById(R.id.heading).setVisibility(View.VISIBLE);
			}
			show(row, R.id.tranDate, item.get("TRAN_DATE"));
			show(row, R.id.tranNarr, item.get("TRAN_NARR"));
			show(row, R.id.tranAmount, item.get("CURR_CODE") + " " + item.get("TRAN_AMOUNT"));
			show(row, R.id.tranType, item.get("TRAN_TYPE"));
			((TextView) row.findViewById(R.id.tranType)).setTextColor("DR".equalsIgnoreCase(item.get("TRAN_TYPE")) ? Color.RED : Color.rgb(0, 150, 0));
		}
		return row;
	}
}
