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

    public static void debug(String theStr, String formatStr, Object arg)
    {
        // Level 3 is Log.DEBUG. Info, warn and error use 4, 5 and 6.
        if (Log.isLoggable(tagFor(theStr), 3))
            Log.d(tagFor(theStr), String.format(formatStr, arg));
    }

    public static void debugArgs(String theStr, String formatStr, Object... args)
    {
        if (Log.isLoggable(tagFor(theStr), 3))
            Log.d(tagFor(theStr), String.format(formatStr, args));
    }

    public static void error(String theStr, String message, Throwable throwable)
    {
        // The tag is built once so that the check and Log.e use the same possibly cut string.
        String tagFor = tagFor(theStr);
        if (Log.isLoggable(tagFor, 6))
            Log.e(tagFor, message, throwable);
    }

    // Below SDK 26 the tag is cut to 23 characters.
    private static String tagFor(String theStr)
    {
        // Log.isLoggable throws for tags over 23 characters below API 26. The 9-character prefix
        // leaves 14 for theStr, so "ConnectionManager" becomes "TRuntime.ConnectionMana". A null
        // theStr becomes "TRuntime.null".
        if (Build.VERSION.SDK_INT < 26)
            return truncateTag("TRuntime.", theStr);
        return "TRuntime." + theStr;
    }

    public static void info(String theStr, String formatStr, Object arg)
    {
        if (Log.isLoggable(tagFor(theStr), 4))
            Log.i(tagFor(theStr), String.format(formatStr, arg));
    }

    public static void warn(String theStr, String formatStr, Object arg)
    {
        if (Log.isLoggable(tagFor(theStr), 5))
            Log.w(tagFor(theStr), String.format(formatStr, arg));
    }
}
