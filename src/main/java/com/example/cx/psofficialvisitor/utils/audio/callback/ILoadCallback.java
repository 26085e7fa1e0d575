/*
 * Load outcome: onSuccess carries nothing, while onFailure carries the exception that stopped the
 * load.
 */
package com.example.cx.psofficialvisitor.utils.audio.callback;

/**
 * Result of {@link com.example.cx.psofficialvisitor.utils.audio.AndroidAudioConverter#load}.
 */
public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
