/*
 * Logging entry point called across this package with a tag and a message; log writes nothing.
 */
package com.CydaRo.Spectrum.Services;

public class Logger {

    public static void log(String tag, String message) {
    }
}
