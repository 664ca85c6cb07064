/*
 * Registers handlers by name in the server's methods map and in TransfersApi.SERVICES, so the
 * payment codes exist only after register has run. generateMMID draws random three-digit suffixes
 * after the first nbins row's NBIN until one matches no stored MMID, then answers with the
 * refreshed list. Every payment service first does its own check (MMID bank, IFSC or Aadhaar
 * pattern, purpose-code prefix, cash amount) and then calls pay. pay debits through
 * TransfersApi.debit and records through AccountsApi.record, which gives an "S~" receipt. The
 * cardless-cash reply instead carries a six-digit code, which is also stored with the amount.
 */
package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The payments area of the bank server (part of the stand-in for the bank's server): the
 * customer's IMPS MMIDs (list, generate, delete) and the bank of an MMID, the Rapid Funds purpose
 * codes and rate, the cardless-cash request check, and the validateService payments by
 * SERVICE_CODE: IMPS to an account and IFSC, to a mobile and MMID or to an Aadhaar number, Rapid
 * Funds to India, mVisa and cardless cash (its withdrawal codes go to the seed's
 * "cardlessRequests"). An MMID is a bank's
 * NBIN (its first four digits) and three more; this bank's NBIN is the first row of "nbins".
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
        TransfersApi.Service imps = (srv, session, request) -> {
            if (bankOf(srv, (String) request.get("DEST_MMID")) == null) {
                throw new BankServer.Refusal("INVALID_MMID", "Invalid MMID.");
            }
            return pay(srv, session, request, "IMPS TO " + request.get("DEST_MOBILE") + " " + request.get("NARRATION"), (String) request.get("DEST_MMID"));
        };
        TransfersApi.SERVICES.put("IMPSP2PQTRF", imps);
        TransfersApi.SERVICES.put("IMPSP2MQTRF", imps);
        TransfersApi.SERVICES.put("IMPSP2AQTRF", (srv, session, request) -> {
            String ifsc = (String) request.get("BENEF_IFSC");
            if (ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                throw new BankServer.Refusal("INVALID_IFSC", "Invalid IFSC Code.");
            }
            return pay(srv, session, request, "IMPS TO " + request.get("BENEF_ACNTNO") + " " + request.get("NARRATION"),
                    (String) request.get("BENEF_ACNTNO"));
        });
        TransfersApi.SERVICES.put("IMPSP2UQTRF", (srv, session, request) -> {
            String aadhaar = (String) request.get("AADHAR_NUMBER");
            if (aadhaar == null || !aadhaar.matches("\\d{12}")) {
                throw new BankServer.Refusal("INVALID_AADHAAR", "Invalid Aadhaar number.");
            }
            return pay(srv, session, request, "IMPS TO AADHAAR " + aadhaar + " " + request.get("NARRATION"), aadhaar);
        });
        TransfersApi.SERVICES.put("RFITRFNZ", (srv, session, request) -> {
            String purpose = request.get("PURPOSE_CODE") + "|";
            boolean known = false;
            for (Object code : srv.list("purposeCodes")) {
                known |= ((String) code).startsWith(purpose);
            }
            if (!known) {
                throw new BankServer.Refusal("INVALID_PURPOSE", "Please select a valid purpose code.");
            }
            return pay(srv, session, request, "RFI TO " + request.get("BENF_NAME") + " " + request.get("RFI_NARR1"), (String) request.get("BENF_ACC_NUM"));
        });
        TransfersApi.SERVICES.put("MVISA", (srv, session, request) ->
                pay(srv, session, request, "MVISA " + request.get("MERCHANT_ID") + " " + request.get("NARRATION"), (String) request.get("MERCHANT_ID")));
        TransfersApi.SERVICES.put("CLCREQ", (srv, session, request) -> {
            String amount = (String) request.get("TRAN_AMOUNT");
            if (!amount.matches("\\d+") || Integer.parseInt(amount) % 100 != 0 || Integer.parseInt(amount) > 2000) {
                throw new BankServer.Refusal("INVALID_AMOUNT", "Enter an amount in multiples of 100, up to 2000.");
            }
            String otp = String.format("%06d", BankServer.RANDOM.nextInt(1000000));
            pay(srv, session, request, "CARDLESS CASH " + request.get("NARRATION"), null);
            JSONObject row = new JSONObject();
            row.put("CUST_ID", session.customer.get("CUST_ID"));
            row.put("AC_NO", request.get("ACNT_NUMBER"));
            row.put("AMOUNT", amount);
            row.put("OTP", otp);
            srv.list("cardlessRequests").add(row);
            JSONObject reply = new JSONObject();
            reply.put("RefNo", "S~Your cardless cash withdrawal code is ready.|" + otp + "|" + amount + "|24 hours");
            return reply;
        });
    }

    /** Debits TRAN_AMOUNT from ACNT_NUMBER and records it under the SERVICE_CODE: a receipt. */
    private static JSONObject pay(BankServer server, BankServer.Session session, JSONObject request, String narration, String to)
            throws BankServer.Refusal {
        String from = (String) request.get("ACNT_NUMBER");
        String amount = TransfersApi.debit(server, session, from, (String) request.get("TRAN_AMOUNT"));
        return TransfersApi.receipt("S~", AccountsApi.record(server, from, "DR", amount, narration, (String) request.get("SERVICE_CODE"), to));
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
