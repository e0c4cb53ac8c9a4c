package com.elnoto.api.strava.common.exception;

/**
 * Strava exception
 */
public class StravaUnauthorizedException extends RuntimeException {
}
