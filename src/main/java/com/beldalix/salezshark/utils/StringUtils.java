package com.beldalix.salezshark.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Static helpers for checking and converting text.
 */
public final class StringUtils {

    private static final String SCIENTIFIC_NOTATION = "[+-]?\\d+(\\.\\d+)?[eE][+-]?\\d+";

    private StringUtils() {
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The whole number in the text, or 0 when the text is empty or not a whole number.
     */
    public static int convertToInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True for numbers written like "1.5E7".
     */
    public static boolean isScientificNotation(String value) {
        return !TextUtils.isEmpty(value) && value.trim().matches(SCIENTIFIC_NOTATION);
    }

    /**
     * Writes a number as plain whole digits, e.g. "1.5E7" gives "15000000"; any fraction is
     * dropped. Text that is not a number comes back unchanged.
     */
    public static String convertToLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return String.valueOf(new BigDecimal(value.trim()).longValue());
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * The domain of an e-mail address in lower case, e.g. "acme.com" for "ann@Acme.com"; null
     * when there is no address or no domain.
     */
    public static String getDomain(String email) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        int at = email.lastIndexOf('@');
        if (at < 0 || at == email.length() - 1) {
            return null;
        }
        return email.substring(at + 1).trim().toLowerCase(Locale.ENGLISH);
    }

    /**
     * The text with its first character in upper case, e.g. "lead" gives "Lead".
     */
    public static String capsFirstCharacter(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    /**
     * A phone number with only its digits and a leading "+", e.g. "+1 (555) 010-99" gives
     * "+155501099".
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String trimmed = number.trim();
        StringBuilder normalized = new StringBuilder();
        if (trimmed.startsWith("+")) {
            normalized.append('+');
        }
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c)) {
                normalized.append(c);
            }
        }
        return normalized.toString();
    }
}
