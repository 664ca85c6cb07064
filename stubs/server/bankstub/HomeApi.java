package bankstub;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the bank's server (see BankServer): the start and the home screen:
 * the INIT handshake, alerts, logout, the limits, the biller and credit-card services (the card
 * payment CCPAYTRF lowers the card's DUE_AMT), and the favourites.
 */
class HomeApi {

    /** The private half of the RSA key whose public half ServerCipher holds (PKCS#8, Base64). */
    static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC612jF9eA1CYV0dRqxm0xuxWEn4DpAQcCta+Dypd11P0bU0hOfhHlKVEKnmtIfGOFoEeqp+SyOqzexvfEv5+k0oz053gIAUWAEe+Am+HcSMmhA9goriDH7tYRSXJqSSYOVClHU4d/Emrbds1atq42NMKPphh62wAa3YuGO/G39R4T1hTuKdJd55nvugYU42oJg7rEiAfFTqKVScz5Wk1I6TFMHiuboc7/ovpJYmj+h8hx+YV/AJvImHsjQATgkGdEI7bPR+ucatvcoF84GpKzlZvjX6ARwu94M5DozaG6Zo+wPONQIBwG2jASJ4k4HGaOG7c2zubYxBOohLRoTj5YxAgMBAAECggEAJO6wiLT1+TXlGeSN/r6GaLz+W+4ARbRZnE4fPIeZ03PLEgVmmJkMiqtGM7AwSbJW2AX2n1ugOaFRlIJJuyD54YxE7XvbZGmxc6Fy6PEjREcPgYvA7eLxkmJKgidI7JK4fkz4aP6vB0NX01IAV7r584dCV0ZKKvChQz25/VQbf719PvQyCLOHBGBazteav9mvwEpWLeVSVsqsk3IJv9L57pImoXJa9rGWCD2i2r/YjJRJsiyR8k4xeRmjXUED7r+mXAz6Y7L2jCQBI1Ma5FiaKkc9Ez/yvqMJXpTYOFpC3uYzNHziyEzprFuXbo2Zxh0KUjuHMWINaOKwrT/V3kdtWwKBgQDpaI213K4s8v1LG0QLXd1i8CE5CtAJYwmBk1C4S+zOqJWx76jhxV+9l8rh631MfpsWrd8AWuORkuOX4Bo6owzzN49Y6YnjKvrDi+4dB23a8kEUrJtyPYoDQ/qKd4INx1Td//CUKR/VWES0ocdgvqANdLa8mdL2HxQpEtPUtMPF7wKBgQDM7QJAvjIVCm+YQLhuGSZVVyuVbopnM5pXGC2EWs7zY3hML6qFkNyureB9L95KRJJzLNv4AYi+kJS7KS7tntvbG0eZ2EJ9854FNB0oiPizH8+TeTBAxWoJT5VCbevoMb7VaOOKKQjJwNBcswj8pLcdZvcUo+aYpazcw0jWRN+F3wKBgEcYG6H7V+pFETXhVjaIHrjWH6h6TKevTOP09S9NoRHJc99A+pXaQrFDHP73dbDpF2AvEa/P/2UF8uD9179ojrc+gyE38VIKc1tAsgSRkLqR85TShn6jk/guqo+mmyyLPKRqIuNeK14WhsbmSA6FwcaXeFm2GPXyvXdNTsyJSuBtAoGBAMs5jE9qjz5AkDT8kipVdKeTgBx8eHMqQLh4uMMWT0Ad+DIN310AMWpl80gTDa63XEkuRqMn2lWqCmWlzO1H6p7a6eIPDrnbvG1KplQJqiHxvShyOcEyRhsfulUbr6UgmDEKCQV99kImnjwgLRxnuVVGRGhKtqfRPaHdZMFhog4fAoGAXyFIV9oTmuE8oTxt2eKJPYakE6TcGruQGJn/Nz3K1Yg0WingdS7AXUDGeyAfXJIqcCfqM2ZV9w4LY4ZWKXSsT3xVAb+WdKVndtURqog/5bxj25QIShUiycd+/YOCfR8nf4OYm08xKgW6/4F+yA51bL5YLWsGHM/ml0vspSAVkUA=";

    static void register(final BankServer server) {
        server.open.put("INIT", (session, request) -> init(request));
        server.methods.put("loadAlters", (session, request) -> {
            JSONObject data = new JSONObject();
            data.put("ALERTLIST", server.rowsOf("alerts", session.customer));
            return reply("responseData", data);
        });
        server.methods.put("doLogout", (session, request) -> {
            server.sessions.remove(session.id);
            return new JSONObject();
        });
        server.methods.put("getAllFinLimitServices", (session, request) -> reply("SERVLIST", server.list("finLimitServices")));
        server.methods.put("billdesk1stlevelServices", (session, request) -> {
            JSONArray billers = new JSONArray();
            for (Object o : server.list("billers")) {
                if (String.valueOf(request.get("BILLS_TYPE")).contains((String) ((JSONObject) o).get("BILLS_TYPE"))) {
                    billers.add(o);
                }
            }
            return reply("SERVLIST", billers);
        });
        server.methods.put("billdeskInstaPayServices", (session, request) -> reply("SERVLIST", server.list("billers")));
        server.methods.put("billdeskBBPayServices", (session, request) -> reply("SERVLIST", server.list("billers")));
        server.methods.put("validateCCReg", (session, request) -> {
            JSONArray cards = server.rowsOf("creditCards", session.customer);
            JSONObject reply = reply("CCLIST", cards);
            reply.put("COUNT", String.valueOf(cards.size()));
            return reply;
        });
        TransfersApi.SERVICES.put("CCPAYTRF", (srv, session, request) -> {
            for (Object o : srv.rowsOf("creditCards", session.customer)) {
                JSONObject card = (JSONObject) o;
                if (card.get("CARD_SL").equals(request.get("CARD_SL"))) {
                    String from = (String) request.get("ACNT_NUMBER");
                    String amount = TransfersApi.debit(srv, session, from, (String) request.get("TRAN_AMOUNT"));
                    card.put("DUE_AMT", new BigDecimal((String) card.get("DUE_AMT")).subtract(new BigDecimal(amount)).toPlainString());
                    return TransfersApi.receipt("S~", AccountsApi.record(srv, from, "DR", amount, "CARD " + card.get("CARD_NO") + " " + request.get("NARRATION"), "CCPAYTRF", (String) card.get("CARD_NO")));
                }
            }
            throw new BankServer.Refusal("INVALID_CARD", "Card not found.");
        });
        server.methods.put("getCategorySummay", (session, request) -> new JSONObject());
        server.methods.put("getFavouriteList", (session, request) -> reply("FAVLIST", server.rowsOf("favourites", session.customer)));
        server.methods.put("deleteFavourite", (session, request) -> {
            for (Object o : server.rowsOf("favourites", session.customer)) {
                if (((JSONObject) o).get("NN").equals(request.get("NICK_NAME"))) {
                    server.list("favourites").remove(o);
                    return new JSONObject();
                }
            }
            throw new BankServer.Refusal("NOT_FOUND", "Favourite not found.");
        });
    }

    static JSONObject reply(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put(key, value);
        return reply;
    }

    /**
     * DATA is RSA(key + device id) with the 32-hex AES key first; DATARESP is the device id and
     * the server's time, AES/CBC with that key, the IV first, Base64.
     */
    static JSONObject init(JSONObject request) throws BankServer.Refusal {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            String plain = new String(rsa.doFinal(Base64.getDecoder().decode((String) request.get("DATA"))), "UTF-8");
            byte[] key = new byte[16];
            for (int i = 0; i < 16; i++) {
                key[i] = (byte) Integer.parseInt(plain.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] iv = new byte[16];
            BankServer.RANDOM.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = aes.doFinal((plain.substring(32) + "|" + System.currentTimeMillis()).getBytes("UTF-8"));
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return reply("DATARESP", Base64.getEncoder().encodeToString(out));
        } catch (Exception e) {
            throw new BankServer.Refusal("INIT_FAILED", "Unable to start a secure session.");
        }
    }
}
