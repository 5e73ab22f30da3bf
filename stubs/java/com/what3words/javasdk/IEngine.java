/*
 * Stand-in for the what3words device SDK (com.what3words.javasdk), which no registry serves; its grid of
 * words can't be had here. The engine that converts a position to its three
 * words in a language; the answer arrives through a Future.
 */
package com.what3words.javasdk;

import java.util.concurrent.Future;

public interface IEngine {
    Future<String> convertTo3WA(Coordinates coordinates, String language);
}
