/*
 * Holds compile-time build constants: flavor and stage strings, the debug flag, version code and
 * name, an agent id and three hex-text strings.
 */
package app.config;

public final class AppConfig {

    /**
     * Because these are static final constants, the compiler inlines them into callers, so
     * changing one needs those callers rebuilt.
     */
    public static final String FLAVOR      = "normalProd";
    public static final String BUILD_TYPE  = "release";
    public static final String ENVIRONMENT = "normal";

    public static final String STAGE  = "prod";

    /**
     * As a constant false, any if (DEBUG) block may be left out of compiled code entirely.
     */
    public static final boolean DEBUG = false;
    /**
     * The integer code and the dotted name are set independently here; nothing ties them together.
     */
    public static final int VERSION_CODE = 201;
    public static final String VERSION_NAME = "3.0.1.2";

    public static final String ANALYTICS_AGENT_ID = "com.example.app";

    public static final String EXTRA_ONE = "";
    public static final String EXTRA_TWO =
            "";

    public static final String encodedKeyA = "730F4A9CFA0EC11ACBC8DA03337549A6FA0A5437BF37293E357922936A361EF69A30043D63486C74209F01C8DCBF18019EA8544740F24193C141878DA2B58DD0";
    public static final String encodedKeyB = "E8F5F6F3F7BFA9A8EEE5E5E4F6E3E8ECBEFCFDFCE2B8F7F1EAF0F9FAB2E9F9";
    public static final String encodedKeyC = "E6EDEDECFEEBE0E4A6E4E5E4FAA0EFE9E2F8F1F2BAE1F1";
}
