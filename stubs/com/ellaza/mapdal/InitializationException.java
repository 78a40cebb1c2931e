// Stand-in for the navigation engine's error for a module used before the engine environment is up
// (native library libsdk.so).
package com.ellaza.mapdal;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
