/*
 * Two int constants, fixed into each class that uses them when that class is compiled.
 */
package app.res.ids;

/**
 * Resource ids.
 */
public final class LayoutIds {
    public static final int id7f0f0035 = 2131689525;
    public static final int id7f0f0036 = 2131689526;
}
