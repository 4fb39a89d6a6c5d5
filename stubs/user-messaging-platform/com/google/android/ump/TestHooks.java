// Stand-in for the User Messaging Platform SDK (com.google.android.ump), not the real SDK: used because Maven Central does not serve it.
package com.google.android.ump;

/**
 * Switches for tests (not part of the SDK's API). The form's answer is "consent" unless
 * setRefuse(true) was called.
 */
public final class TestHooks {
    private static volatile boolean refuse;
    private static volatile int formsShown;

    private TestHooks() {}

    /** True makes the consent form answer "do not consent"; false (the default) gives consent. */
    public static void setRefuse(boolean value) { refuse = value; }

    public static boolean isRefuse() { return refuse; }

    /** Number of forms (consent and privacy options) shown since the start or reset(). */
    public static int getFormsShown() { return formsShown; }

    public static void reset() {
        refuse = false;
        formsShown = 0;
        StandInConsent.instance = null;
    }

    static void formShown() { formsShown++; }
}
