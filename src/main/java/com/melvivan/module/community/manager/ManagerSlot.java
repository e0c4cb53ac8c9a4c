package com.melvivan.module.community.manager;

/**
 * An empty class with no fields or methods; it holds no state.
 */
public final class ManagerSlot {
}
