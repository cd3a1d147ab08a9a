package com.zenmebex.android.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats that the app shares with its servers.
 */
public final class DateFormats {
    private DateFormats() {
    }

    /**
     * The server's timestamp format, ISO 8601 in UTC, such as 2026-12-17T22:04:55Z. SimpleDateFormat
     * is not thread-safe, so each call makes a new one.
     */
    public static SimpleDateFormat getServerFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
