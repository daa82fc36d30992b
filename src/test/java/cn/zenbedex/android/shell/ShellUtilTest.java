/*
 * Robolectric tests for the shell utilities. JsonCompactor.trimJson is run on one JSON object with
 * limits around an estimate worked out from its length. ConfigReader is checked against values
 * written through ConfigStore on the Robolectric application.
 */
package cn.zenbedex.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.zenbedex.android.base.util.ConfigStore;
import cn.zenbedex.android.shell.util.ConfigReader;
import cn.zenbedex.android.shell.util.JsonCompactor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilTest {

    @Test
    public void trimJsonBelowAtAndAboveItsLimit() throws Exception {
        // the trimmed keys are hidden (""), so the list sits under ""
        String data = "{\"\":\"[{\\\"\\\":1,\\\"a\\\":2}]\",\"b\":3}";
        // The estimate is the JSON text length times four, divided by three with integer division.
        // At estimate + 1 the text comes back unchanged, and from estimate downward it is trimmed.
        int estimate = (new JSONObject(data).toString().length() << 2) / 3;

        // Above the estimate the object is returned as is, so the nested list is still a quoted
        // string.
        assertEquals(new JSONObject(data).toString(), JsonCompactor.trimJson(new JSONObject(data), estimate + 1));
        // At the estimate, the string value becomes a real array and the inner key matching the
        // outer one is dropped, leaving only a with 2.
        assertEquals("{\"\":[{\"a\":2}],\"b\":3}", JsonCompactor.trimJson(new JSONObject(data), estimate));
        // trimming the list brings it under the limit: the list stays
        assertEquals("{\"\":[{\"a\":2}],\"b\":3}", JsonCompactor.trimJson(new JSONObject(data), estimate - 1));
        // A limit of 10 is too small even after trimming, so the whole list goes and only b
        // remains.
        assertEquals("{\"b\":3}", JsonCompactor.trimJson(new JSONObject(data), 10));
    }

    @Test
    public void configReaderReadsWhatTheStoreHolds() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has been saved yet, so the key reads as null.
        assertNull(ConfigReader.readConfig(app, "token"));
        ConfigStore.save(app, "token", "t-1");
        assertEquals("t-1", ConfigReader.readConfig(app, "token"));

        // A null context gives null from both the default and the alt reader.
        assertNull(ConfigReader.readDefaultConfig(null));
        assertNull(ConfigReader.readAltConfig(null));
        assertNull(ConfigReader.readDefaultConfig(app));
        // the section and key names are hidden (""): both read the value under ""
        ConfigStore.save(app, "", "stored");
        assertEquals("stored", ConfigReader.readDefaultConfig(app));
        assertEquals("stored", ConfigReader.readAltConfig(app));
    }
}
