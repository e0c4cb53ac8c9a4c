package com.melvivan.module.community.manager;

/**
 * Holds no fields or methods, so it carries no state or behaviour.
 */
public final class ManagerStub {
}
