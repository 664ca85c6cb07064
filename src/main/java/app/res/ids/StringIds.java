/*
 * Four int constants; a changed value takes effect in a class that uses it only after that class
 * is recompiled.
 */
package app.res.ids;

/**
 * Resource ids.
 */
public final class StringIds {

    public static final int id7f050049 = 2131034185;
    public static final int id7f050086 = 2131034246;
    public static final int id7f050087 = 2131034247;
    public static final int id7f050089 = 2131034249;
}
