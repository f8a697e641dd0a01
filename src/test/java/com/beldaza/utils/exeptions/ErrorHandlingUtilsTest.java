/*
 * Checks that ErrorHandlingUtils turns a failure into an EqviException with an ErrorStatus code,
 * through its Observable, Single and Completable handlers alike. assertMapped subscribes to each
 * handler's result with test() and takes the first error. get(0) fails the test if no error is
 * emitted, and the cast fails it if the error is of another type.
 */
package com.beldaza.utils.exeptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorHandlingUtilsTest {

    /** The same failure through the Observable, Single and Completable mappings. */
    private static void assertMapped(int code, Throwable error) {
        Throwable[] mapped = {
                (Throwable) ErrorHandlingUtils.defaultHandleObservable(error).test().errors().get(0),
                ErrorHandlingUtils.defaultHandleSingle(error).test().errors().get(0),
                ErrorHandlingUtils.defaultHandleCompletable(error).test().errors().get(0)};
        for (Throwable t : mapped) {
            assertEquals(code, ((EqviException) t).getErrorStatusCode());
        }
    }

    @Test
    public void connectionFailuresAreNoNetwork() {
        assertMapped(ErrorStatus.NO_NETWORK, new SocketTimeoutException());
        assertMapped(ErrorStatus.NO_NETWORK, new ConnectException());
        assertMapped(ErrorStatus.NO_NETWORK, new UnknownHostException());
    }

    @Test
    public void httpAndTlsFailuresAreServerErrors() {
        // A TLS handshake failure and an HTTP 500 response both count as server errors.
        assertMapped(ErrorStatus.SERVER_ERROR, new SSLHandshakeException("x"));
        assertMapped(ErrorStatus.SERVER_ERROR,
                new HttpException(Response.error(500, ResponseBody.create(null, ""))));
    }

    @Test
    public void otherFailuresAreUnknownAndOwnCodesPassThrough() {
        // A null throwable is accepted and mapped to UNKNOWN, like a plain IOException.
        assertMapped(ErrorStatus.UNKNOWN, null);
        assertMapped(ErrorStatus.UNKNOWN, new IOException());
        EqviException own = new EqviException(ErrorStatus.PAYMENT_ERROR);
        // An EqviException comes through as the same instance, with its code unchanged.
        assertSame(own, ErrorHandlingUtils.defaultHandleSingle(own).test().errors().get(0));
    }
}
