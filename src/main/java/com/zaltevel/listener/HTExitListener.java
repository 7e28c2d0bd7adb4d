package com.zaltevel.listener;

/**
 * Exit callbacks: the game shows its own exit screen, or the channel's has already asked.
 */
public abstract class HTExitListener {
	public abstract void onHTGameExit();
	public abstract void onHTThirdPartyExit();
}
