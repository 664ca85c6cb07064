package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

/**
 * Part of the stand-in for the bank's server (see BankServer): service requests and deposits. The
 * customer's details for internet banking, the current e-mail, the financial years of the interest
 * certificate, the deposit scheme types, and the requests that validateService records (cheque
 * book, Aadhaar seeding, internet banking registration and password reset, e-mail update) in the
 * seed's serviceRequests, and the deposits it opens (FDOPEN, RDOPEN) in the seed's deposits.
 */
public class RequestsApi {

    static void register(final BankServer server) {
        server.methods.put("getCertFinYrList", (session, request) -> financialYears());
        server.methods.put("getCustEMailID", (session, request) -> reply("EMAIL_ID", session.customer.get("EMAIL")));
        server.methods.put("chkIntetbkReg", (session, request) -> customerDetails(server, session, request));
        server.methods.put("chkIntetbkpwReset", (session, request) -> customerDetails(server, session, request));
        server.methods.put("getFDSchemeType", (session, request) -> schemes("FD", server));
        server.methods.put("getRDSchemeType", (session, request) -> schemes("RD", server));
        TransfersApi.SERVICES.put("CHQBKREQ", RequestsApi::accountRequest);
        TransfersApi.SERVICES.put("AADHAR", RequestsApi::accountRequest);
        TransfersApi.SERVICES.put("INETREGREQ", (srv, session, request) -> internetBanking(srv, session, request, "registration"));
        TransfersApi.SERVICES.put("INETPWRST", (srv, session, request) -> internetBanking(srv, session, request, "password reset"));
        TransfersApi.SERVICES.put("EMAILUPDT", (srv, session, request) -> {
            session.customer.put("EMAIL", request.get("NEW_EMAIL_ID"));
            return reply("RESP_MSG", "Your email ID is updated. Reference number " + record(srv, session, request) + ".");
        });
        TransfersApi.SERVICES.put("FDOPEN", (srv, session, request) -> openDeposit(srv, session, request, "FD"));
        TransfersApi.SERVICES.put("RDOPEN", (srv, session, request) -> openDeposit(srv, session, request, "RD"));
    }

    static JSONObject reply(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put(key, value);
        return reply;
    }

    /** The current financial year (April to March) and the two before it, as "2025-2026|2024-2025|...". */
    static JSONObject financialYears() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0);
        String years = "";
        for (int y = year; y > year - 3; y--) {
            years += (y == year ? "" : "|") + y + "-" + (y + 1);
        }
        return reply("MESSAGE", years);
    }

    static JSONObject schemes(String type, BankServer server) {
        JSONArray rows = new JSONArray();
        for (Object o : server.list("depositSchemes")) {
            if (type.equals(((JSONObject) o).get("TYPE"))) {
                rows.add(o);
            }
        }
        return reply("SCHEME_LIST", rows);
    }

    /** The session customer's account with this number, of one of the given types. */
    static JSONObject account(BankServer server, BankServer.Session session, Object number, String types) throws BankServer.Refusal {
        JSONObject account = AccountsApi.account(server, session, (String) number);
        if (!types.contains((String) account.get("AC_TYPE"))) {
            throw new BankServer.Refusal("INVALID_ACCOUNT", "Account not found.");
        }
        return account;
    }

    /** The customer's profile and the branch of the chosen savings or current account. */
    static JSONObject customerDetails(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject account = account(server, session, request.get("ACC_NUM"), "SBA CAA");
        JSONObject reply = new JSONObject();
        reply.putAll((JSONObject) server.rowsOf("profiles", session.customer).get(0));
        reply.put("CUSTOMER_NAME", session.customer.get("customerName"));
        reply.put("EMAIL_ID", session.customer.get("EMAIL"));
        reply.put("MOBILE_NO", session.customer.get("MOBILE"));
        for (Object o : server.list("branches")) {
            if (((JSONObject) o).get("BRN_NAME").equals(account.get("AC_BRN"))) {
                reply.putAll((JSONObject) o);
            }
        }
        return reply;
    }

    /** Records a validateService request with its reference number; returns the number. */
    static String record(BankServer server, BankServer.Session session, JSONObject request) {
        JSONArray requests = server.list("serviceRequests");
        JSONObject row = new JSONObject();
        row.putAll(request);
        row.remove("TRAN_PIN");
        row.put("CUST_ID", session.customer.get("CUST_ID"));
        row.put("REF_NO", "SR" + (100001 + requests.size()));
        requests.add(row);
        return (String) row.get("REF_NO");
    }

    /**
     * A cheque book (CHQBKREQ) or Aadhaar seeding (AADHAR) for an operative account; the reply's
     * RefNo is "reference~message".
     */
    static JSONObject accountRequest(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        account(server, session, request.get("ACNT_NUMBER"), "SBA CAA ODA");
        boolean aadhaar = "AADHAR".equals(request.get("SERVICE_CODE"));
        if (aadhaar && !String.valueOf(request.get("AADHAR_NUMBER")).matches("\\d{12}")) {
            throw new BankServer.Refusal("INVALID_AADHAAR", "Invalid Aadhaar number.");
        }
        String message = aadhaar ? "Your Aadhaar seeding request is registered." : "Your cheque book request is registered.";
        JSONObject reply = reply("RefNo", record(server, session, request) + "~" + message);
        reply.put("TranDate", TransfersApi.DAY.format(new Date()));
        return reply;
    }

    /** An internet banking registration or password reset for a savings or current account. */
    static JSONObject internetBanking(BankServer server, BankServer.Session session, JSONObject request, String what) throws BankServer.Refusal {
        account(server, session, request.get("AC_NUM"), "SBA CAA");
        return reply("RESP_MSG", "Your internet banking " + what + " request is registered. Reference number "
                + record(server, session, request) + ".");
    }

    /**
     * Opens a fixed (FD) or recurring (RD) deposit of one of the type's schemes for MONTHS and
     * DAYS: TRAN_AMOUNT (an RD's monthly instalment, the first one paid now) leaves ACNT_NUMBER
     * for a new deposit account, and the deposit joins those the deposit receipts list, with the
     * scheme's rate and simple interest (an RD's on half its instalments). RefNo is
     * "R~reference~message".
     */
    static JSONObject openDeposit(BankServer server, BankServer.Session session, JSONObject request, String type) throws BankServer.Refusal {
        JSONObject scheme = null;
        for (Object o : (JSONArray) schemes(type, server).get("SCHEME_LIST")) {
            scheme = ((JSONObject) o).get("SCHM_CODE").equals(request.get("SCHM_CODE")) ? (JSONObject) o : scheme;
        }
        int months, days;
        try {
            months = Integer.parseInt((String) request.get("MONTHS"));
            days = Integer.parseInt((String) request.get("DAYS"));
        } catch (RuntimeException e) {
            months = days = -1;
        }
        if (scheme == null || months < 0 || days < 0 || months + days == 0) {
            throw new BankServer.Refusal("INVALID_DEPOSIT", "Please select a scheme and enter a valid period.");
        }
        String from = (String) request.get("ACNT_NUMBER");
        BigDecimal amount = new BigDecimal(TransfersApi.debit(server, session, from, (String) request.get("TRAN_AMOUNT")));
        Calendar opened = Calendar.getInstance(), maturity = Calendar.getInstance();
        maturity.add(Calendar.MONTH, months);
        maturity.add(Calendar.DATE, days);
        long term = (maturity.getTimeInMillis() - opened.getTimeInMillis()) / 86400000L;
        BigDecimal paid = "FD".equals(type) ? amount : amount.multiply(BigDecimal.valueOf(Math.max(months, 1)));
        BigDecimal interest = paid.multiply(new BigDecimal((String) scheme.get("RATE"))).multiply(BigDecimal.valueOf(term))
                .divide(BigDecimal.valueOf("FD".equals(type) ? 36500 : 73000), 2, RoundingMode.HALF_UP);

        JSONObject account = new JSONObject();
        account.putAll(AccountsApi.account(server, session, from));
        account.put("AC_NO", "110" + ("FD".equals(type) ? "04" : "06") + String.format("%07d", 101 + server.list("accounts").size()));
        account.put("AC_TYPE", "FD".equals(type) ? "TDA" : "RD");
        account.put("AVL_BAL", amount.toPlainString());
        server.list("accounts").add(account);
        JSONObject deposit = new JSONObject();
        deposit.put("CUST_ID", session.customer.get("CUST_ID"));
        deposit.put("REFNO", type + String.format("%04d", 1 + server.list("deposits").size()));
        deposit.put("ACNO", account.get("AC_NO"));
        deposit.put("ACDATE", TransfersApi.DAY.format(opened.getTime()));
        deposit.put("ACTYPE", type);
        deposit.put("AMOUNT", amount.toPlainString());
        deposit.put("RATE", scheme.get("RATE"));
        deposit.put("MATURITY_DATE", TransfersApi.DAY.format(maturity.getTime()));
        deposit.put("MATURITY_AMT", paid.add(interest).toPlainString());
        deposit.put("RENEW", request.get("RENEW"));
        deposit.put("NOMIN", request.get("NOMIN"));
        server.list("deposits").add(deposit);
        AccountsApi.record(server, from, "DR", amount.toPlainString(), type + " OPEN " + account.get("AC_NO"), type + "OPEN", (String) account.get("AC_NO"));
        JSONObject reply = reply("RefNo", "R~" + deposit.get("REFNO") + "~" + scheme.get("SCHM_DESC") + " " + account.get("AC_NO") + " is opened.");
        reply.put("TranDate", TransfersApi.DAY.format(opened.getTime()));
        return reply;
    }
}
