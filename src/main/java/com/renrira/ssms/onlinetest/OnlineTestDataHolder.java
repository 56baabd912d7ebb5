package com.renrira.ssms.onlinetest;

import com.renrira.ssms.onlinetest.model.OnlineTestResult;

/**
 * Holds the result that the analysis screen loaded, for the solution screen it opens.
 */
public class OnlineTestDataHolder {

    private static final OnlineTestDataHolder INSTANCE = new OnlineTestDataHolder();
    private OnlineTestResult testResult;

    public static OnlineTestDataHolder get() {
        return INSTANCE;
    }

    public OnlineTestResult getTestResult() {
        return testResult;
    }

    public void setTestResult(OnlineTestResult testResult) {
        this.testResult = testResult;
    }
}
