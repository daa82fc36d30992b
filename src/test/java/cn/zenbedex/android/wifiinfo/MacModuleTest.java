/*
 * Robolectric tests for MAC reading. MacReader.readFileContent is tried on empty, filled and
 * missing files in a temporary folder. The address lookups are called with a loopback address or
 * with no input, and each gives the empty string.
 */
package cn.zenbedex.android.wifiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenbedex.android.wifiinfo.mac.MacReader;
import cn.zenbedex.android.wifiinfo.wifi.WifiMacProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MacModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readFileContentOfEmptyFullAndMissingFiles() throws Exception {
        File empty = folder.newFile("empty");
        File full = folder.newFile("address");
        Files.write(full.toPath(), "02:00:00:00:00:00\n".getBytes());

        // An empty file reads as an empty string, not null.
        assertEquals("", MacReader.readFileContent(empty.getPath()));
        // the charset name is hidden (""), so a file with content can't be decoded
        assertNull(MacReader.readFileContent(full.getPath()));
        // A file that does not exist gives null, the same as the decoding failure above.
        assertNull(MacReader.readFileContent(new File(folder.getRoot(), "missing").getPath()));
    }

    @Test
    public void macAddressesWithoutHardwareAddress() {
        // In this test the loopback address yields no hardware address, so the lookups give the
        // empty string instead of null.
        assertEquals("", MacReader.getMacByAddress("127.0.0.1"));
        assertEquals("", MacReader.getInterfaceMac());
        assertEquals("", WifiMacProvider.getMacAddress(null, "127.0.0.1", true));
        // With a null first argument, a null address and the flag false, the provider still
        // returns the empty string.
        assertEquals("", WifiMacProvider.getMacAddress(null, null, false));
    }
}
