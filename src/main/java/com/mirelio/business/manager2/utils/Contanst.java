package com.mirelio.business.manager2.utils;

/**
 * Values shared across the app while it runs.
 */
public class Contanst {
    /**
     * The login token. Set by Utils.saveUserInfo and cleared by LoginActivity; while it is empty,
     * BParams reads it back from the preference "B_TOKEN".
     */
    public static String tokenid = "";
}
