package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The accounts area of the bank server (part of the stand-in for the bank's server): the 360
 * details with the customer's accounts, account details, the mini statement, the transaction
 * history with its details and filter services, and the deposit receipts. Statement and history
 * read one store, the seed's "transactions": a row is a movement on an account (AC_NO, TRAN_TYPE
 * DR or CR, TRAN_AMOUNT, TRAN_DATE, TRAN_TIME, TRAN_NARR); one with a SERVICE_CODE was made in the
 * app and is in the history under its SRN.
 */
public class AccountsApi {

    static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

    static void register(final BankServer server) {
        server.methods.put("get360CustDetails", (session, request) -> {
            JSONArray accounts = new JSONArray();
            for (Object o : server.rowsOf("accounts", session.customer)) {
                JSONObject account = (JSONObject) o;
                JSONObject row = new JSONObject(account);
                row.remove("CUST_ID");
                row.put("CustId", account.get("CUST_ID"));
                List<JSONObject> moves = moves(server, (String) account.get("AC_NO"));
                if (!moves.isEmpty()) {
                    row.put("LastTxnAmt", moves.get(0).get("TRAN_AMOUNT"));
                    row.put("LastTxnDate", moves.get(0).get("TRAN_DATE"));
                }
                accounts.add(row);
            }
            JSONObject reply = new JSONObject();
            reply.put("ACCOUNTS", accounts);
            return reply;
        });
        server.methods.put("getAccountDetails_INTL_ISO", (session, request) -> {
            JSONObject account = account(server, session, (String) request.get("ACC_NUM"));
            JSONArray details = new JSONArray();
            String[][] rows = {{"ACCOUNT_NUMBER", "AC_NO"}, {"ACCOUNT_NAME", "AC_NAME"}, {"ACCOUNT_TYPE", "AC_TYPE"},
                {"BRANCH", "AC_BRN"}, {"CURRENCY", "ACC_CUR_CODE"}, {"AVAILABLE_BALANCE", "AVL_BAL"}};
            for (String[] row : rows) {
                JSONObject detail = new JSONObject();
                detail.put(row[0], account.get(row[1]));
                details.add(detail);
            }
            JSONObject reply = new JSONObject();
            reply.put("ACDTLS", details);
            return reply;
        });
        server.methods.put("getMiniStatement", (session, request) -> {
            JSONObject account = account(server, session, (String) request.get("ACC_NUM"));
            JSONArray rows = new JSONArray();
            for (JSONObject move : moves(server, (String) account.get("AC_NO"))) {
                if (rows.size() < 10) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[] {"TRAN_AMOUNT", "TRAN_TYPE", "TRAN_DATE", "TRAN_NARR"}) {
                        if (move.containsKey(key)) {
                            row.put(key, move.get(key));
                        }
                    }
                    rows.add(row);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("TRAN_DETAILS", rows);
            return reply;
        });
        BankServer.Method history = (session, request) -> {
            JSONArray rows = new JSONArray();
            for (JSONObject move : history(server, session)) {
                if (matches(move, request)) {
                    JSONObject row = new JSONObject();
                    row.put("TT", serviceName(server, (String) move.get("SERVICE_CODE")));
                    row.put("TD", move.get("TRAN_DATE"));
                    row.put("RRN", move.get("TRAN_TIME"));
                    row.put("SRN", move.get("SRN"));
                    row.put("TA", move.get("TRAN_AMOUNT"));
                    rows.add(row);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("TXNHIST", rows);
            return reply;
        };
        server.methods.put("getTransactionHistNew", history);
        server.methods.put("getTransactionHist", history);
        server.methods.put("getTxnHistDtls", (session, request) -> {
            for (JSONObject move : history(server, session)) {
                if (move.get("SRN").equals(request.get("SRN"))) {
                    return labelled(new String[] {"Transaction Type", serviceName(server, (String) move.get("SERVICE_CODE")),
                        "Date", (String) move.get("TRAN_DATE"), "Time", (String) move.get("TRAN_TIME"),
                        "Debit Account", (String) move.get("AC_NO"), "Credit Account", (String) move.get("TO_AC"),
                        "Amount", (String) move.get("TRAN_AMOUNT"), "Remarks", (String) move.get("TRAN_NARR"),
                        "Status", (String) move.get("STATUS"), "Reference No", (String) move.get("SRN")});
                }
            }
            throw new BankServer.Refusal("NOT_FOUND", "Transaction not found.");
        });
        server.methods.put("getServiceForFilter", (session, request) -> {
            JSONObject reply = new JSONObject();
            reply.put("SERVICES", server.list("filterServices"));
            return reply;
        });
        server.methods.put("getDepositAcList", (session, request) -> {
            JSONArray rows = new JSONArray();
            for (Object o : server.rowsOf("deposits", session.customer)) {
                JSONObject row = new JSONObject();
                for (String key : new String[] {"REFNO", "ACNO", "ACDATE", "ACTYPE"}) {
                    row.put(key, ((JSONObject) o).get(key));
                }
                rows.add(row);
            }
            JSONObject reply = new JSONObject();
            reply.put("ACLIST", rows);
            return reply;
        });
        server.methods.put("getDepositAcDtls", (session, request) -> {
            for (Object o : server.rowsOf("deposits", session.customer)) {
                JSONObject deposit = (JSONObject) o;
                if (deposit.get("REFNO").equals(request.get("SRN"))) {
                    return labelled(new String[] {"Reference No", (String) deposit.get("REFNO"), "Deposit Account", (String) deposit.get("ACNO"),
                        "Deposit Type", (String) deposit.get("ACTYPE"), "Opened On", (String) deposit.get("ACDATE"),
                        "Deposit Amount", (String) deposit.get("AMOUNT"), "Interest Rate", deposit.get("RATE") + "%",
                        "Maturity Date", (String) deposit.get("MATURITY_DATE"), "Maturity Amount", (String) deposit.get("MATURITY_AMT")});
                }
            }
            throw new BankServer.Refusal("NOT_FOUND", "Deposit not found.");
        });
    }

    /**
     * Records a movement in the store that the statement and the history read, dated now; a
     * service code (with the credit account, if any) puts it in the app's history. Its SRN.
     */
    public static String record(BankServer server, String acNo, String type, String amount, String narration, String serviceCode, String toAcNo) {
        JSONObject move = new JSONObject();
        String srn = "TXN" + (1001 + server.list("transactions").size());
        Date now = new Date();
        move.put("SRN", srn);
        move.put("AC_NO", acNo);
        move.put("TRAN_TYPE", type);
        move.put("TRAN_AMOUNT", amount);
        move.put("TRAN_DATE", DAY.format(now));
        move.put("TRAN_TIME", new SimpleDateFormat("HH:mm:ss").format(now));
        move.put("TRAN_NARR", narration);
        move.put("SERVICE_CODE", serviceCode);
        move.put("TO_AC", toAcNo);
        move.put("STATUS", "SUCCESS");
        server.list("transactions").add(move);
        return srn;
    }

    /** The session customer's account with that number; another's or an unknown one is refused. */
    static JSONObject account(BankServer server, BankServer.Session session, String acNo) throws BankServer.Refusal {
        for (Object o : server.rowsOf("accounts", session.customer)) {
            if (((JSONObject) o).get("AC_NO").equals(acNo)) {
                return (JSONObject) o;
            }
        }
        throw new BankServer.Refusal("INVALID_ACCOUNT", "Account not found.");
    }

    static long when(JSONObject move) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(move.get("TRAN_DATE") + " " + move.get("TRAN_TIME")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The movements on an account, newest first. */
    static List<JSONObject> moves(BankServer server, String acNo) {
        List<JSONObject> moves = new ArrayList<>();
        for (Object o : server.list("transactions")) {
            if (((JSONObject) o).get("AC_NO").equals(acNo)) {
                moves.add((JSONObject) o);
            }
        }
        Collections.sort(moves, Comparator.comparingLong(AccountsApi::when).reversed());
        return moves;
    }

    /** The customer's movements made in the app, newest first. */
    static List<JSONObject> history(BankServer server, BankServer.Session session) {
        List<JSONObject> moves = new ArrayList<>();
        for (Object o : server.rowsOf("accounts", session.customer)) {
            for (JSONObject move : moves(server, (String) ((JSONObject) o).get("AC_NO"))) {
                if (move.get("SERVICE_CODE") != null && !"".equals(move.get("SERVICE_CODE"))) {
                    moves.add(move);
                }
            }
        }
        Collections.sort(moves, Comparator.comparingLong(AccountsApi::when).reversed());
        return moves;
    }

    /** Whether the movement passes the history filters the request fills (empty ones pass all). */
    static boolean matches(JSONObject move, JSONObject request) throws BankServer.Refusal {
        String[][] equal = {{"ACCOUNT_NUMBER", "AC_NO"}, {"SERVICE_CODE", "SERVICE_CODE"}, {"STATUS", "STATUS"}};
        for (String[] filter : equal) {
            if (given(request, filter[0]) && !request.get(filter[0]).equals(move.get(filter[1]))) {
                return false;
            }
        }
        try {
            long day = DAY.parse((String) move.get("TRAN_DATE")).getTime();
            if (given(request, "FROM_DATE") && day < DAY.parse((String) request.get("FROM_DATE")).getTime()
                    || given(request, "TO_DATE") && day > DAY.parse((String) request.get("TO_DATE")).getTime()) {
                return false;
            }
        } catch (ParseException e) {
            throw new BankServer.Refusal("INVALID_DATE", "Please enter dates as DD-MM-YYYY.");
        }
        double amount = Double.parseDouble((String) move.get("TRAN_AMOUNT"));
        try {
            return !(given(request, "FROM_AMT") && amount < Double.parseDouble((String) request.get("FROM_AMT"))
                    || given(request, "TO_AMT") && amount > Double.parseDouble((String) request.get("TO_AMT")));
        } catch (NumberFormatException e) {
            throw new BankServer.Refusal("INVALID_AMOUNT", "Please enter a valid amount.");
        }
    }

    static boolean given(JSONObject request, String key) {
        return request.get(key) != null && !"".equals(request.get(key));
    }

    static String serviceName(BankServer server, String code) {
        for (Object o : server.list("filterServices")) {
            if (code.equals(((JSONObject) o).get("SERVICE_CODE"))) {
                return (String) ((JSONObject) o).get("SERVICE_NAME");
            }
        }
        return code;
    }

    /** A reply of LABELS and VALUES, "|"-joined, from label, value pairs. */
    static JSONObject labelled(String[] pairs) {
        StringBuilder labels = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            labels.append(i == 0 ? "" : "|").append(pairs[i]);
            values.append(i == 0 ? "" : "|").append(pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        JSONObject reply = new JSONObject();
        reply.put("LABELS", labels.toString());
        reply.put("VALUES", values.toString());
        return reply;
    }
}
