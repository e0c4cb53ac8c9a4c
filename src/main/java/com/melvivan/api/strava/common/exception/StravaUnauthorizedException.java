package com.melvivan.api.strava.common.exception;

/**
 * Strava exception
 */
public class StravaUnauthorizedException extends RuntimeException {
}
