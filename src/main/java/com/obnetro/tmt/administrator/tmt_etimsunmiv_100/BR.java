package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

/**
 * Generated form: the ids of the layouts' binding variables, as DataBinderMapperImpl names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int admin = 1;

  public static final int personal = 2;
}
