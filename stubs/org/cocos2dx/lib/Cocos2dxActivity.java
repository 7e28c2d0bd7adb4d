/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: an Activity that keeps
 * itself for the static getContext() that DDD's handler calls. It draws no engine view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
