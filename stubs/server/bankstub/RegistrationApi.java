package bankstub;

import org.json.simple.JSONObject;

/**
 * Part of the stand-in for the bank's server (see BankServer): the registration of a new device.
 * checkIMEI gives an unknown device a key to text to the bank; the SMS gateway finds the device by
 * that key and the customer by the sender's number and texts back an OTP; verifyOtp checks the
 * code and answers what the first mPIN is hashed with; setMpin stores that verifier and registers
 * the device.
 */
class RegistrationApi {

    static void register(final BankServer server) {
        server.open.put("verifyOtp", (session, request) -> {
            if (session.otp == null || !session.otp.equals(request.get("OTP"))) {
                throw new BankServer.Refusal("INVALID_OTP", "Invalid OTP. Please try again.");
            }
            session.otp = null;
            session.otpVerified = true;
            JSONObject reply = new JSONObject();
            reply.put("MOB_NUM", session.customer.get("MOBILE"));
            reply.put("RND_SALT", session.nonce);
            reply.put("PWD_SALT", session.customer.get("PASSWORD_SALT"));
            // the id the mPIN is hashed with, the USER_ID of the device's later logins
            reply.put("APP_PWD", session.customer.get("CUST_ID"));
            return reply;
        });
        server.open.put("setMpin", (session, request) -> {
            if (!session.otpVerified) {
                throw new BankServer.Refusal("INVALID_OTP", "Please verify the OTP first.");
            }
            session.otpVerified = false;
            session.customer.put("VERIFIER", request.get("HASHED_TPINPWD"));
            JSONObject device = new JSONObject();
            device.put("IMEI", session.imei);
            device.put("CUST_ID", session.customer.get("CUST_ID"));
            server.list("devices").add(device);
            return new JSONObject();
        });
    }

    /** The registration SMS: its text is the key checkIMEI gave the device, its sender the customer's mobile. */
    static String receiveSms(BankServer server, String sender, String text) {
        for (BankServer.Session session : server.sessions.values()) {
            for (Object o : server.list("customers")) {
                JSONObject customer = (JSONObject) o;
                if (session.imei != null && session.nonce.equals(text) && customer.get("MOBILE").equals(sender)) {
                    session.customer = customer;
                    session.otp = String.format("%06d", BankServer.RANDOM.nextInt(1000000));
                    return "<#> " + session.otp + " is your MConnect NZ OTP to register this device. " + session.smsHash;
                }
            }
        }
        return null;
    }
}
