/*
 * Holds the app's custom permission names as string constants for code to reference.
 */
package com.solteza.student;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.solteza.student.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.solteza.student.permission.MIPUSH_RECEIVE";
  }
}
