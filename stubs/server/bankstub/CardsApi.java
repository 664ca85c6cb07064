package bankstub;

import com.ixrelor.mconnectnz.common.HashUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the debit-card part of the bank's server (see BankServer): the card list, the
 * new-card check and request (validateService DCARDREQ, kept in "cardRequests"), channels and
 * limits (read, set, block), hotlisting and the green PIN. The cards are the seed's "cards" rows; the
 * passcode of a green PIN stands in the card row, as if sent to the customer's mobile.
 */
public class CardsApi {

    static void register(final BankServer server) {
        server.methods.put("getBOBDebitCards", (session, request) -> debitCards(server, session));
        server.methods.put("validateDebitCardRequest", (session, request) -> validateRequest(server, session, request));
        server.methods.put("getdebitCardLimit", (session, request) -> cardLimit(card(server, session, (String) request.get("PAN2"))));
        server.methods.put("setdebitCardLimit", (session, request) -> setCardLimit(server, session, request));
        server.methods.put("hotlistDebitCard", (session, request) -> hotlist(server, session, request));
        server.methods.put("greenPinPasscodeGeneration", (session, request) -> passcode(server, session, request));
        server.methods.put("greenPinPasscodeVerification", (session, request) -> verifyPasscode(server, session, request));
        server.methods.put("setGPinRequest", (session, request) -> setPin(server, session, request));
        TransfersApi.SERVICES.put("DCARDREQ", CardsApi::requestCard);
    }

    /** The customer's card of that number; a hotlisted card is refused. */
    static JSONObject card(BankServer server, BankServer.Session session, String number) throws BankServer.Refusal {
        for (Object o : server.rowsOf("cards", session.customer)) {
            JSONObject card = (JSONObject) o;
            if (card.get("CARD_NO").equals(number)) {
                if ("HOTLISTED".equals(card.get("STATUS"))) {
                    throw new BankServer.Refusal("CARD_HOTLISTED", "This card is hotlisted.");
                }
                return card;
            }
        }
        throw new BankServer.Refusal("NO_CARD", "Card not found.");
    }

    /** The card of ACC_NUM and CARD_NUM (and EXPIRY_DATE, when sent) of a green PIN request. */
    static JSONObject requestedCard(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = card(server, session, (String) request.get("CARD_NUM"));
        if (!card.get("AC_NO").equals(request.get("ACC_NUM"))
                || request.containsKey("EXPIRY_DATE") && !card.get("EXPIRY").equals(request.get("EXPIRY_DATE"))) {
            throw new BankServer.Refusal("NO_CARD", "Card details do not match.");
        }
        return card;
    }

    static JSONObject debitCards(BankServer server, BankServer.Session session) {
        JSONArray cards = new JSONArray();
        for (Object o : server.rowsOf("cards", session.customer)) {
            JSONObject card = (JSONObject) o;
            if (!"HOTLISTED".equals(card.get("STATUS"))) {
                String number = (String) card.get("CARD_NO");
                JSONObject row = new JSONObject();
                row.put("ANO", card.get("AC_NO"));
                row.put("CNO", number);
                row.put("CN", card.get("CARD_NAME"));
                row.put("RF", card.get("RF"));
                row.put("MCN", number.substring(0, 4) + "XXXXXXXX" + number.substring(12));
                row.put("CTYPE", card.get("CTYPE"));
                row.put("ED", card.get("EXPIRY"));
                for (String key : new String[]{"LIM_ALLOW", "ACC_ALLOW", "INTL_ALLOW"}) {
                    row.put(key, card.get(key));
                }
                cards.add(row);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("VCL", cards);
        return reply;
    }

    /** The card variants and the mailing address for a new card on one of the customer's operative accounts. */
    static JSONObject validateRequest(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        boolean eligible = false;
        for (Object o : server.operativeAccounts(session.customer)) {
            eligible |= ((JSONObject) o).get("AC_NO").equals(request.get("AC_NO"));
        }
        if (!eligible) {
            throw new BankServer.Refusal("NOT_ELIGIBLE", "This account is not eligible for a debit card.");
        }
        JSONArray details = new JSONArray();
        JSONArray info = new JSONArray();
        for (Object o : server.list("cardVariants")) {
            JSONObject variant = (JSONObject) o;
            JSONObject detail = new JSONObject();
            detail.put("BIN", variant.get("BIN"));
            detail.put("CARDNAME", variant.get("CARDNAME"));
            detail.put("CARDTYPE", variant.get("CARDTYPE"));
            details.add(detail);
            JSONObject text = new JSONObject();
            text.put("CardName", variant.get("CARDNAME"));
            text.put("CardInfo", variant.get("CardInfo"));
            info.add(text);
        }
        JSONObject reply = new JSONObject((JSONObject) session.customer.get("ADDRESS"));
        reply.put("CARD_DETAILS", details);
        reply.put("Infoarray", info);
        return reply;
    }

    /** validateService DCARDREQ: records the request for a new card of a variant on an eligible account. */
    static JSONObject requestCard(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject check = new JSONObject();
        check.put("AC_NO", request.get("ACNT_NUMBER"));
        validateRequest(server, session, check);
        for (Object o : server.list("cardVariants")) {
            JSONObject variant = (JSONObject) o;
            if (variant.get("CARDTYPE").equals(request.get("CARD_TYPE")) && variant.get("CARDNAME").equals(request.get("CARD_NAME"))) {
                JSONObject row = new JSONObject();
                row.put("REF_NO", "DC" + BankServer.random(3).toUpperCase());
                for (String key : new String[]{"CUST_ID", "ACNT_NUMBER", "CARD_TYPE", "CARD_NAME", "CARD_BIN", "NAME_ON_CARD"}) {
                    row.put(key, key.equals("CUST_ID") ? session.customer.get("CUST_ID") : request.get(key));
                }
                if (!server.seed.containsKey("cardRequests")) {
                    server.seed.put("cardRequests", new JSONArray());
                }
                server.list("cardRequests").add(row);
                JSONObject reply = new JSONObject();
                reply.put("RESP_MSG", "Your debit card request is registered. Reference number " + row.get("REF_NO") + ".");
                return reply;
            }
        }
        throw new BankServer.Refusal("NO_VARIANT", "This card type is not available.");
    }

    static JSONObject cardLimit(JSONObject card) {
        JSONObject limit = new JSONObject();
        limit.put("WRSPCode39", "00");
        limit.put("WCardDescription", card.get("CARD_NAME"));
        limit.put("WATMMode115", card.get("ATM_MODE"));
        limit.put("WPOSMode115", card.get("POS_MODE"));
        limit.put("WEcomMode115", card.get("ECOM_MODE"));
        limit.put("WContactLess115", card.get("CONTACTLESS"));
        limit.put("WATMLimit121", card.get("ATM_LIMIT"));
        limit.put("WPOSLimit122", card.get("POS_LIMIT"));
        limit.put("WATMMaxLimit", card.get("ATM_MAX"));
        limit.put("WPOSMaxLimit", card.get("POS_MAX"));
        limit.put("WLastfiletime60", card.containsKey("CHANGED") ? card.get("CHANGED") : "0");
        JSONObject reply = new JSONObject();
        reply.put("CARDLIMIT", limit);
        reply.put("ATM_MSG", "The most you can withdraw at ATMs in a day, up to NZD " + Integer.parseInt((String) card.get("ATM_MAX")) + ".");
        reply.put("POS_MSG", "The most you can spend at shops in a day, up to NZD " + Integer.parseInt((String) card.get("POS_MAX")) + ".");
        return reply;
    }

    /** REQTYPE A sets the channel modes (all N blocks the card), L the ATM and POS limits. */
    static JSONObject setCardLimit(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = card(server, session, (String) request.get("PAN2"));
        server.checkProof(session, (String) request.get("TRAN_PIN"));
        if ("L".equals(request.get("REQTYPE"))) {
            for (String[] limit : new String[][]{{"ATMLIMIT121", "ATM_LIMIT", "ATM_MAX"}, {"POSLIMIT122", "POS_LIMIT", "POS_MAX"}}) {
                int value = Integer.parseInt((String) request.get(limit[0]));
                if (value < 1 || value > Integer.parseInt((String) card.get(limit[2]))) {
                    throw new BankServer.Refusal("BAD_LIMIT", "The limit is outside the allowed range.");
                }
                card.put(limit[1], String.valueOf(value));
            }
        } else {
            String[][] modes = {{"WATMMode115", "ATM_MODE"}, {"WPOSMode115", "POS_MODE"}, {"WEcomMode115", "ECOM_MODE"}, {"WContactLess115", "CONTACTLESS"}};
            for (String[] mode : modes) {
                String value = (String) request.get(mode[0]);
                if (!value.matches("[NDIB]") || "N".equals(card.get("INTL_ALLOW")) && value.matches("[IB]")) {
                    throw new BankServer.Refusal("BAD_MODE", "This card cannot be used that way.");
                }
                card.put(mode[1], value);
            }
        }
        card.put("CHANGED", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        JSONObject reply = new JSONObject();
        reply.put("RESP_MSG", "Your card settings have been updated.");
        return reply;
    }

    static JSONObject hotlist(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = requestedCard(server, session, request);
        server.checkProof(session, (String) request.get("TRAN_PIN"));
        card.put("STATUS", "HOTLISTED");
        JSONObject reply = new JSONObject();
        reply.put("MESSAGE", "Your card ending " + ((String) card.get("CARD_NO")).substring(12) + " has been hotlisted.");
        return reply;
    }

    /** A new four-digit passcode for the card, "sent" to the customer's mobile. */
    static JSONObject passcode(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = requestedCard(server, session, request);
        card.put("PASSCODE", String.format("%04d", BankServer.RANDOM.nextInt(10000)));
        card.remove("PASSCODE_VERIFIED");
        JSONObject reply = new JSONObject();
        reply.put("RefNo", "GP" + BankServer.random(4));
        return reply;
    }

    static JSONObject verifyPasscode(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = requestedCard(server, session, request);
        if (!card.containsKey("PASSCODE") || !card.get("PASSCODE").equals(request.get("PASS_CODE"))) {
            throw new BankServer.Refusal("INVALID_PASSCODE", "Invalid passcode. Please try again.");
        }
        card.remove("PASSCODE");
        card.put("PASSCODE_VERIFIED", true);
        return new JSONObject();
    }

    /** Sets the card PIN once the passcode was verified and the MPIN proved. */
    static JSONObject setPin(BankServer server, BankServer.Session session, JSONObject request) throws BankServer.Refusal {
        JSONObject card = requestedCard(server, session, request);
        if (!card.containsKey("PASSCODE_VERIFIED")) {
            throw new BankServer.Refusal("INVALID_PASSCODE", "Please verify the passcode first.");
        }
        server.checkProof(session, (String) request.get("TRAN_PIN"));
        if (!((String) request.get("PIN")).matches("\\d{4}")) {
            throw new BankServer.Refusal("BAD_PIN", "The PIN must have four digits.");
        }
        card.remove("PASSCODE_VERIFIED");
        card.put("PIN", HashUtils.hashConcatenated((String) card.get("CARD_NO"), (String) request.get("PIN")));
        JSONObject reply = new JSONObject();
        reply.put("MESSAGE", "Your debit card PIN has been set.");
        return reply;
    }
}
