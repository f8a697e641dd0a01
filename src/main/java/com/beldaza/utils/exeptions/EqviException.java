/*
 * Checked exception that carries an integer status code, read back through getErrorStatusCode.
 */
package com.beldaza.utils.exeptions;

public class EqviException extends Exception {

    private final int mErrorStatusCode;

    public EqviException(int statusCode) {
        mErrorStatusCode = statusCode;
    }

    public int getErrorStatusCode() {
        return mErrorStatusCode;
    }
}
