package com.evdelor.oreffectpack;

/**
 * Where the effects report warnings and failures: each message goes to standard output on its
 * own line.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        System.out.println(message);
    }
}
