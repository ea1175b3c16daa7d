package com.ck.health.network.api;

/**
 * Server result code constants compared against responses; only the success code is defined.
 */
public class CkHealthApiCode {
    // Common
    public static final  String CODE_SUCCESS = "0000";
}
