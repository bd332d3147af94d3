/*
 * Part of the sampler stand-in (test scope only): a bridge to Robolectric's package-private fake
 * clock listener. The action runs on the thread that advances the fake clock, e.g. inside
 * SystemClock.sleep. Robolectric clears listeners between tests.
 */
package org.robolectric.shadows;

public final class FakeClockHook {
    private FakeClockHook() {
    }

    public static Runnable onClockAdvanced(Runnable action) {
        ShadowPausedSystemClock.Listener listener = advancedBy -> action.run();
        ShadowPausedSystemClock.addListener(listener);
        return () -> ShadowPausedSystemClock.removeListener(listener);
    }
}
