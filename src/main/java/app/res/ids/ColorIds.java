/*
 * Four int constants whose values are copied into each class that uses them when that class is
 * compiled.
 */
package app.res.ids;

/**
 * Resource ids.
 */
public final class ColorIds {

    public static final int id7f0b00a5 = 2131427493;
    public static final int id7f0b00a6 = 2131427494;
    public static final int id7f0b00ad = 2131427501;
    public static final int id7f0b00ae = 2131427502;
}
