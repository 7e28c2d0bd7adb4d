/*
 * Wraps Android logging under one tag. Errors always print, info and warnings print only when
 * mLogEnable is set, and debug prints only when HTConsts.HTSDK_DEBUG is true.
 */
package com.zaltevel.common;

import android.util.Log;

public class HTLog {
	/**
	 * This is false by default, so i and w print nothing until it is set to true.
	 */
	public static boolean mLogEnable = false;
	public static void e ( String content ) {
		Log.e( "HTGameProxySDK", content );
	}
	public static void i ( String content ) {
		if ( mLogEnable )
		{
			Log.i( "HTGameProxySDK", content );
		}
	}
	public static void w ( String content ) {
		if ( mLogEnable )
		{
			Log.w( "HTGameProxySDK", content );
		}
	}
	public static void d ( String content ) {
		if ( HTConsts.HTSDK_DEBUG )
		{
			Log.d( "HTGameProxySDK", content );
		}
	}
}
