/*
 * Declares an empty class that has no fields or methods.
 */
package com.zaltevel.model;

public class HTSDKInfo {
}
