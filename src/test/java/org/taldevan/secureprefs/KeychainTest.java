/*
 * Boots a Cordova web view in Robolectric from the app's config.xml, then drives the Keychain
 * plugin through the same native bridge JavaScript uses. Setup takes the bridge object and obtains
 * its secret through the gap_init prompt handshake, and exec needs that secret on every call. Each
 * test checks the encoded reply strings: success or failure with status, callback id, then the
 * typed payload.
 */
package org.taldevan.secureprefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Xml;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/* The start: CordovaActivity's part, then each call through the JS bridge as cordova.exec sends it. */
@RunWith(RobolectricTestRunner.class)
public class KeychainTest {

    private AppCompatActivity activity;
    private ExposedJsApi bridge;
    /**
     * Issued by the bridge during setup; calls made with any other value are not served.
     */
    private int secret;

    @Before
    public void startCordova() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("src/main/res/xml/config.xml"));
        config.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences()));
        webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
        WebView view = (WebView) webView.getView();
        // "_cordovaNative" is the JavaScript interface name the web view engine registers for the
        // bridge.
        bridge = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        JsPromptResult result = new JsPromptResult(r -> { });
        // A "gap_init:0" prompt makes the chrome client answer with the bridge secret in the
        // result.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "https://localhost/", "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
    }

    /** What JavaScript reads back, less its length. */
    private String exec(String action, String... args) throws Exception {
        // Replies start with their length and a space, so "10 S01 cb1 s1" becomes "S01 cb1 s1".
        return bridge.exec(secret, "Keychain", action, "cb1", new JSONArray(args).toString()).split(" ", 2)[1];
    }

    @Test
    public void setForKeyStoresPairsThatGetForKeyReads() throws Exception {
        // "S01" is success with status 1; an "s" prefix marks a string payload, here "1".
        assertEquals("S01 cb1 s1", exec("setForKey", "user", "ada", "token", "t-42"));
        assertEquals("S01 cb1 sada", exec("getForKey", "user"));
        assertEquals("S01 cb1 st-42", exec("getForKey", "token"));
    }

    @Test
    public void getForKeyAnswersNullForMissingKeyAndLeavesItOutOfSeveral() throws Exception {
        exec("setForKey", "user", "ada");
        assertEquals("S01 cb1 N", exec("getForKey", "missing"));
        // With several names the reply is a JSON object holding only the names that were found.
        assertEquals("S01 cb1 {\"user\":\"ada\"}", exec("getForKey", "user", "missing"));
    }

    @Test
    public void removeForKeyRemoves() throws Exception {
        exec("setForKey", "user", "ada", "token", "t-42");
        assertEquals("S01 cb1 s1", exec("removeForKey", "user"));
        assertEquals("S01 cb1 N", exec("getForKey", "user"));
        assertEquals("S01 cb1 st-42", exec("getForKey", "token"));
    }

    @Test
    public void oddSetForKeyAndUnknownActionFail() throws Exception {
        // An odd number of arguments fails with "F09", and the next check shows no pair was
        // stored.
        assertEquals("F09 cb1 sInvalid number of arguments for action : SET", exec("setForKey", "user", "ada", "token"));
        assertEquals("S01 cb1 N", exec("getForKey", "user"));
        assertEquals("F09 cb1 sInvalid action", exec("dropAll"));
    }

    @Test
    public void preferencesFilesHoldNeitherKeyNorValue() throws Exception {
        exec("setForKey", "user-name", "secret-value");
        File[] files = new File(activity.getApplicationContext().getDataDir(), "shared_prefs").listFiles();
        // Guards the loop below, which would pass trivially with no files.
        assertNotEquals(0, files.length);
        for(File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()));
            assertFalse(text.contains("user-name") || text.contains("secret-value"));
        }
        // The value is still readable after the file check, so hashing and encryption did not lose
        // it.
        assertEquals("S01 cb1 ssecret-value", exec("getForKey", "user-name"));
    }
}
