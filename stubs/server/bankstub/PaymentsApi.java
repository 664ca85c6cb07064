package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The payments area of the bank server (part of the stand-in for the bank's server): the
 * customer's IMPS MMIDs (list, generate, delete) and the bank of an MMID, the Rapid Funds purpose
 * codes and rate, and the cardless-cash request check. An MMID is a bank's NBIN (its first four
 * digits) and three more; this bank's NBIN is the first row of the seed's "nbins".
 */
final class PaymentsApi {

    private PaymentsApi() {
    }

    static void register(final BankServer server) {
        server.methods.put("getMMIDList", (session, request) -> mmidList(server, session.customer));
        server.methods.put("generateMMID", (session, request) -> {
            JSONObject account = operativeAccount(server, session.customer, (String) request.get("ACNT_NUMBER"));
            if (mmidOf(server, account) != null) {
                throw new BankServer.Refusal("MMID_EXISTS", "An MMID is already generated for this account.");
            }
            String nbin = (String) ((JSONObject) server.list("nbins").get(0)).get("NBIN");
            String mmid;
            do {
                mmid = nbin + String.format("%03d", BankServer.RANDOM.nextInt(1000));
            } while (mmidRow(server, mmid) != null);
            JSONObject row = new JSONObject();
            row.put("CUST_ID", session.customer.get("CUST_ID"));
            row.put("AC_NO", account.get("AC_NO"));
            row.put("MMID", mmid);
            server.list("mmids").add(row);
            return mmidList(server, session.customer);
        });
        server.methods.put("deleteMMID", (session, request) -> {
            JSONObject row = mmidOf(server, operativeAccount(server, session.customer, (String) request.get("ACNT_NUMBER")));
            if (row == null) {
                throw new BankServer.Refusal("NO_MMID", "No MMID is generated for this account.");
            }
            server.list("mmids").remove(row);
            return mmidList(server, session.customer);
        });
        server.methods.put("getNBINBankName", (session, request) -> {
            String bank = bankOf(server, (String) request.get("BEN_MMID"));
            if (bank == null) {
                throw new BankServer.Refusal("INVALID_MMID", "Invalid MMID.");
            }
            JSONObject reply = new JSONObject();
            reply.put("BankName", bank);
            return reply;
        });
        server.methods.put("getPurposeCode", (session, request) -> {
            JSONArray codes = new JSONArray();
            for (Object code : server.list("purposeCodes")) {
                JSONObject row = new JSONObject();
                row.put("PURPOSECODELIST", code);
                codes.add(row);
            }
            JSONObject reply = new JSONObject();
            reply.put("PURPOSECODELISTDTL", codes);
            return reply;
        });
        server.methods.put("getRFIRateNZ", (session, request) -> new JSONObject((JSONObject) server.seed.get("rfiRate")));
        server.methods.put("validateCLCOtpRequest", (session, request) -> {
            operativeAccount(server, session.customer, (String) request.get("ACNT_NO"));
            return new JSONObject();
        });
    }

    /** The customer's savings, current or overdraft account of that number, else a refusal. */
    static JSONObject operativeAccount(BankServer server, JSONObject customer, String number) throws BankServer.Refusal {
        for (Object o : server.operativeAccounts(customer)) {
            if (((JSONObject) o).get("AC_NO").equals(number)) {
                return (JSONObject) o;
            }
        }
        throw new BankServer.Refusal("INVALID_ACCOUNT", "Invalid account number.");
    }

    /** The name of the bank whose NBIN starts the seven-digit MMID, or null. */
    static String bankOf(BankServer server, String mmid) {
        for (Object o : server.list("nbins")) {
            if (mmid != null && mmid.length() == 7 && mmid.startsWith((String) ((JSONObject) o).get("NBIN"))) {
                return (String) ((JSONObject) o).get("BANK_NAME");
            }
        }
        return null;
    }

    /** The MMID row of that MMID at this bank, or null. */
    static JSONObject mmidRow(BankServer server, String mmid) {
        for (Object o : server.list("mmids")) {
            if (((JSONObject) o).get("MMID").equals(mmid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject mmidOf(BankServer server, JSONObject account) {
        for (Object o : server.list("mmids")) {
            if (((JSONObject) o).get("AC_NO").equals(account.get("AC_NO"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The customer's operative accounts as MMIDLIST rows, with ACCOUNT_MMID where one exists. */
    private static JSONObject mmidList(BankServer server, JSONObject customer) {
        JSONArray rows = new JSONArray();
        for (Object o : server.operativeAccounts(customer)) {
            JSONObject row = new JSONObject();
            row.put("ACCOUNT_NUMBER", ((JSONObject) o).get("AC_NO"));
            JSONObject mmid = mmidOf(server, (JSONObject) o);
            if (mmid != null) {
                row.put("ACCOUNT_MMID", mmid.get("MMID"));
            }
            rows.add(row);
        }
        JSONObject reply = new JSONObject();
        reply.put("MMIDLIST", rows);
        return reply;
    }
}
