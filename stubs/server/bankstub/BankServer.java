package bankstub;

import com.ixrelor.mconnectnz.common.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank's server, which cannot be had. It keeps customers, devices, accounts and
 * cards in memory, loaded from stubs/seed.json, and answers the app's requests: a POST of a JSON
 * object with METHOD_NAME to /procedure, a JSON object back. A failed request carries ERROR_CODE
 * and ERROR_MSG; SESSION_EXPIRED ends the app's session. Sessions travel in the SID cookie.
 * Run alone with: java -cp <test class path> bankstub.BankServer <port>
 */
public class BankServer {

    /**
     * A refused request: its code and message go back to the app.
     */
    public static class Refusal extends Exception {
        public final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Method {
        JSONObject handle(Session session, JSONObject request) throws Refusal;
    }

    public static class Session {
        final String id = random(16);
        /** The nonce of this session's MPIN proofs, sent as RANDOM_SALT. */
        public final String nonce = random(8);
        public JSONObject customer;
        boolean loggedIn;
        boolean pinVerified;
        /** A device registering: its IMEI and SMS hash, the OTP texted to it, and whether it came back. */
        String imei, smsHash, otp;
        boolean otpVerified;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    public final JSONObject seed;
    final Map<String, JSONObject> customers = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Methods answered without a logged-in session. */
    public final Map<String, Method> open = new HashMap<>();
    public final Map<String, Method> methods = new HashMap<>();
    private final HttpServer http;

    public BankServer(int port) throws Exception {
        seed = (JSONObject) new JSONParser().parse(new InputStreamReader(new FileInputStream(new File("stubs/seed.json")), "UTF-8"));
        for (Object o : (JSONArray) seed.get("customers")) {
            JSONObject customer = (JSONObject) o;
            customer.put("VERIFIER", verifier((String) customer.get("MPIN"), customer));
            customers.put((String) customer.get("CUST_ID"), customer);
        }
        open.put("checkIMEI", this::checkImei);
        open.put("doLogin", this::login);
        methods.put("validateBranchPin", this::validatePin);
        methods.put("ChangeMpin", this::changeMpin);
        // Each area of the app registers its methods here.
        AccountsApi.register(this);
        MySetupApi.register(this);
        HomeApi.register(this);
        BeneficiariesApi.register(this);
        TransfersApi.register(this);
        CardsApi.register(this);
        PaymentsApi.register(this);
        RequestsApi.register(this);
        RegistrationApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public BankServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        BankServer server = new BankServer(Integer.parseInt(args[0])).start();
        System.out.println("bank server on 127.0.0.1:" + server.port());
    }

    static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte x : data) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** The stored form of an MPIN, as the app's ChangeMpin sends it. */
    static String verifier(String mpin, JSONObject customer) {
        return HashUtils.doubleHash(mpin, (String) customer.get("CUST_ID"), (String) customer.get("PASSWORD_SALT"));
    }

    private synchronized void exchange(HttpExchange exchange) {
        JSONObject reply;
        Session session = null;
        try {
            JSONObject request = (JSONObject) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
            String method = (String) request.get("METHOD_NAME");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            session = cookie == null ? null : sessions.get(cookie.replaceFirst("^.*SID=([^;]*).*$", "$1"));
            try {
                if (open.containsKey(method)) {
                    if (session == null || "checkIMEI".equals(method)) {
                        session = new Session();
                        sessions.put(session.id, session);
                    }
                    reply = open.get(method).handle(session, request);
                } else if (session == null || !session.loggedIn) {
                    throw new Refusal("SESSION_EXPIRED", "Session Expired! Please LOGIN again");
                } else if (!methods.containsKey(method)) {
                    throw new Refusal("UNKNOWN_METHOD", "Service not available.");
                } else {
                    reply = methods.get(method).handle(session, request);
                }
            } catch (Refusal refusal) {
                reply = new JSONObject();
                reply.put("ERROR_CODE", refusal.code);
                reply.put("ERROR_MSG", refusal.getMessage());
            }
        } catch (Exception e) {
            reply = new JSONObject();
            reply.put("ERROR_CODE", "BAD_REQUEST");
            reply.put("ERROR_MSG", "Unable to process the request.");
        }
        try {
            if (session != null) {
                String cookie = "SID=" + session.id + "; Path=/";
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
                JSONObject headers = new JSONObject();
                JSONArray cookies = new JSONArray();
                cookies.add(cookie);
                headers.put("Set-Cookie", cookies);
                reply.put("responseHeaders", headers);
            }
            byte[] body = reply.toJSONString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    /** The SMS gateway: an SMS the bank's number received; returns the SMS texted back, or null. */
    public synchronized String receiveSms(String sender, String text) {
        return RegistrationApi.receiveSms(this, sender, text);
    }

    JSONObject device(String imei) {
        for (Object o : (JSONArray) seed.get("devices")) {
            if (((JSONObject) o).get("IMEI").equals(imei)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new session for the device; a registered device gets its customer's salts for the login. */
    JSONObject checkImei(Session session, JSONObject request) {
        JSONObject reply = new JSONObject();
        JSONObject device = device((String) request.get("IMEI"));
        reply.put("TOPIC_NAME", seed.get("topic"));
        reply.put("PL", 4L);
        if (device == null) {
            reply.put("AVL", 0L);
            reply.put("REGSMS", seed.get("providerNumber") + "|" + session.nonce);
            session.imei = (String) request.get("IMEI");
            session.smsHash = (String) request.get("SMS_HASH");
        } else {
            if (device.containsKey("UPD_FLG")) {
                reply.put("UPD_FLG", device.get("UPD_FLG"));
                reply.put("APP_URL", device.get("APP_URL"));
            }
            session.customer = customers.get(device.get("CUST_ID"));
            reply.put("AVL", 1L);
            reply.put("RANDOM_SALT", session.nonce);
            reply.put("PASSWORD_SALT", session.customer.get("PASSWORD_SALT"));
            reply.put("USER_ID", session.customer.get("CUST_ID"));
            reply.put("USER_NAME", session.customer.get("USER_NAME"));
        }
        return reply;
    }

    /** Checks an MPIN proof, H(verifier + nonce), against the session's customer. */
    public void checkProof(Session session, String proof) throws Refusal {
        if (session.customer == null
                || !HashUtils.hashConcatenated((String) session.customer.get("VERIFIER"), session.nonce).equals(proof)) {
            throw new Refusal("INVALID_MPIN", "Invalid mPIN. Please try again.");
        }
    }

    JSONObject login(Session session, JSONObject request) throws Refusal {
        checkProof(session, (String) request.get("HASHED_TPINPWD"));
        session.loggedIn = true;
        JSONObject user = new JSONObject();
        user.put("customerName", session.customer.get("customerName"));
        user.put("LOGIN_DATETIME", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        JSONObject reply = new JSONObject();
        reply.put("USERDATA", user);
        reply.put("CUST_ID", session.customer.get("CUST_ID"));
        reply.put("MOBILE_NUMBER", session.customer.get("MOBILE"));
        reply.put("FRMAC", operativeAccounts(session.customer));
        return reply;
    }

    /** The rows of a list in the seed data, e.g. "accounts". */
    public JSONArray list(String name) {
        return (JSONArray) seed.get(name);
    }

    /** The customer's rows of a list in the seed data. */
    public JSONArray rowsOf(String name, JSONObject customer) {
        JSONArray rows = new JSONArray();
        for (Object o : list(name)) {
            if (customer.get("CUST_ID").equals(((JSONObject) o).get("CUST_ID"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The customer's savings, current and overdraft accounts linked to mobile banking, as FRMAC rows. */
    public JSONArray operativeAccounts(JSONObject customer) {
        JSONArray rows = new JSONArray();
        for (Object o : rowsOf("accounts", customer)) {
            JSONObject account = (JSONObject) o;
            if ("SBA CAA ODA".contains((String) account.get("AC_TYPE")) && !account.containsKey("LINK_STATUS")) {
                JSONObject row = new JSONObject();
                row.put("AC_NO", account.get("AC_NO"));
                row.put("SCHEME_TYPE", account.get("AC_TYPE"));
                rows.add(row);
            }
        }
        return rows;
    }

    JSONObject validatePin(Session session, JSONObject request) throws Refusal {
        checkProof(session, (String) request.get("HASHED_TPINPWD"));
        session.pinVerified = true;
        return new JSONObject();
    }

    /** Stores the new verifier, once the current MPIN was proved in this session. */
    JSONObject changeMpin(Session session, JSONObject request) throws Refusal {
        if (!session.pinVerified) {
            throw new Refusal("INVALID_MPIN", "Please enter your current mPIN.");
        }
        session.pinVerified = false;
        session.customer.put("VERIFIER", request.get("HASHED_TPINPWD"));
        return new JSONObject();
    }
}
