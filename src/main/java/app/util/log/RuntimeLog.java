package app.util.log;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog
{
    // Joins prefix and suffix and cuts the result to 23 characters.
    private static String truncateTag(String prefix, String suffix) {
        String tag = prefix + suffix;

        int length = tag.length();
        if (length > 23)
            tag = tag.substring(0, 23);
        return tag;
    }

    public static void debug(String component, String formatStr, Object arg)
    {
        if (Log.isLoggable(tagFor(component), Log.DEBUG))
            Log.d(tagFor(component), String.format(formatStr, arg));
    }

    public static void debugArgs(String component, String formatStr, Object... args)
    {
        if (Log.isLoggable(tagFor(component), Log.DEBUG))
            Log.d(tagFor(component), String.format(formatStr, args));
    }

    public static void error(String component, String message, Throwable throwable)
    {
        // The tag is built once so that the check and Log.e use the same possibly cut string.
        String tag = tagFor(component);
        if (Log.isLoggable(tag, Log.ERROR))
            Log.e(tag, message, throwable);
    }

    // Below SDK 26 the tag is cut to 23 characters.
    private static String tagFor(String component)
    {
        // Log.isLoggable throws for tags over 23 characters below API 26. The 9-character prefix
        // leaves 14 for the component, so "ConnectionManager" becomes "TRuntime.ConnectionMana". A
        // null component becomes "TRuntime.null".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return truncateTag("TRuntime.", component);
        return "TRuntime." + component;
    }

    public static void info(String component, String formatStr, Object arg)
    {
        if (Log.isLoggable(tagFor(component), Log.INFO))
            Log.i(tagFor(component), String.format(formatStr, arg));
    }

    public static void warn(String component, String formatStr, Object arg)
    {
        if (Log.isLoggable(tagFor(component), Log.WARN))
            Log.w(tagFor(component), String.format(formatStr, arg));
    }
}
