/*
 * Holds one application-wide string constant, TKT_VERIFY, read statically without creating an
 * instance.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack;

public class Config {
    public  static  final String TKT_VERIFY = "2345";
}
