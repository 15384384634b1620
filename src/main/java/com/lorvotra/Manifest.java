/*
 * Declares one app-specific permission string inside a nested permission class.
 */
package com.lorvotra;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.lorvotra.permission.MIPUSH_RECEIVE";
  }
}
