/*
 * Stand-in for the what3words device SDK (com.what3words.javasdk), which no registry serves; its grid of
 * words can't be had here. The engine it makes has no words for any position
 * and answers each conversion with an empty phrase.
 */
package com.what3words.javasdk;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class W3wEngines {
    private W3wEngines() {
    }

    public static IEngine newDeviceEngine(Context context) {
        return (coordinates, language) -> CompletableFuture.completedFuture("");
    }
}
