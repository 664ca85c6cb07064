package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The fund-transfer area of the bank server (part of the stand-in for the bank's server): balances, the favourite nickname check, the NEFT
 * working hours and schedule dates, the other banks' branches by account number, the city and bank
 * (BIC) search, and the confirmed requests: validateService, which checks the MPIN proof and then
 * carries out the service its SERVICE_CODE names (see SERVICES; here the within-bank and the
 * own-account transfers), and ITTYIBKPYMT, the NEFT payment.
 * Money moves on the seed's "accounts"; each movement goes to the store the statement and history
 * read (AccountsApi.record).
 */
final class TransfersApi {

    /**
     * What validateService does for one SERVICE_CODE once the MPIN proof is good: its reply is a
     * receipt (RefNo and TranDate, see receipt) or a message (RESP_MSG). Other areas put theirs
     * here from their register.
     */
    interface Service {
        JSONObject carryOut(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal;
    }

    static final Map<String, Service> SERVICES = new HashMap<>();

    static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy");

    static void register(final BankServer server) {
        SERVICES.put("TPACQTRF", (srv, session, request) -> transfer(srv, session, request, withinBank(srv, request.get("BENEF_ACNTNO"))));
        Service own = (srv, session, request) ->
                transfer(srv, session, request, AccountsApi.account(srv, session, (String) request.get("DEST_ACNT_NUMBER")));
        for (String code : new String[] {"OWNACTRF", "TRF2RD", "TRF2LOAN", "TRF2PPF"}) {
            SERVICES.put(code, own);
        }
        server.methods.put("validateService", (session, request) -> {
            Service service = SERVICES.get(request.get("SERVICE_CODE"));
            if (service == null) {
                throw new BankServer.Refusal("UNKNOWN_SERVICE", "Service not available.");
            }
            server.checkProof(session, (String) request.get("TRAN_PIN"));
            JSONObject reply = service.carryOut(server, session, request);
            saveFavourite(server, session, request);
            return reply;
        });
        server.methods.put("ITTYIBKPYMT", (session, request) -> {
            server.checkProof(session, (String) request.get("TRAN_PIN"));
            String to = (String) request.get("BENEF_IBAN");
            branch(server, to);
            String amount = debit(server, session, (String) request.get("FUND_AC_NUM"), (String) request.get("AMOUNT"));
            String narration = "NEFT TO " + request.get("BENEF_NAME") + " " + request.get("SENDER_RECV_INFO");
            JSONObject reply = receipt("", AccountsApi.record(server, (String) request.get("FUND_AC_NUM"), "DR", amount, narration, "NEFTTRF", to));
            saveFavourite(server, session, request);
            return reply;
        });
        server.methods.put("getAccountBalance", (session, request) -> {
            JSONObject reply = new JSONObject();
            reply.put("AvailBal", AccountsApi.account(server, session, (String) request.get("ACC_NUM")).get("AVL_BAL"));
            return reply;
        });
        server.methods.put("validateFavNickName", (session, request) -> {
            if (favourite(server, session, (String) request.get("NICK_NAME")) != null) {
                throw new BankServer.Refusal("DUPLICATE", "A favourite with this nick name exists. Do you want to overwrite it?");
            }
            return new JSONObject();
        });
        server.methods.put("validateNeftBhcat", (session, request) -> neftDay(server, Calendar.getInstance(), true));
        server.methods.put("validateNeftSchedule", (session, request) -> {
            String date = (String) request.get("SCHEDULED_DATE");
            if (date == null || date.isEmpty()) {
                return neftDay(server, Calendar.getInstance(), true);
            }
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(DAY.parse(date));
            } catch (ParseException e) {
                throw new BankServer.Refusal("INVALID_DATE", "Please select a valid schedule date.");
            }
            if (day.before(midnight(Calendar.getInstance()))) {
                throw new BankServer.Refusal("INVALID_DATE", "Schedule date cannot be in the past.");
            }
            return neftDay(server, day, false);
        });
        server.methods.put("getNZIbkbankBrnName", (session, request) -> {
            JSONObject branch = branch(server, (String) request.get("ACC_NUM"));
            JSONObject reply = new JSONObject();
            reply.put("BANK_NAME", branch.get("BANK_NAME"));
            reply.put("BRANCH_NAME", branch.get("BRANCH_NAME"));
            return reply;
        });
        server.methods.put("getITTYTrfCity", (session, request) -> {
            JSONArray cities = new JSONArray();
            for (Object o : server.list("bicBanks")) {
                JSONObject city = new JSONObject();
                city.put("MAP_CITY", ((JSONObject) o).get("CITY"));
                if (!cities.contains(city)) {
                    cities.add(city);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("CITYLIST", cities);
            return reply;
        });
        server.methods.put("getITTYTrfBank", (session, request) -> {
            JSONArray banks = new JSONArray();
            for (Object o : server.list("bicBanks")) {
                JSONObject bank = (JSONObject) o;
                if (bank.get("CITY").equals(request.get("CITY")) && ((String) bank.get("BK_NAME")).contains((String) request.get("BANK_NAME"))) {
                    JSONObject row = new JSONObject();
                    row.put("BK_NAME", bank.get("BK_NAME"));
                    row.put("BIC_CODE", bank.get("BIC_CODE"));
                    banks.add(row);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("BANKLIST", banks);
            return reply;
        });
    }

    /**
     * Takes the amount off the customer's own savings, current or overdraft account; a bad amount,
     * another's account or too small a balance is refused. The amount as taken, e.g. "250.00".
     */
    static String debit(BankServer server, BankServer.Session session, String acNo, String amount) throws BankServer.Refusal {
        JSONObject account = AccountsApi.account(server, session, acNo);
        BigDecimal value;
        try {
            value = new BigDecimal(amount).setScale(2);
        } catch (RuntimeException e) {
            throw new BankServer.Refusal("INVALID_AMOUNT", "Please enter a valid amount.");
        }
        BigDecimal balance = new BigDecimal((String) account.get("AVL_BAL"));
        if (!"SBA CAA ODA".contains((String) account.get("AC_TYPE")) || value.signum() <= 0) {
            throw new BankServer.Refusal("NOT_ALLOWED", "Transfers are not allowed from this account with this amount.");
        }
        if (balance.compareTo(value) < 0) {
            throw new BankServer.Refusal("INSUFFICIENT_BALANCE", "Insufficient balance");
        }
        account.put("AVL_BAL", balance.subtract(value).toPlainString());
        return value.toPlainString();
    }

    /**
     * Moves TRAN_AMOUNT from ACNT_NUMBER to the credit account (not the same one) and records both
     * movements, the debit under the SERVICE_CODE: a receipt of the debit.
     */
    static JSONObject transfer(BankServer server, BankServer.Session session, JSONObject request, JSONObject credit) throws BankServer.Refusal {
        String from = (String) request.get("ACNT_NUMBER"), to = (String) credit.get("AC_NO");
        if (to.equals(from)) {
            throw new BankServer.Refusal("SAME_ACCOUNT", "To Account and From Account cannot be same");
        }
        String amount = debit(server, session, from, (String) request.get("TRAN_AMOUNT"));
        credit.put("AVL_BAL", new BigDecimal((String) credit.get("AVL_BAL")).add(new BigDecimal(amount)).toPlainString());
        AccountsApi.record(server, to, "CR", amount, "FROM " + from + " " + request.get("NARRATION"), null, null);
        return receipt("S~", AccountsApi.record(server, from, "DR", amount, "TO " + to + " " + request.get("NARRATION"),
                (String) request.get("SERVICE_CODE"), to));
    }

    /** Any customer's account in this bank; an unknown one is refused. */
    static JSONObject withinBank(BankServer server, Object acNo) throws BankServer.Refusal {
        for (Object o : server.list("accounts")) {
            if (((JSONObject) o).get("AC_NO").equals(acNo)) {
                return (JSONObject) o;
            }
        }
        throw new BankServer.Refusal("INVALID_ACCOUNT", "Invalid Account Number");
    }

    /** The other bank's branch of a 16-digit account number (bank and branch: its first 6 digits). */
    static JSONObject branch(BankServer server, String acNo) throws BankServer.Refusal {
        for (Object o : server.list("nzBranches")) {
            if (acNo != null && acNo.length() == 16 && acNo.startsWith((String) ((JSONObject) o).get("CODE"))) {
                return (JSONObject) o;
            }
        }
        throw new BankServer.Refusal("INVALID_ACCOUNT", "Enter Valid Account Number");
    }

    /** A receipt reply: RefNo is the prefix and the SRN, TranDate today. */
    static JSONObject receipt(String prefix, String srn) {
        JSONObject reply = new JSONObject();
        reply.put("RefNo", prefix + srn);
        reply.put("TranDate", DAY.format(new Date()));
        return reply;
    }

    static Calendar midnight(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Accepts a payment on that day when NEFT works then (the seed's "neft": its DAYS, and before
     * CLOSE today; a payment now also after OPEN); otherwise a refusal that carries the day it can
     * be scheduled for as SCHEDULED_DATE.
     */
    static JSONObject neftDay(BankServer server, Calendar day, boolean now) {
        JSONObject neft = (JSONObject) server.seed.get("neft");
        String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        boolean isToday = midnight(day).equals(midnight(Calendar.getInstance()));
        Calendar next = midnight(day);
        if (isToday && time.compareTo((String) neft.get("CLOSE")) >= 0) {
            next.add(Calendar.DATE, 1);
        }
        while (!((String) neft.get("DAYS")).contains(new SimpleDateFormat("EEE", Locale.ENGLISH).format(next.getTime()).toUpperCase())) {
            next.add(Calendar.DATE, 1);
        }
        JSONObject reply = new JSONObject();
        if (!next.equals(midnight(day)) || now && isToday && time.compareTo((String) neft.get("OPEN")) < 0) {
            reply.put("ERROR_CODE", "NEFT_CLOSED");
            reply.put("ERROR_MSG", "NEFT works " + neft.get("OPEN") + " to " + neft.get("CLOSE") + " on working days. Schedule the transfer for "
                    + DAY.format(next.getTime()) + "?");
            reply.put("SCHEDULED_DATE", DAY.format(next.getTime()));
        }
        return reply;
    }

    /** The customer's favourite of that nick name, or null. */
    static JSONObject favourite(BankServer server, BankServer.Session session, String nick) {
        for (Object o : server.rowsOf("favourites", session.customer)) {
            if (((JSONObject) o).get("NN").equals(nick)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Saves the request's NICK_NAME with its SERVICE_CODE and DATA_BLOCK; OVER_WRITE "Y" replaces one of that name. */
    static void saveFavourite(BankServer server, BankServer.Session session, JSONObject request) {
        String nick = (String) request.get("NICK_NAME");
        JSONObject old = nick == null || nick.isEmpty() ? null : favourite(server, session, nick);
        if (nick == null || nick.isEmpty() || old != null && !"Y".equals(request.get("OVER_WRITE"))) {
            return;
        }
        server.list("favourites").remove(old);
        JSONObject row = new JSONObject();
        row.put("CUST_ID", session.customer.get("CUST_ID"));
        row.put("NN", nick);
        row.put("SC", request.get("SERVICE_CODE"));
        row.put("DB", request.get("DATA_BLOCK"));
        server.list("favourites").add(row);
    }
}
