package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.Locale;

/**
 * Part of the stand-in for the bank's server: the my-setup and calculator methods. The customer's
 * accounts with their mobile-banking link status, link and delink with the MPIN proof, the
 * operative accounts (delinked ones left out), the calculator list and the EMI of a loan. The seed's delinkedAccounts start delinked; an account's
 * LINK_STATUS holds the change.
 */
class MySetupApi {

    static void register(final BankServer server) {
        for (Object o : server.list("accounts")) {
            JSONObject account = (JSONObject) o;
            if (server.list("delinkedAccounts").contains(account.get("AC_NO"))) {
                account.put("LINK_STATUS", "DELINKED");
            }
        }
        server.methods.put("getLinkDelinkedAcList", (session, request) -> linkList(server, session));
        server.methods.put("LinkCustAc", (session, request) -> setLink(server, session, request, true));
        server.methods.put("DelinkCustAc", (session, request) -> setLink(server, session, request, false));
        server.methods.put("getOperativeAccounts", (session, request) -> reply("FRMAC", server.operativeAccounts(session.customer)));
        server.methods.put("getCalculatorList", (session, request) -> reply("CALCLIST", server.list("calculators")));
        server.methods.put("emiCalculator", (session, request) -> emi(server, request));
    }

    static JSONObject reply(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put(key, value);
        return reply;
    }

    /** Every account of the customer with its status, LINKED or DELINKED. */
    static JSONObject linkList(BankServer server, BankServer.Session session) {
        JSONArray rows = new JSONArray();
        for (Object o : server.rowsOf("accounts", session.customer)) {
            JSONObject account = (JSONObject) o;
            JSONObject row = new JSONObject();
            row.put("ACNO", account.get("AC_NO"));
            row.put("STATUS", account.containsKey("LINK_STATUS") ? "DELINKED" : "LINKED");
            row.put("SCHEME_TYPE", account.get("AC_TYPE"));
            row.put("ACC_CURR", account.get("ACC_CUR_CODE"));
            rows.add(row);
        }
        return reply("BENEFICIARY_LIST", rows);
    }

    /** Links or delinks one of the customer's accounts once the MPIN proof holds. */
    static JSONObject setLink(BankServer server, BankServer.Session session, JSONObject request, boolean link) throws BankServer.Refusal {
        server.checkProof(session, (String) request.get("TRAN_PIN"));
        for (Object o : server.rowsOf("accounts", session.customer)) {
            JSONObject account = (JSONObject) o;
            if (account.get("AC_NO").equals(request.get("ACNT_NUM"))) {
                if (link) {
                    account.remove("LINK_STATUS");
                } else {
                    account.put("LINK_STATUS", "DELINKED");
                }
                return reply("errorMessage", "Account " + account.get("AC_NO") + (link ? " linked" : " delinked") + " successfully.");
            }
        }
        throw new BankServer.Refusal("INVALID_ACCOUNT", "Account not found.");
    }

    /**
     * EMI = P r (1+r)^n / ((1+r)^n - 1) with r = ROI / 1200; the amount and months must be positive
     * and the rate not negative. The reply's EMI is
     * emi@@@total interest@@@total payment@@@principal %@@@interest %.
     */
    static JSONObject emi(BankServer server, JSONObject request) throws BankServer.Refusal {
        double amount = number(request, "TXN_AMT", "Loan amount", false);
        double rate = number(request, "ROI", "Rate of interest", true) / 1200;
        int months = (int) number(request, "MONTHS", "Tenure", false);
        double emi = rate == 0 ? amount / months : amount * rate * Math.pow(1 + rate, months) / (Math.pow(1 + rate, months) - 1);
        double total = emi * months;
        return reply("EMI", String.format(Locale.ROOT, "%.2f@@@%.2f@@@%.2f@@@%.2f@@@%.2f",
                emi, total - amount, total, amount * 100 / total, (total - amount) * 100 / total));
    }

    /** The request's number, refused when it is none, negative, or zero where zero is not allowed. */
    static double number(JSONObject request, String key, String label, boolean zeroAllowed) throws BankServer.Refusal {
        double value;
        try {
            value = Double.parseDouble((String) request.get(key));
        } catch (RuntimeException e) {
            value = Double.NaN;
        }
        if (!(value > 0 || zeroAllowed && value == 0)) {
            throw new BankServer.Refusal("INVALID_VALUE", "Please enter a valid " + label + ".");
        }
        return value;
    }
}
