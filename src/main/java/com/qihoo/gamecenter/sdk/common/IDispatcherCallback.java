package com.qihoo.gamecenter.sdk.common;

/**
 * Receives the game-center's answers as JSON text.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
