package com.norlanix.sale;

/**
 * Permission name for push messages, prefixed with the application package.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.norlanix.sale.permission.JPUSH_MESSAGE";
  }
}
