/*
 * Declares a final class with no members of its own.
 */
package com.melvivan.module.team;

public final class TeamHelper {
}
