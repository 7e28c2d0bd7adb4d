/*
 * Empty result object that a successful doPay hands to its listener.
 */
package com.zaltevel.model;

public class HTPayResult {
}
