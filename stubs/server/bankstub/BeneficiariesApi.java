package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.function.Predicate;

/**
 * The beneficiaries area of the bank server: the customer's beneficiaries, all or by transfer
 * type; adding one, deleting one or one of its transfer types, activating or deactivating a
 * transfer type, each once validateBranchPin accepted the MPIN; the within-bank account check; the
 * registered bill-pay billers and their deletion. Rows live in the seed's "beneficiaries" and
 * "billerRegistrations".
 */
final class BeneficiariesApi {

    /** The transfer type that each by-type list method returns. */
    private static final String[][] BY_TYPE = {{"getTPBeneficiary", "3"}, {"getNeftBeneficiary", "10"}, {"getIBKBeneficiary", "10"},
            {"getImpsBeneficiary", "7"}, {"getImpsMMIDBeneficiary", "7M"}, {"getImpsAadharBeneficiary", "7A"},
            {"getRFIBeneficiary", "12"}, {"getMOBRechargeBeneficiary", "8"}, {"getDTHRechargeBeneficiary", "9"}};

    /** Per transfer type, the request keys of addTransferType, each followed by the row key it fills. */
    private static final String[][] FIELDS = {
            {"3", "ACCOUNT_NUMBER", "BENEFICIARY_ACNT"},
            {"10", "ACCOUNT_NUMBER", "BENEFICIARY_ACNT", "IFSC", "BENEFICIARY_IFSC", "ADDRESS1", "BENMASTDTL_ADDRESS1",
                    "ADDRESS2", "BENMASTDTL_ADDRESS2", "BANK_NAME", "BANK_NAME"},
            {"12", "ACCOUNT_NUMBER", "BENEFICIARY_ACNT", "ACCOUNT_TYPE", "BENEFIARY_ACCOUNT_TYPE", "IFSC", "BENEFICIARY_IFSC",
                    "ADDRESS1", "BENMASTDTL_ADDRESS1", "BANK_NAME", "BANK_NAME", "BRANCH_NAME", "BRANCH_NAME"},
            {"7M", "MOB_NUM", "BENEFIARY_PAYEE_MOB_NUM", "MMID", "BENEFIARY_PAYEE_MMID", "MMID_TYPE", "BENEFIARY_PAYEE_MMID_TYPE"},
            {"7A", "AADHAR_NUM", "BENEFIARY_PAYEE_AADHAR_NUM"},
            {"8", "ACCOUNT_NUMBER", "BENEFIARY_OPERATOR_ID", "ACCOUNT_TYPE", "BENEFIARY_CIRCLE_ID", "MOB_NUM", "BENEFIARY_MOBILE_NUM"},
            {"9", "ACCOUNT_NUMBER", "BENEFIARY_OPERATOR_ID", "AADHAR_NUM", "BENEFIARY_SUBSCRIBER_ID"}};

    static void register(final BankServer server) {
        server.methods.put("getAllBeneficiary", (session, request) -> beneficiaries(server, session, null, null));
        for (final String[] method : BY_TYPE) {
            server.methods.put(method[0], (session, request) -> beneficiaries(server, session, method[1],
                    "IMPSP2PTRF".equals(request.get("CODE")) ? "PERSON" : "IMPSP2MTRF".equals(request.get("CODE")) ? "MERCHANT" : null));
        }
        server.methods.put("addTransferType", (session, request) -> add(server, session, request));
        server.methods.put("deleteBeneficiary", (session, request) -> remove(server, session, "beneficiaries",
                row -> String.valueOf(row.get("BENEFICIARY_ID")).startsWith(request.get("BEN_CODE") + "@@@")));
        server.methods.put("actDeactDelTransferType", (session, request) -> {
            String id = request.get("BEN_CODE") + "@@@" + request.get("BEN_CODE_SL");
            if ("3".equals(request.get("ACT_DEACT_DEL"))) {
                return remove(server, session, "beneficiaries", row -> id.equals(row.get("BENEFICIARY_ID")));
            }
            usePin(session);
            for (Object o : server.rowsOf("beneficiaries", session.customer)) {
                if (id.equals(((JSONObject) o).get("BENEFICIARY_ID"))) {
                    ((JSONObject) o).put("ACTIVE", "1".equals(request.get("ACT_DEACT_DEL")) ? "Y" : "N");
                }
            }
            return new JSONObject();
        });
        server.methods.put("validateTpAc", (session, request) -> {
            JSONObject reply = new JSONObject();
            reply.put("CUST_NAME", accountName(server, request.get("AC_NO")));
            return reply;
        });
        server.methods.put("billdeskViewServices", (session, request) -> {
            JSONObject reply = new JSONObject();
            reply.put("REGLIST", server.rowsOf("billerRegistrations", session.customer));
            return reply;
        });
        server.methods.put("billdeskDeleteServices", (session, request) -> remove(server, session, "billerRegistrations",
                row -> row.get("BILLS_SERVICE_CODE").equals(request.get("BILLID")) && row.get("BILLER_ACCOUNT_ID").equals(request.get("BILLER_ACCOUNT_ID"))));
    }

    /** Takes the MPIN that validateBranchPin accepted in this session; without it the request is refused. */
    static void usePin(BankServer.Session session) throws BankServer.Refusal {
        if (!session.pinVerified) {
            throw new BankServer.Refusal("INVALID_MPIN", "Please enter your mPIN.");
        }
        session.pinVerified = false;
    }

    /** The customer's beneficiaries as BENEFICIARY_LIST; when a type is given, the active ones of it (and of the MMID type). */
    static JSONObject beneficiaries(BankServer server, BankServer.Session session, String type, String mmidType) {
        JSONArray rows = new JSONArray();
        for (Object o : server.rowsOf("beneficiaries", session.customer)) {
            JSONObject row = (JSONObject) o;
            if (type == null || (type.equals(row.get("BENMASTDTL_TRANSFER_TYPE")) && !"N".equals(row.get("ACTIVE"))
                    && (mmidType == null || mmidType.equals(row.get("BENEFIARY_PAYEE_MMID_TYPE"))))) {
                rows.add(row);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("BENEFICIARY_LIST", rows);
        return reply;
    }

    /** Removes the customer's rows of the seed list that match, after the MPIN; no such row is refused. */
    static JSONObject remove(BankServer server, BankServer.Session session, String list, Predicate<JSONObject> match) throws BankServer.Refusal {
        usePin(session);
        JSONArray rows = server.rowsOf(list, session.customer);
        rows.removeIf(o -> !match.test((JSONObject) o));
        if (rows.isEmpty()) {
            throw new BankServer.Refusal("NOT_FOUND", "Record not found.");
        }
        server.list(list).removeAll(rows);
        return new JSONObject();
    }

    /** The name on a within-bank account; an unknown account is refused. */
    static Object accountName(BankServer server, Object accountNumber) throws BankServer.Refusal {
        return TransfersApi.withinBank(server, accountNumber).get("AC_NAME");
    }

    /** Adds "nick@@@serial" of the transfer type with that type's fields, after the MPIN. */
    static JSONObject add(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        usePin(session);
        String code = String.valueOf(request.get("BEN_CODE")).trim(), type = (String) request.get("TRANSFER_TYPE");
        String[] fields = null;
        for (String[] typeFields : FIELDS) {
            fields = typeFields[0].equals(type) ? typeFields : fields;
        }
        if (fields == null || code.isEmpty()) {
            throw new BankServer.Refusal("BAD_REQUEST", fields == null ? "Invalid transfer type" : "Please enter Nick Name");
        }
        if ("3".equals(type)) {
            accountName(server, request.get("ACCOUNT_NUMBER"));
        }
        int serial = 0;
        for (Object o : server.list("beneficiaries")) {
            JSONObject row = (JSONObject) o;
            String[] id = ((String) row.get("BENEFICIARY_ID")).split("@@@");
            serial = Math.max(serial, Integer.parseInt(id[1]));
            if (row.get("CUST_ID").equals(session.customer.get("CUST_ID")) && id[0].equalsIgnoreCase(code) && type.equals(row.get("BENMASTDTL_TRANSFER_TYPE"))) {
                throw new BankServer.Refusal("DUPLICATE", "Beneficiary already exists");
            }
        }
        JSONObject row = new JSONObject();
        row.put("CUST_ID", session.customer.get("CUST_ID"));
        row.put("BENEFICIARY_ID", code + "@@@" + (serial + 1));
        row.put("BENMASTDTL_TRANSFER_TYPE", type);
        row.put("BENEFICIARY_NAME", request.get("BEN_NAME"));
        for (int i = 1; i < fields.length; i += 2) {
            row.put(fields[i + 1], request.containsKey(fields[i]) ? request.get(fields[i]) : "");
        }
        if ("12".equals(type)) {
            // The app sends the account type's text; the lists carry its code, 10 for savings.
            row.put("BENEFIARY_ACCOUNT_TYPE", "Savings".equals(request.get("ACCOUNT_TYPE")) ? "10" : "11");
        }
        server.list("beneficiaries").add(row);
        return new JSONObject();
    }
}
