// Stand-in for the Ainemo video SDK's Result: whether a call (e.g. joining a meeting) succeeded, with a reason.
package com.ainemo.sdk.model;

public class Result {
    private final boolean succeed;
    private final String message;

    public Result(boolean succeed, String message) {
        this.succeed = succeed;
        this.message = message;
    }

    public boolean isSucceed() {
        return succeed;
    }

    @Override
    public String toString() {
        return "Result{succeed=" + succeed + ", message=" + message + "}";
    }
}
