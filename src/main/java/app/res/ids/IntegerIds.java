/*
 * One int constant; a class that uses it keeps its compiled-in copy until that class is
 * recompiled.
 */
package app.res.ids;

/**
 * Resource ids.
 */
public final class IntegerIds {

    public static final int id7f090006 = 2131296262;
}
