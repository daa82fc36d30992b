/*
 * Robolectric tests of config-side helpers: EntryManager's ID forms, its stored local ID and its
 * entry lifetime; SourceRegistry's per-channel source; ProbeHandle's code states; and
 * LoadTracker's quiet window. entryManagerForms and sourceIsKeptPerChannelAndDeniedBlocks put back
 * the static values they change before they end.
 */
package cn.zenbedex.android.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.zenbedex.android.base.RuntimeConfig;
import cn.zenbedex.android.core.state.ProbeHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void entryManagerForms() {
        assertEquals("Dabc", EntryManager.format("abc"));
        assertNull(EntryManager.format(null));
        // decode puts "S" before the key for 0 and "U" for 1, but an empty key stays "" with no
        // prefix.
        assertEquals("Skey", EntryManager.decode("key", 0));
        assertEquals("Ukey", EntryManager.decode("key", 1));
        assertEquals("", EntryManager.decode("", 1));

        // Storing null clears the local ID, so hasLocalId starts false whatever an earlier test
        // left behind.
        EntryManager.store(null);
        assertFalse(EntryManager.hasLocalId());
        EntryManager.store("key");
        assertTrue(EntryManager.hasLocalId());
        assertEquals("key", EntryManager.getLocalId());
        EntryManager.store(null);
    }

    @Test
    public void entryIsAvailableWithinItsLifetime() {
        assertNull(EntryManager.getEntry(app));
        assertFalse(EntryManager.isAvailable(app));
        long now = System.currentTimeMillis();
        EntryManager.record(app, "key:1", now);
        assertEquals("key:1", EntryManager.getEntry(app).getValue());
        assertTrue(EntryManager.isAvailable(app));
        // A timestamp ENTRY_LIFETIME + 1 ms in the past falls just outside the lifetime, so the
        // same entry stops counting as available.
        EntryManager.record(app, "key:1", now - EntryManager.ENTRY_LIFETIME - 1);
        assertFalse(EntryManager.isAvailable(app));
    }

    @Test
    public void sourceIsKeptPerChannelAndDeniedBlocks() {
        // The channel set here decides which channel setSource writes. "other" therefore still
        // reads NORMAL while "store" reads DENIED.
        RuntimeConfig.channel = "store";
        SourceRegistry registry = SourceRegistry.getInstance();
        registry.setSource(SourceRegistry.Source.DENIED);
        assertTrue(registry.isBlocked());
        assertEquals(SourceRegistry.Source.DENIED, registry.getSource(app, "store"));
        assertEquals(SourceRegistry.Source.NORMAL, registry.getSource(app, "other"));

        // refresh drops the DENIED source, so the registry is no longer blocked and "store" reads
        // NORMAL again.
        SourceRegistry.refresh(app);
        assertFalse(registry.isBlocked());
        assertEquals(SourceRegistry.Source.NORMAL, registry.getSource(app, "store"));
        RuntimeConfig.channel = null;
    }

    @Test
    public void probeHandleStates() {
        ProbeHandle handle = ProbeHandle.getInstance();
        // After code 1, and again after code 2, matches(1, 2) holds and the handle is not ready;
        // reset makes it ready and updated and clears the match.
        handle.reportCode(1);
        assertTrue(handle.matches(1, 2));
        assertFalse(handle.isReady());
        handle.reportCode(2);
        assertTrue(handle.matches(1, 2));
        handle.reset();
        assertTrue(handle.isReady());
        assertTrue(handle.isUpdated());
        assertFalse(handle.matches(1, 2));
    }

    @Test
    public void loadTrackerQuietTime() {
        assertFalse(LoadTracker.check(app, "quiet"));
        // Tracked now with 5, the name is inside its quiet time. Tracked 6 minutes ago with the
        // same 5, it is outside, which fits a window in minutes.
        LoadTracker.track(app, "quiet", System.currentTimeMillis(), 5);
        assertTrue(LoadTracker.check(app, "quiet"));
        LoadTracker.track(app, "quiet", System.currentTimeMillis() - 6 * 60000L, 5);
        assertFalse(LoadTracker.check(app, "quiet"));
    }
}
