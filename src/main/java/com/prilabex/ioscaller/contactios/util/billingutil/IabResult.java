package com.prilabex.ioscaller.contactios.util.billingutil;

/**
 * Outcome of a billing operation: the store's response code (0 is success, IabHelper's own
 * failures are negative) and a message that carries the code.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
