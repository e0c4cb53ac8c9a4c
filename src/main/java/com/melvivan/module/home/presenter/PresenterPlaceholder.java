/*
 * Declares an empty final class with no members or behavior.
 */
package com.melvivan.module.home.presenter;

public final class PresenterPlaceholder {

}
