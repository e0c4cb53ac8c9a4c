package com.melvivan.module.community.manager;

/**
 * Declares no members; this class has neither state nor behaviour.
 */
public final class ManagerHusk {
}
