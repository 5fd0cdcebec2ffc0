/*
 * Declares the app's GYRECEIVER permission name as a string constant.
 */
package com.lorderel.LorderelStudent;

public final class Manifest {
  public static final class permission {
    public static final String GYRECEIVER = "com.lorderel.LorderelStudent.permission.GYRECEIVER";
  }
}
