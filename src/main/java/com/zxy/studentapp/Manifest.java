/*
 * Holds the app's custom permission names as static string constants.
 */
package com.zxy.studentapp;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.example.elearning.permission.JPUSH_MESSAGE";
    public static final String main = "com.example.elearning.main";
  }
}
