/*
 * Empty public final class with no fields, methods or declared constructor.
 */
package com.melvivan.push;

public final class PushReserved {
}
