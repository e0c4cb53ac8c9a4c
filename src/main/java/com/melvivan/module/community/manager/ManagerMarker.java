package com.melvivan.module.community.manager;

/**
 * Has no members at all; it holds no state and does nothing.
 */
public final class ManagerMarker {
}
