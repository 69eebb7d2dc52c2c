/*
 * Integer ids for data-binding variable names, numbered from zero.
 */
package com.zalmevel.emobile10;

public class BR {
  public static final int _all = 0;

  public static final int commonSelect = 1;

  public static final int operate = 2;

  public static final int viewModel = 3;
}
