/*
 * Holds process-wide static settings: an environment code stored and read through a setter and a
 * getter, and a public debug flag.
 */
package com.ixmemex.sdk.android;

public class IxmeMexConfig {

    public final static int ENVIRONMENT_SANDBOX = 0;
    public final static int ENVIRONMENT_PRODUCTION = 1;

    private static int ENVIRONMENT;
    public static boolean DEBUG;

    public static void setEnvironment(int env) {
        ENVIRONMENT = env;
    }

    public static int getEnvironment() {
        return ENVIRONMENT;
    }

}
