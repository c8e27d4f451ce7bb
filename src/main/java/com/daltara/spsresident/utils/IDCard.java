package com.daltara.spsresident.utils;

import java.util.Calendar;

/**
 * Mainland resident ID card numbers. An 18-character number is 6 region digits (the first two
 * a province code), the birth date yyyyMMdd, 3 sequence digits and a check character; the old
 * 15-digit form has the birth date as yyMMdd (19yy) and no check character.
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCE_CODES = {
            11, 12, 13, 14, 15,
            21, 22, 23,
            31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46,
            50, 51, 52, 53, 54,
            61, 62, 63, 64, 65,
            71, 81, 82, 91};

    /**
     * True for a valid 18-character number (a lower-case x is accepted as check character) or a
     * valid 15-digit one: known province, real birth date not in the future, and for 18
     * characters the right check character.
     */
    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (id.length() == 15) {
            if (!isDigits(id)) {
                return false;
            }
            id = uptoeighteen(id);
        }
        if (id.length() != 18) {
            return false;
        }
        String body = id.substring(0, 17);
        if (!isDigits(body)) {
            return false;
        }
        if (!isProvince(Integer.parseInt(id.substring(0, 2)))) {
            return false;
        }
        if (!isBirthDate(id.substring(6, 14))) {
            return false;
        }
        return Character.toUpperCase(id.charAt(17)) == checkCode(body);
    }

    /**
     * Widens a 15-digit number to 18 characters: "19" goes before the two-digit birth year and
     * the check character is appended.
     */
    public String uptoeighteen(String idCard) {
        String body = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        return body + checkCode(body);
    }

    private static char checkCode(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return text.length() > 0;
    }

    private static boolean isProvince(int code) {
        for (int province : PROVINCE_CODES) {
            if (province == code) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}
