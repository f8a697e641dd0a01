/*
 * Translates any throwable into an EqviException holding one ErrorStatus code, and wraps it as the
 * error signal of an RxJava Observable, Single or Completable. All three public methods run the
 * same checks in the same order: null, already an EqviException, network failure, server failure,
 * and then everything else as UNKNOWN. The two private predicates classify by exception type
 * through instanceof, so subclasses also match.
 */
package com.beldaza.utils.exeptions;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public final class ErrorHandlingUtils {

    private ErrorHandlingUtils() {
    }

    /**
     * The returned Observable emits no items and only signals the mapped error; for example, a
     * ConnectException becomes an EqviException with status NO_NETWORK (2).
     */
    public static Observable defaultHandleObservable(@Nullable Throwable throwable) {
        if (throwable == null) {
            return Observable.error(new EqviException(ErrorStatus.UNKNOWN));
        } else if (throwable instanceof EqviException) {
            // An existing EqviException passes through unchanged, so a code such as
            // PAYMENT_CANCELLED is not overwritten with UNKNOWN.
            return Observable.error(throwable);
        } else if (isNoNetworkException(throwable)) {
            return Observable.error(new EqviException(ErrorStatus.NO_NETWORK));
        } else if (isServerException(throwable)) {
            return Observable.error(new EqviException(ErrorStatus.SERVER_ERROR));
        } else {
            return Observable.error(new EqviException(ErrorStatus.UNKNOWN));
        }
    }

    /**
     * Generic in T, so the error Single fits any element type.
     */
    public static <T> Single<T> defaultHandleSingle(@Nullable Throwable throwable) {
        if (throwable == null) {
            return Single.error(new EqviException(ErrorStatus.UNKNOWN));
        } else if (throwable instanceof EqviException) {
            return Single.error(throwable);
        } else if (isNoNetworkException(throwable)) {
            return Single.error(new EqviException(ErrorStatus.NO_NETWORK));
        } else if (isServerException(throwable)) {
            return Single.error(new EqviException(ErrorStatus.SERVER_ERROR));
        } else {
            return Single.error(new EqviException(ErrorStatus.UNKNOWN));
        }
    }

    public static Completable defaultHandleCompletable(@Nullable Throwable throwable) {
        if (throwable == null) {
            return Completable.error(new EqviException(ErrorStatus.UNKNOWN));
        } else if (throwable instanceof EqviException) {
            return Completable.error(throwable);
        } else if (isNoNetworkException(throwable)) {
            return Completable.error(new EqviException(ErrorStatus.NO_NETWORK));
        } else if (isServerException(throwable)) {
            return Completable.error(new EqviException(ErrorStatus.SERVER_ERROR));
        } else {
            return Completable.error(new EqviException(ErrorStatus.UNKNOWN));
        }
    }

    /**
     * Timeouts, refused connections and failed host lookups all count as no network; null yields
     * false because instanceof fails on null.
     */
    private static boolean isNoNetworkException(@Nullable Throwable throwable) {
        return throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException
                || throwable instanceof UnknownHostException;
    }

    /**
     * A failed TLS handshake and any Retrofit HTTP error both map to SERVER_ERROR, and the HTTP
     * status code is not kept.
     */
    private static boolean isServerException(@Nullable Throwable throwable) {
        return throwable instanceof SSLHandshakeException
                || throwable instanceof HttpException;
    }
}
