/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

public class DataBindingTriggerClass {
}
