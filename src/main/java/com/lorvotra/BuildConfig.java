package com.lorvotra;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
