/*
 * Extracts only the resultStatus value from a semicolon-separated payment result; it stays null
 * for null input or when that field is missing or malformed.
 */
package com.daltara.spsresident.alipay;

/**
 * Reads the result string of PayTask.pay, made of fields such as
 * resultStatus={9000};result={...};memo={...}.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                // For resultStatus={9000}, start falls just after "={" and end on the last "}",
                // giving 9000; with no "={", indexOf gives -1, start becomes 1 and the start > 1
                // check yields null.
                int start = field.indexOf("={") + 2;
                int end = field.lastIndexOf("}");
                resultStatus = start > 1 && end >= start ? field.substring(start, end) : null;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
