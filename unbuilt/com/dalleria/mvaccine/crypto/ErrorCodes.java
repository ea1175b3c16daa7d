/*
 * Integer status codes: 0 means success, under both NO_ERROR and SUCCESS, and every other code is
 * negative, with each ERROR_n equal to minus n.
 */
package com.dalleria.mvaccine.crypto;

/**
 * Interface fields are implicitly public, static and final, so each constant's modifiers repeat
 * the default. Any implementing class can use them unqualified.
 */
public abstract interface ErrorCodes
{
  public static final int NO_ERROR = 0;

  public static final int SUCCESS = 0;

  /**
   * The only code outside the hundreds.
   */
  public static final int ERROR_1 = -1;

  public static final int ERROR_100 = -100;

  public static final int ERROR_101 = -101;

  public static final int ERROR_102 = -102;

  public static final int ERROR_103 = -103;

  public static final int ERROR_104 = -104;

  public static final int ERROR_105 = -105;

  public static final int ERROR_110 = -110;

  public static final int ERROR_199 = -199;

  public static final int ERROR_200 = -200;

  public static final int ERROR_201 = -201;

  public static final int ERROR_202 = -202;

  public static final int ERROR_203 = -203;

  public static final int ERROR_204 = -204;

  public static final int ERROR_205 = -205;

  public static final int ERROR_206 = -206;

  public static final int ERROR_207 = -207;

  public static final int ERROR_208 = -208;

  public static final int ERROR_209 = -209;

  public static final int ERROR_210 = -210;

  public static final int ERROR_300 = -300;

  public static final int ERROR_301 = -301;

  public static final int ERROR_401 = -401;

  public static final int ERROR_402 = -402;

  public static final int ERROR_403 = -403;

  public static final int ERROR_404 = -404;

  public static final int ERROR_405 = -405;

  public static final int ERROR_501 = -501;

  public static final int ERROR_502 = -502;

  public static final int ERROR_503 = -503;

  public static final int ERROR_504 = -504;

  public static final int ERROR_505 = -505;

  public static final int ERROR_506 = -506;

  public static final int ERROR_507 = -507;
}
