/*
 * Builds rows from BeneficiaryItem objects: a spacer layout for row type "1", and otherwise the
 * nick name over the name followed by whichever numbers are set. A tap maps the item's transfer
 * type to a menu code and packs the fields that code needs with join, then passes both to the host
 * activity's handleMenuAction. The field order in each join is the order the receiver splits back
 * out, so both sides must change together.
 */
package com.ixrelor.mconnectnz.beneficiary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.List;

/**
 * Rows of BeneficiarySelectList: a beneficiary's nick name, name and number. A tap hands it back
 * to the list as the code of its transfer type and its fields joined by "~", in the order the list
 * reads them. The trailing item of row type "1" is an empty spacer.
 */
public class BeneficiarySelectListAdapter extends BaseAdapter {
    private Activity activity;
    private List<BeneficiaryItem> items;

    public BeneficiarySelectListAdapter(Activity activity, List<BeneficiaryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The spacer check comes first, so a row of type "1" never reaches the listeners below.
        final BeneficiaryItem item = items.get(position);
        // Written with the constant first so that an item with no row type is treated as a normal
        // row.
        if ("1".equals(item.getRowType())) {
            return activity.getLayoutInflater().inflate(R.layout.benef_list_sub1, parent, false);
        }
        View row = activity.getLayoutInflater().inflate(R.layout.benef_item_sub, parent, false);
        TextView name = (TextView) row.findViewById(R.id.lblbenefName);
        TextView detail = (TextView) row.findViewById(R.id.lblbenefDetail);
        // The per-row actions are hidden because rows here are only for picking a beneficiary.
        row.findViewById(R.id.actionsLayout).setVisibility(View.GONE);
        name.setText(item.getBeneficiaryId());
        // String.valueOf turns a missing name into the text "null".
        StringBuilder details = new StringBuilder(String.valueOf(item.getBeneficiaryName()));
        // Null numbers are skipped and each set number is added after two spaces; name N with only
        // account 123 gives "N  123".
        for (String number : new String[]{item.getAccountNumber(), item.getPayeeMobile(), item.getPayeeAadhar(), item.getMobileNumber(), item.getSubscriberId()}) {
            if (number != null) {
                details.append("  ").append(number);
            }
        }
        detail.setText(details);
        name.setTypeface(AppConfig.bodyFont);
        detail.setTypeface(AppConfig.bodyFont);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // String.valueOf also turns a missing transfer type into "null", which matches no
                // branch, so the tap does nothing.
                String type = String.valueOf(item.getTransferType());
                String id = item.getBeneficiaryId(), sl = item.getMasterId();
                // The host activity must implement ServiceCallback, or the tap throws here.
                ServiceCallback list = (ServiceCallback) activity;
                // Each type sends its own code and field layout: 3 TPTRF, 10 NEFT, 12 RFI, 7 P2A,
                // 7M P2PM, 7A P2U, 8 MOBRECHARGE and 9 DTH; any other type sends nothing.
                if (type.equals("3")) {
                    // In every branch id and sl are the beneficiary and master ids, but where they
                    // fall in the order differs from code to code.
                    list.handleMenuAction("TPTRF", join(item.getAccountNumber(), item.getBeneficiaryName(), id, sl));
                } else if (type.equals("10")) {
                    list.handleMenuAction("NEFT", join(item.getAccountNumber(), item.getBeneficiaryName(), id, sl, item.getBankName(),
                            item.getAddress1(), item.getAddress2()));
                } else if (type.equals("12")) {
                    list.handleMenuAction("RFI", join(item.getAccountNumber(), item.getIfsc(), item.getBeneficiaryName(), id, sl,
                            item.getBankName(), item.getAccountType(), item.getAddress1(), item.getBranchName()));
                } else if (type.equals("7")) {
                    list.handleMenuAction("P2A", join(item.getAccountNumber(), item.getIfsc(), item.getBeneficiaryName(),
                            item.getBankName(), item.getBranchName(), id, sl));
                } else if (type.equals("7M")) {
                    list.handleMenuAction("P2PM", join(item.getPayeeMmidType(), item.getPayeeMobile(), item.getPayeeMmid(),
                            item.getBeneficiaryName(), id, sl));
                } else if (type.equals("7A")) {
                    list.handleMenuAction("P2U", join(item.getPayeeAadhar(), item.getBeneficiaryName(), id, sl));
                } else if (type.equals("8")) {
                    list.handleMenuAction("MOBRECHARGE", join(item.getOperatorId(), item.getCircleId(), item.getMobileNumber(), id, sl));
                } else if (type.equals("9")) {
                    list.handleMenuAction("DTH", join(item.getOperatorId(), item.getSubscriberId(), id, sl));
                }
            }
        });
        return row;
    }

    /**
     * The fields joined by "~", a missing or empty one as a space, so that the reader's split
     * keeps every place.
     */
    public static String join(String... fields) {
        // join("123", null, "ID") gives "123~ ~ID".
        StringBuilder joined = new StringBuilder();
        for (String field : fields) {
            // The separator test relies on every field adding at least one character: an empty
            // first field becomes " ", so the length is already above 0 when the second field is
            // added and it still gets its "~".
            joined.append(joined.length() == 0 ? "" : "~").append(field == null || field.isEmpty() ? " " : field);
        }
        return joined.toString();
    }
}
