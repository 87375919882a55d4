/*
 * Exercises Util's static helpers for files, serialization, zip, random numbers, preferences and
 * JSON inside a Robolectric activity. Most checks are round trips: write or put a value, read it
 * back, then check the result for missing or invalid input. The copy test also lists the process's
 * open descriptors to show that no stream is left open. The zip test plants an entry that points
 * above the target folder.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 7 (files) and 8 (preferences and JSON) of the Util helpers. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume. Its context supplies the
        // private storage, preferences and assets used below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void privateExternalAndAssetFiles() {
        Util.saveFileInPrivateStorage(activity, "save.json", "{\"level\":3}");
        assertEquals("{\"level\":3}", Util.readFileFromPrivateStorage(activity, "save.json"));
        // A missing private file gives null rather than an exception.
        assertNull(Util.readFileFromPrivateStorage(activity, "missing.json"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the card is in
        String root = Util.writeFileInExternalStorage("Veldatro", "log.txt", "first");
        // writeFileInExternalStorage returns the storage root, not the file's path. The reads take
        // a path relative to that root.
        assertEquals(Environment.getExternalStorageDirectory().toString(), root);
        assertEquals("first", Util.readFileFromExternalStorage("Veldatro/log.txt"));
        // Saving replaces the content, so the read gives second, not firstsecond.
        Util.saveFileInExternalStorage("Veldatro", "log.txt", "second");
        assertEquals("second", Util.readFileFromExternalStorage("Veldatro/log.txt"));
        Util.deleteFileFromExternalStorage("Veldatro", "log.txt");
        assertNull(Util.readFileFromExternalStorage("Veldatro/log.txt"));

        // getExternalFilesDir creates only the bundles folder, so this passes only if writeFile
        // creates the missing a folder itself. The three-argument read then resolves the name
        // inside that same directory.
        Util.writeFile(new File(activity.getExternalFilesDir("bundles"), "a/b.txt").getPath(), "bundle");
        assertEquals("bundle", Util.readFileFromExternalStorage(activity, "bundles", "a/b.txt"));

        // This needs a veldatro.crt file in the test assets. A missing asset gives null.
        assertTrue(Util.readFileFromAsset(activity, "veldatro.crt").startsWith("-----BEGIN CERTIFICATE-----"));
        assertNull(Util.readFileFromAsset(activity, "missing.txt"));
    }

    /** The paths of the files that this process holds open (Linux). */
    private static String openFiles() throws Exception {
        StringBuilder open = new StringBuilder();
        // Each entry of /proc/self/fd is a symbolic link to whatever that descriptor holds, so
        // this works only on Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor may close between the listing and the reading of its link, so
                    // that IOException is skipped.
                    open.append(Files.readSymbolicLink(fd)).append('\n');
                } catch (IOException e) {
                    // closed meanwhile
                }
            }
        }
        return open.toString();
    }

    @Test
    public void writeCopyAndDelete() throws Exception {
        String dir = activity.getFilesDir() + "/work/";
        assertTrue(Util.writeFile(dir + "lines.txt", "one\ntwo\n"));
        assertEquals("one\ntwo\n", Util.readFile(dir + "lines.txt"));
        assertTrue(Util.writeFile(dir + "src.txt", "the content"));
        assertTrue(Util.copyFile(dir + "src.txt", dir + "copy.txt"));
        assertEquals("the content", Util.readFile(dir + "copy.txt"));
        // Copying the 11-character src.txt over the 17-character long.txt must truncate the
        // target. Without truncation the file would read "the content-bravo", with the old tail
        // left after the new text.
        assertTrue(Util.writeFile(dir + "long.txt", "bravo-bravo-bravo"));
        assertTrue(Util.copyFile(dir + "src.txt", dir + "long.txt"));
        assertEquals("the content", Util.readFile(dir + "long.txt"));
        // A missing source gives false, not an exception.
        assertFalse(Util.copyFile(dir + "missing.txt", dir + "other.txt"));
        String open = openFiles();
        // This runs after every copy, including the failed one. Any stream left open on the work
        // folder shows up here, and the list becomes the failure message.
        assertFalse(open, open.contains(dir));

        assertTrue(Util.deleteFile(dir + "copy.txt"));
        assertFalse(Util.isFileExists(dir + "copy.txt"));
        // Deleting a file that is already gone gives false.
        assertFalse(Util.deleteFile(dir + "copy.txt"));
    }

    @Test
    public void serializeAndDeserialize() {
        ArrayList<String> scores = new ArrayList<>(Arrays.asList("ann:30", "bob:12"));
        Util.serializeObject(activity, scores, "scores.ser");
        // ArrayList and String are Serializable, and equals compares elements, so the list read
        // back must hold the same two scores in the same order.
        assertEquals(scores, Util.deserializeObject(activity, "scores.ser"));
        Util.deleteSerializedObject(activity, "scores.ser");
        // Once the file is deleted, deserializing gives null.
        assertNull(Util.deserializeObject(activity, "scores.ser"));
    }

    @Test
    public void extractZipFileSkipsEntriesOutsideTheTarget() throws Exception {
        File zip = new File(activity.getCacheDir(), "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"levels/", "levels/one.txt", "../escaped.txt", "top.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Directory entries end in a slash and are given no data.
                if (!name.endsWith("/")) out.write(("data of " + name).getBytes());
                out.closeEntry();
            }
        }
        File target = new File(activity.getFilesDir(), "bundle");
        // The result is true even though the ../escaped.txt entry is not written.
        assertTrue(Util.extractZipFile(zip.getPath(), target.getPath(), 4));
        assertEquals("data of levels/one.txt", Util.readFile(target + "/levels/one.txt"));
        assertEquals("data of top.txt", Util.readFile(target + "/top.txt"));
        // The escaped entry would resolve to bundle/../escaped.txt, which is the files directory
        // itself, so its absence there shows that it was skipped.
        assertFalse(new File(activity.getFilesDir(), "escaped.txt").exists());
        // A zip file that does not exist gives false.
        assertFalse(Util.extractZipFile(zip.getPath() + ".missing", target.getPath(), 4));
    }

    @Test
    public void randomIntVaries() {
        HashSet<Integer> values = new HashSet<>();
        for (int i = 0; i < 10; i++) values.add(Util.getRandomInt());
        // Ten equal draws would mean the value never varies, while repeated values are allowed.
        assertTrue(values.size() > 1);
    }

    @Test
    public void preferencesAndJson() throws Exception {
        Util.putStringInSharedPref(activity, "token", "abc");
        Util.putIntInSharedPref(activity, "launches", 7);
        assertEquals("abc", Util.getStringFromPref(activity, "token"));
        assertEquals(7, Util.getIntFromSharedPref(activity, "launches"));
        // A missing key in the default preferences gives null for a string and 0 for an int.
        assertNull(Util.getStringFromPref(activity, "none"));
        assertEquals(0, Util.getIntFromSharedPref(activity, "none"));

        // These helpers take a preferences file name, here game. They return the given default for
        // a missing key, and also for a file that lacks the key, as with other below.
        Util.putStringInPrefrences(activity, "game", "name", "Drones");
        Util.putIntInPrefrences(activity, "game", "level", 4);
        Util.putFloatInPrefrences(activity, "game", "volume", 0.5f);
        assertEquals("Drones", Util.getStringFromPrefrences(activity, "game", "name", "x"));
        assertEquals(4, Util.getIntFromPrefrences(activity, "game", "level", -1));
        assertEquals(0.5f, Util.getFloatFromPrefrences(activity, "game", "volume", 1f), 0f);
        assertEquals("x", Util.getStringFromPrefrences(activity, "game", "none", "x"));
        assertEquals(-1, Util.getIntFromPrefrences(activity, "other", "level", -1));

        // getJsonObject parses the text and gives null for invalid or null input, as checked at
        // the end.
        JSONObject json = Util.getJsonObject("{\"name\":\"Drones\",\"level\":4,\"speed\":1.5,\"on\":true}");
        Util.putValueInJsonObject(json, "mode", "hard");
        Util.putValueInJsonObject(json, "music", false);
        assertEquals("hard", Util.getStringFromJson(json, "mode"));
        assertEquals("Drones", Util.getStringValueFromJson(json, "name"));
        // For a missing key, getStringFromJson returns the default it is given, while
        // getStringValueFromJson gives null.
        assertEquals("dflt", Util.getStringFromJson(json, "none", "dflt"));
        assertNull(Util.getStringValueFromJson(json, "none"));
        assertTrue(Util.getBooleanFromJson(json, "on"));
        assertFalse(Util.getBooleanFromJson(json, "music"));
        assertEquals(4, Util.getIntValueFromJson(json, "level"));
        // A value that is not a number gives -1 from getIntValueFromJson, and a missing key gives
        // -1 from getDoubleValueFromJson. So an error cannot be told apart from a stored -1.
        assertEquals(-1, Util.getIntValueFromJson(json, "name"));
        assertEquals(1.5, Util.getDoubleValueFromJson(json, "speed"), 0);
        // 1.5 is exact in float, so the float read needs no tolerance.
        assertEquals(1.5f, Util.getFloatValueFromJson(json, "speed"), 0);
        assertEquals(-1, Util.getDoubleValueFromJson(json, "none"), 0);
        assertNull(Util.getJsonObject("not json"));
        assertNull(Util.getJsonObject(null));
    }
}
