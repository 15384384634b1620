/*
 * Holds one shared string constant used as a configuration key.
 */
package com.lorvotra;

public class ApplicationConfig {

    public static final String XIAOMI_PUSH_ID       = "xiaomi.push.id";

}
