package com.zaltevel.common;

public class HTConsts {
	/**
	 * Gates HTLog.d; HTGameProxy.setDebugEnable sets it.
	 */
	public static boolean HTSDK_DEBUG = false;
}
