/*
 * Holds data-binding field ids; the only one declared is _all, with value 0.
 */
package com.lorderel.LorderelStudent;

public class BR {
  public static final int _all = 0;
}
