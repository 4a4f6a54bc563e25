package com.parse;

/** Forgets Parse's initialisation, as a new process would, so the next test's application can start it. */
public class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // the command cache was never started; the rest still needs resetting
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
