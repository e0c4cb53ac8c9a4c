/*
 * Unchecked wrapper for API failures, so callers need not declare it. It takes a message,
 * optionally with a cause.
 */
package com.melvivan.api.strava.common.exception;

/**
 * Strava exception wrapper
 */
public class StravaAPIException extends RuntimeException {
    public StravaAPIException(String detailMessage) {
        super(detailMessage);
    }

    public StravaAPIException(String message, Throwable cause) {
        super(message, cause);
    }

}
