package com.ixrelor.mconnectnz;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.security.cert.X509Certificate;

/**
 * Process-wide state in static fields. Every value is shared by all screens and lasts as long as
 * the class stays loaded.
 */
public class AppConfig {
    /**
     * Two background colours, picked by index 0 or 1.
     */
    public static int[] backgroundColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#f5f1eb")};
    public static boolean flagA = true;
    public static boolean flagB = true;
    public static boolean flagC = false;
    public static String textD = "";
    public static String textE = "";
    public static String textF = "";
    public static String textG = "";
    public static String textH = "";
    public static String textI = "";
    public static String textJ = "";
    public static String textK = "";
    public static String platformName = "ANDROID";
    public static String textM = "1";
    public static String marketUrl = "market://details?id=com.ixrelor.mconnectnz";
    public static String textO = "4";
    public static String textP = "";
    public static String textQ = "";
    /**
     * Defaults to a single space, not an empty string like its neighbours.
     */
    public static String textR0 = " ";
    public static String textS = "";
    public static String textT = "";
    public static String textU = "";
    public static int intV = 5;
    /**
     * A single shared list. Every reader sees the same instance, so adding to or clearing it
     * affects all users.
     */
    public static ArrayList<String> stringList = new ArrayList<>();
    public static X509Certificate[] certificates = null;
    /**
     * Boxed Boolean: null may be assigned, but unboxing null in a condition throws
     * NullPointerException. The same holds for flagUpperE and flagUpperF.
     */
    public static Boolean flagUpperC = false;
    /**
     * User-facing text, kept as one literal with no translation resource.
     */
    public static String serverAuthErrorMessage = "Server authentication failed,Please install latest app from store.";
    public static Boolean flagUpperE = true;
    public static Boolean flagUpperF = true;
    public static boolean flagG = true;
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
    public static String textUpperJ = "18112531983663926033542468452127049057";
    public static String textUpperK = "2646203786665923649276728595390119057";
    public static String textUpperL = "10944719598952040374951832963794454346";
    public static String textUpperM = "";
    public static String textUpperN = "";
    public static String textUpperO = "";
    public static boolean flagP = false;
    public static boolean flagQ = false;
    /**
     * The fonts start null. Adapters read them each time a row is built, so a later assignment
     * only affects rows built after it.
     */
    public static Typeface titleFont = null;
    public static Typeface bodyFont = null;
    public static Typeface buttonFont = null;
    public static Calendar calendar = null;
    /**
     * Shared, mutable lists of string maps. Each starts empty and is never replaced by code in
     * this class.
     */
    public static ArrayList<HashMap<String, String>> hashMapListO = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> hashMapListP = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> hashMapListQ = new ArrayList<>();
    public static String textX0 = "";
    public static String textY0 = "";
    /**
     * Untyped slots that start null. Callers must cast on read, and a wrong cast throws
     * ClassCastException at the caller, not here.
     */
    private static Object appSlot01 = null;
    private static Object appSlot02 = null;
    private static Object appSlot03 = null;
    private static Object appSlot04 = null;
    private static Object appSlot05 = null;
    private static Object appSlot06 = null;
    private static Object appSlot07 = null;
    private static Object appSlot08 = null;
    private static Object appSlot09 = null;
    private static Object appSlot10 = null;
    private static Object appSlot11 = null;
    private static Object appSlot12 = null;
    private static Object appSlot13 = null;
    private static Object appSlot14 = null;
    private static Object appSlot15 = null;
    private static Object appSlot16 = null;
    private static Object appSlot17 = null;
    private static Object appSlot18 = null;
    private static Object appSlot19 = null;
    private static Object appSlot20 = null;
    private static Object appSlot21 = null;
    private static Object appSlot22 = null;
    private static Object appSlot23 = null;
    private static Object appSlot24 = null;
    private static Object appSlot25 = null;
    private static Object appSlot26 = null;
    private static Object appSlot27 = null;
    private static Object appSlot28 = null;
    private static Object appSlot29 = null;
    private static Object appSlot30 = null;

    /**
     * Returns the stored reference itself, or null if nothing was set.
     */
    public static Object getAppSlot01() {
        return appSlot01;
    }

    /**
     * Stores the given reference without copying it. Later changes to that object show through the
     * getter, and null clears the slot.
     */
    public static void setAppSlot01(Object appSlot01) {
        AppConfig.appSlot01 = appSlot01;
    }

    public static Object getAppSlot02() {
        return appSlot02;
    }

    public static void setAppSlot02(Object appSlot02) {
        AppConfig.appSlot02 = appSlot02;
    }

    public static Object getAppSlot03() {
        return appSlot03;
    }

    public static void setAppSlot03(Object appSlot03) {
        AppConfig.appSlot03 = appSlot03;
    }

    public static Object getAppSlot04() {
        return appSlot04;
    }

    public static void setAppSlot04(Object appSlot04) {
        AppConfig.appSlot04 = appSlot04;
    }

    public static Object getAppSlot05() {
        return appSlot05;
    }

    public static void setAppSlot05(Object appSlot05) {
        AppConfig.appSlot05 = appSlot05;
    }

    public static Object getAppSlot06() {
        return appSlot06;
    }

    public static void setAppSlot06(Object appSlot06) {
        AppConfig.appSlot06 = appSlot06;
    }

    public static Object getAppSlot07() {
        return appSlot07;
    }

    public static void setAppSlot07(Object appSlot07) {
        AppConfig.appSlot07 = appSlot07;
    }

    public static Object getAppSlot08() {
        return appSlot08;
    }

    public static void setAppSlot08(Object appSlot08) {
        AppConfig.appSlot08 = appSlot08;
    }

    public static Object getAppSlot09() {
        return appSlot09;
    }

    public static void setAppSlot09(Object appSlot09) {
        AppConfig.appSlot09 = appSlot09;
    }

    public static Object getAppSlot10() {
        return appSlot10;
    }

    public static void setAppSlot10(Object appSlot10) {
        AppConfig.appSlot10 = appSlot10;
    }

    public static Object getAppSlot11() {
        return appSlot11;
    }

    public static void setAppSlot11(Object appSlot11) {
        AppConfig.appSlot11 = appSlot11;
    }

    public static Object getAppSlot12() {
        return appSlot12;
    }

    public static void setAppSlot12(Object appSlot12) {
        AppConfig.appSlot12 = appSlot12;
    }

    public static Object getAppSlot13() {
        return appSlot13;
    }

    public static void setAppSlot13(Object appSlot13) {
        AppConfig.appSlot13 = appSlot13;
    }

    public static Object getAppSlot14() {
        return appSlot14;
    }

    public static void setAppSlot14(Object appSlot14) {
        AppConfig.appSlot14 = appSlot14;
    }

    public static Object getAppSlot15() {
        return appSlot15;
    }

    public static void setAppSlot15(Object appSlot15) {
        AppConfig.appSlot15 = appSlot15;
    }

    public static Object getAppSlot16() {
        return appSlot16;
    }

    public static void setAppSlot16(Object appSlot16) {
        AppConfig.appSlot16 = appSlot16;
    }

    public static Object getAppSlot17() {
        return appSlot17;
    }

    public static void setAppSlot17(Object appSlot17) {
        AppConfig.appSlot17 = appSlot17;
    }

    public static Object getAppSlot18() {
        return appSlot18;
    }

    public static void setAppSlot18(Object appSlot18) {
        AppConfig.appSlot18 = appSlot18;
    }

    public static Object getAppSlot19() {
        return appSlot19;
    }

    public static void setAppSlot19(Object appSlot19) {
        AppConfig.appSlot19 = appSlot19;
    }

    public static Object getAppSlot20() {
        return appSlot20;
    }

    public static void setAppSlot20(Object appSlot20) {
        AppConfig.appSlot20 = appSlot20;
    }

    public static Object getAppSlot21() {
        return appSlot21;
    }

    public static void setAppSlot21(Object appSlot21) {
        AppConfig.appSlot21 = appSlot21;
    }

    public static Object getAppSlot22() {
        return appSlot22;
    }

    public static void setAppSlot22(Object appSlot22) {
        AppConfig.appSlot22 = appSlot22;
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

    public static Object getAppSlot27() {
        return appSlot27;
    }

    public static void setAppSlot27(Object appSlot27) {
        AppConfig.appSlot27 = appSlot27;
    }

    public static Object getAppSlot28() {
        return appSlot28;
    }

    public static void setAppSlot28(Object appSlot28) {
        AppConfig.appSlot28 = appSlot28;
    }

    public static Object getAppSlot29() {
        return appSlot29;
    }

    public static void setAppSlot29(Object appSlot29) {
        AppConfig.appSlot29 = appSlot29;
    }

    public static Object getAppSlot30() {
        return appSlot30;
    }

    public static void setAppSlot30(Object appSlot30) {
        AppConfig.appSlot30 = appSlot30;
    }

    /**
     * Starts as an empty string, not null. A caller may still store null through the setter.
     */
    public static String getStringSlotI() {
        return stringSlotI;
    }

    public static void setStringSlotI(String stringSlotI) {
        AppConfig.stringSlotI = stringSlotI;
    }
}
