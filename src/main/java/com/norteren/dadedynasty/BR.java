/*
 * Data-binding id table for this module; it defines only the catch-all id _all, which is 0.
 */
package com.norteren.dadedynasty;

public class BR {
  public static final int _all = 0;
}
