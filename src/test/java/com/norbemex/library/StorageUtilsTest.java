/*
 * Checks StorageUtils on a temporary file. writeObject stores a bean so that neither field names
 * nor values appear in the raw bytes. readObject restores every field, including a list. A file
 * holding plain JSON reads back as null instead of being parsed.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norbemex.library.utils.StorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The home cache: written sealed with DES, read back whole; a file that is not sealed reads as nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class StorageUtilsTest {

    public static class Home {
        String city;
        int cityId;
        List<String> cars;
    }

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cacheIsSealedAndReadBack() throws Exception {
        Home home = new Home();
        home.city = "北京";
        home.cityId = 131;
        home.cars = Arrays.asList("京A12345", "京B54321");
        File file = new File(folder.getRoot(), "home.dat");

        StorageUtils.writeObject(file, home);

        // The raw bytes hold neither a field name nor a plate text, which shows the content is not
        // stored as plain JSON.
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertFalse(stored.contains("city"));
        assertFalse(stored.contains("京A12345"));

        Home read = StorageUtils.readObject(file, Home.class);
        assertNotNull(read);
        assertEquals("北京", read.city);
        assertEquals(131, read.cityId);
        // Lists compare element by element, so the read list must hold the same plates in the same
        // order.
        assertEquals(home.cars, read.cars);
    }

    @Test
    public void plainJsonFileIsNotTaken() throws Exception {
        File file = new File(folder.getRoot(), "plain.dat");
        FileOutputStream os = new FileOutputStream(file);
        os.write("{\"city\":\"北京\",\"cityId\":131}".getBytes("UTF-8"));
        os.close();

        // Content that was not sealed yields null without an exception escaping readObject.
        assertNull(StorageUtils.readObject(file, Home.class));
    }
}
