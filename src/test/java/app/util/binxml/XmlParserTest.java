/*
 * Runs XmlParser over the binary AndroidManifest.xml taken from the build's linked resource
 * archive and records each callback as a short string. The assertions then check the order of
 * events: the namespace first, the root element next, attributes with and without prefixes, nested
 * elements closed after they open, and end-of-file last.
 */
package app.util.binxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;

public class XmlParserTest {

    /** The app's manifest as aapt2 linked it into target/resources.ap_: a binary XML file. */
    private static File binaryManifest() throws Exception {
        // The parser takes a file path, so the zip entry is first copied out to a temporary file.
        File out = File.createTempFile("manifest", ".xml");
        // The path is relative, so the test must run from the module directory after resources
        // have been linked; if the entry is missing, getInputStream fails.
        try (ZipFile apk = new ZipFile("target/resources.ap_");
             InputStream in = apk.getInputStream(apk.getEntry("AndroidManifest.xml"))) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out;
    }

    @Test
    public void readsElementsNamespacesAndAttributes() throws Exception {
        List<String> events = new ArrayList<>();
        // Each callback appends to events in the order the parser calls it, so list positions give
        // the parse order.
        XmlParser parser = new XmlParser();
        parser.setHandler(new XmlParser.XmlParserHandler() {
            @Override
            public void onStartNamespace(String prefix, String uri) {
                events.add("ns " + prefix + "=" + uri);
            }

            @Override
            public void onStartElement(String prefix, String uri, String name) {
                events.add("<" + name);
            }

            @Override
            public void onAttribute(String prefix, String uri, String name, String value) {
                // Unprefixed attributes such as package are recorded without a colon, prefixed
                // ones as prefix:name.
                events.add((prefix == null ? "" : prefix + ":") + name + "=" + value);
            }

            @Override
            public void onEndElement(String prefix, String uri, String name) {
                events.add(">" + name);
            }

            @Override
            public void onEndOfFile() {
                events.add("eof");
            }
        });
        parser.parse(binaryManifest().getPath());

        // The android namespace declaration is reported before the root element starts.
        assertEquals("ns android=http://schemas.android.com/apk/res/android", events.get(0));
        assertEquals("<manifest", events.get(1));
        assertTrue(events.contains("package=com.sytenia.iconelf"));
        // a prefixed attribute with a string value, and the elements nested and closed in order
        assertTrue(events.contains("android:name=com.sytenia.iconelf.app.AppApplication"));
        // a typed value is given as its data
        assertTrue(events.contains("android:minSdkVersion=21"));
        // The start of application comes before its end in the event list.
        assertTrue(events.indexOf("<application") < events.indexOf(">application"));
        // The root element closes last, just before eof.
        assertEquals(">manifest", events.get(events.size() - 2));
        // the end of the file is reported once every element has been read
        assertEquals("eof", events.get(events.size() - 1));
    }
}
