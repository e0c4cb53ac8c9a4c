package com.melvivan.module.community.manager;

/**
 * Has no members, so it carries no state or behaviour.
 */
public final class ManagerShell {
}
