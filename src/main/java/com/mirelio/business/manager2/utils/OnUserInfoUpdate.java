package com.mirelio.business.manager2.utils;

/**
 * Asks the host (MainActivity) to fetch the user info again.
 */
public interface OnUserInfoUpdate {
    void userUpdate();
}
