/*
 * Declares a class with no members, so it holds no state or behaviour.
 */
package com.telnoto.hzyz.qihoo.wxapi;

public class WXUtils {
}
