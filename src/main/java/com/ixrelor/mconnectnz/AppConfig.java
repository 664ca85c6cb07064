/*
 * Holds app-wide mutable state as static members, so any screen can read or change it without
 * holding an instance. Strings, flags, fonts and row lists are public fields and are read or
 * written directly. The private Object slots are reached only through their getter and setter
 * pairs. Nothing here is synchronized, and nothing resets a value, so a value stays until some
 * caller overwrites it or the process ends. Most fields start as empty strings, null or fixed
 * defaults, and each later caller sees whatever the last writer stored.
 */
package com.ixrelor.mconnectnz;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.security.cert.X509Certificate;

public class AppConfig {
    /**
     * Two colours, at index 0 and 1, parsed once when the class loads. Color.parseColor throws
     * IllegalArgumentException on a malformed string, and that would fail the class's static
     * initialisation.
     */
    public static int[] backgroundColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#f5f1eb")};
    public static boolean flagA = true;
    public static boolean flagB = true;
    public static boolean sessionActive = false;
    public static String textD = "";
    public static String textE = "";
    public static String customerId = "";
    public static String textG = "";
    public static String textH = "";
    public static String textI = "";
    public static String loginSession = "";
    public static String textK = "";
    /**
     * Not final, so this default can be reassigned at run time like every other field here.
     */
    public static String platformName = "ANDROID";
    public static String helpTourKey = "1";
    public static String marketUrl = "market://details?id=com.ixrelor.mconnectnz";
    /**
     * Kept as the text "4", so any caller needing a number must parse it first.
     */
    public static String mpinLengthSetting = "4";
    public static String randomSalt = "";
    public static String passwordSalt = "";
    public static String textR0 = " ";
    public static String textS = "";
    public static String textT = "";
    public static String textU = "";
    public static int intV = 5;
    /**
     * A shared ArrayList with no locking, so it must be changed only from one thread at a time.
     */
    public static ArrayList<String> purposeCodes = new ArrayList<>();
    /**
     * Null until assigned. It uses the javax.security.cert X509Certificate type, not
     * java.security.cert, so the two cannot be mixed without conversion.
     */
    public static X509Certificate[] certificates = null;
    /**
     * A boxed Boolean that starts false but may be set to null. Unboxing a null here in an if
     * statement throws NullPointerException.
     */
    public static Boolean flagUpperC = false;
    public static String serverAuthErrorMessage = "Server authentication failed,Please install latest app from store.";
    public static Boolean flagUpperE = true;
    public static Boolean flagUpperF = true;
    public static boolean flagG = true;
    /**
     * Holds a bare host name with no scheme or path, so callers must add those themselves.
     */
    public static String serverHost = "mobile.service.example";
    /**
     * The value of the server's session cookie, sent with every request.
     */
    public static String sessionCookie = "";
    public static String mobileNumber = "";
    public static String appVersion = "";
    public static String deviceId = "";
    /**
     * The Firebase messaging token, from the splash's fetch or a later refresh.
     */
    public static String firebaseToken = "";
    public static String userName = "";
    public static String customerName = "";
    public static String refNumber = "";
    /** False while a cheque-book request awaits its reply. */
    public static boolean responseReceived = true;
    /**
     * False while a confirmed request (validateService, ITTYIBKPYMT) waits for its reply.
     */
    public static boolean serviceIdle = true;
    public static String stringSlotI = "";
    /**
     * These three values are digit strings of about 38 digits, too long for a long. Any numeric
     * use needs a type such as BigInteger rather than Long.parseLong, which would throw
     * NumberFormatException.
     */
    public static String textUpperJ = "18112531983663926033542468452127049057";
    public static String textUpperK = "2646203786665923649276728595390119057";
    public static String textUpperL = "10944719598952040374951832963794454346";
    public static String textUpperM = "";
    public static String textUpperN = "";
    public static String textUpperO = "";
    public static boolean flagP = false;
    public static boolean refreshHome = false;
    /**
     * Null until a caller assigns them. The adapters pass these straight to TextView.setTypeface,
     * which accepts null and then keeps its default typeface.
     */
    public static Typeface titleFont = null;
    public static Typeface bodyFont = null;
    public static Typeface buttonFont = null;
    /**
     * Null until set, so readers must check it before calling any Calendar method.
     */
    public static Calendar calendar = null;
    /**
     * These row lists are shared and mutable. Code that adds to them must clear them first, or
     * rows from an earlier fill stay in place.
     */
    public static ArrayList<HashMap<String, String>> historyDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> confirmationDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> notificationList = new ArrayList<>();
    public static String textX0 = "";
    public static String textY0 = "";
    /**
     * The slots are typed Object, so each reader must cast to what its writer stored. A mismatch
     * throws ClassCastException, and an unset slot returns null.
     */
    private static Object appSlot01 = null;
    private static Object purposeCodeData = null;
    private static Object loginData = null;
    private static Object rfiValues = null;
    private static Object rfiDetails = null;
    private static Object debitCards = null;
    private static Object operativeAccounts = null;
    private static Object customerDetails = null;
    private static Object accountDetails = null;
    private static Object transactionDetails = null;
    private static Object beneficiaryList = null;
    private static Object billerBeneficiaries = null;
    private static Object billerCategories = null;
    private static Object transactionHistory = null;
    private static Object depositAccounts = null;
    private static Object linkDelinkAccounts = null;
    private static Object schemeTypes = null;
    private static Object billerServices = null;
    private static Object finLimitServices = null;
    private static Object instaPayServices = null;
    private static Object bbpsServices = null;
    private static Object creditCardList = null;
    private static Object appSlot23 = null;
    private static Object appSlot24 = null;
    private static Object appSlot25 = null;
    private static Object appSlot26 = null;
    private static Object calculatorList = null;
    private static Object appSlot28 = null;
    private static Object cardLimitData = null;
    private static Object filterServices = null;

    /**
     * Each getter and setter below only reads or replaces its slot. It does no copying or
     * validation, so the stored object is shared with every caller.
     */
    public static Object getAppSlot01() {
        return appSlot01;
    }

    public static void setAppSlot01(Object appSlot01) {
        AppConfig.appSlot01 = appSlot01;
    }

    public static Object getPurposeCodeData() {
        return purposeCodeData;
    }

    public static void setPurposeCodeData(Object purposeCodeData) {
        AppConfig.purposeCodeData = purposeCodeData;
    }

    public static Object getLoginData() {
        return loginData;
    }

    public static void setLoginData(Object loginData) {
        AppConfig.loginData = loginData;
    }

    public static Object getRfiValues() {
        return rfiValues;
    }

    public static void setRfiValues(Object rfiValues) {
        AppConfig.rfiValues = rfiValues;
    }

    public static Object getRfiDetails() {
        return rfiDetails;
    }

    public static void setRfiDetails(Object rfiDetails) {
        AppConfig.rfiDetails = rfiDetails;
    }

    public static Object getDebitCards() {
        return debitCards;
    }

    public static void setDebitCards(Object debitCards) {
        AppConfig.debitCards = debitCards;
    }

    public static Object getOperativeAccounts() {
        return operativeAccounts;
    }

    public static void setOperativeAccounts(Object operativeAccounts) {
        AppConfig.operativeAccounts = operativeAccounts;
    }

    public static Object getCustomerDetails() {
        return customerDetails;
    }

    public static void setCustomerDetails(Object customerDetails) {
        AppConfig.customerDetails = customerDetails;
    }

    public static Object getAccountDetails() {
        return accountDetails;
    }

    public static void setAccountDetails(Object accountDetails) {
        AppConfig.accountDetails = accountDetails;
    }

    public static Object getTransactionDetails() {
        return transactionDetails;
    }

    public static void setTransactionDetails(Object transactionDetails) {
        AppConfig.transactionDetails = transactionDetails;
    }

    public static Object getBeneficiaryList() {
        return beneficiaryList;
    }

    public static void setBeneficiaryList(Object beneficiaryList) {
        AppConfig.beneficiaryList = beneficiaryList;
    }

    public static Object getBillerBeneficiaries() {
        return billerBeneficiaries;
    }

    public static void setBillerBeneficiaries(Object billerBeneficiaries) {
        AppConfig.billerBeneficiaries = billerBeneficiaries;
    }

    public static Object getBillerCategories() {
        return billerCategories;
    }

    public static void setBillerCategories(Object billerCategories) {
        AppConfig.billerCategories = billerCategories;
    }

    public static Object getTransactionHistory() {
        return transactionHistory;
    }

    public static void setTransactionHistory(Object transactionHistory) {
        AppConfig.transactionHistory = transactionHistory;
    }

    public static Object getDepositAccounts() {
        return depositAccounts;
    }

    public static void setDepositAccounts(Object depositAccounts) {
        AppConfig.depositAccounts = depositAccounts;
    }

    public static Object getLinkDelinkAccounts() {
        return linkDelinkAccounts;
    }

    public static void setLinkDelinkAccounts(Object linkDelinkAccounts) {
        AppConfig.linkDelinkAccounts = linkDelinkAccounts;
    }

    public static Object getSchemeTypes() {
        return schemeTypes;
    }

    public static void setSchemeTypes(Object schemeTypes) {
        AppConfig.schemeTypes = schemeTypes;
    }

    public static Object getBillerServices() {
        return billerServices;
    }

    public static void setBillerServices(Object billerServices) {
        AppConfig.billerServices = billerServices;
    }

    public static Object getFinLimitServices() {
        return finLimitServices;
    }

    public static void setFinLimitServices(Object finLimitServices) {
        AppConfig.finLimitServices = finLimitServices;
    }

    public static Object getInstaPayServices() {
        return instaPayServices;
    }

    public static void setInstaPayServices(Object instaPayServices) {
        AppConfig.instaPayServices = instaPayServices;
    }

    public static Object getBbpsServices() {
        return bbpsServices;
    }

    public static void setBbpsServices(Object bbpsServices) {
        AppConfig.bbpsServices = bbpsServices;
    }

    public static Object getCreditCardList() {
        return creditCardList;
    }

    public static void setCreditCardList(Object creditCardList) {
        AppConfig.creditCardList = creditCardList;
    }

    public static Object getAppSlot23() {
        return appSlot23;
    }

    public static void setAppSlot23(Object appSlot23) {
        AppConfig.appSlot23 = appSlot23;
    }

    public static Object getAppSlot24() {
        return appSlot24;
    }

    public static void setAppSlot24(Object appSlot24) {
        AppConfig.appSlot24 = appSlot24;
    }

    public static Object getAppSlot25() {
        return appSlot25;
    }

    public static void setAppSlot25(Object appSlot25) {
        AppConfig.appSlot25 = appSlot25;
    }

    public static Object getAppSlot26() {
        return appSlot26;
    }

    public static void setAppSlot26(Object appSlot26) {
        AppConfig.appSlot26 = appSlot26;
    }

    public static Object getCalculatorList() {
        return calculatorList;
    }

    public static void setCalculatorList(Object calculatorList) {
        AppConfig.calculatorList = calculatorList;
    }

    public static Object getAppSlot28() {
        return appSlot28;
    }

    public static void setAppSlot28(Object appSlot28) {
        AppConfig.appSlot28 = appSlot28;
    }

    public static Object getCardLimitData() {
        return cardLimitData;
    }

    public static void setCardLimitData(Object cardLimitData) {
        AppConfig.cardLimitData = cardLimitData;
    }

    public static Object getFilterServices() {
        return filterServices;
    }

    public static void setFilterServices(Object filterServices) {
        AppConfig.filterServices = filterServices;
    }

    /**
     * stringSlotI is public as well, so this pair and direct field access change the same value.
     */
    public static String getStringSlotI() {
        return stringSlotI;
    }

    public static void setStringSlotI(String stringSlotI) {
        AppConfig.stringSlotI = stringSlotI;
    }
}
