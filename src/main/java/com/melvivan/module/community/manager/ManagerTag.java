package com.melvivan.module.community.manager;

/**
 * Contains no fields or methods and so does nothing.
 */
public final class ManagerTag {
}
