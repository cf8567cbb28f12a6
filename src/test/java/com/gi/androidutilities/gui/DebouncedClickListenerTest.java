/*
 * Checks that a DebouncedClickListener runs its action for the first click only, runs it once more
 * after being unlocked, and ignores clicks after being locked again.
 */
package com.gi.androidutilities.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest
{

    @Test
    public void letsOneClickThroughUntilUnlocked()
    {
        // A one-element array, because the anonymous class can capture only final locals yet must
        // increment the count.
        final int[] runs = { 0 };
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void doSomethingDude()
            {
                runs[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, runs[0]);
        listener.unlockThatShit();
        listener.onClick(null);
        assertEquals(2, runs[0]);
        listener.unlockThatShit();
        listener.lockThatShit();
        listener.onClick(null);
        assertEquals(2, runs[0]);
    }

}
