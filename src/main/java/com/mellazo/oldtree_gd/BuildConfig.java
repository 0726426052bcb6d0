package com.mellazo.oldtree_gd;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
