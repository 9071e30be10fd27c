package com.solteza.student;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
