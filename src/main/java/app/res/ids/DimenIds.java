/*
 * One int constant, copied into each class that uses it at compile time.
 */
package app.res.ids;

/**
 * Resource ids.
 */
public final class DimenIds {

    public static final int id7f0700b4 = 2131165364;
}
