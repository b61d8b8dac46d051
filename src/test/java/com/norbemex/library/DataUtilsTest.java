/*
 * Checks three utilities: JsonUtils.fromArrayJson turning a JSON array into a list of beans,
 * SerializationUtils.clone producing a copy that shares no objects with its source, and the
 * RegexUtils number checks.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.norbemex.library.utils.JsonUtils;
import com.norbemex.library.utils.RegexUtils;
import com.norbemex.library.utils.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** JSON lists, deep copies and number checks that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class DataUtilsTest {

    /**
     * Serializable so that SerializationUtils.clone can copy it; the field names match the JSON
     * keys.
     */
    public static class Gift implements Serializable {
        String title;
        float price;
    }

    @Test
    public void arrayJsonGivesBeansOfTheClass() {
        // The second element has no price key; only its title is checked.
        List<Gift> gifts = JsonUtils.fromArrayJson("[{\"title\":\"洗车券\",\"price\":30.5},{\"title\":\"保养券\"}]", Gift.class);
        assertEquals(2, gifts.size());
        Gift first = gifts.get(0);
        assertEquals("洗车券", first.title);
        assertEquals(30.5f, first.price, 0.001f);
        assertEquals("保养券", gifts.get(1).title);
    }

    @Test
    public void cloneIsDeep() throws Exception {
        Gift gift = new Gift();
        gift.title = "洗车券";
        List<Gift> list = new ArrayList<Gift>();
        list.add(gift);

        // Changing and clearing the copy must leave the original list and its Gift untouched,
        // which holds only if both the list and its elements were copied.
        List<Gift> copy = SerializationUtils.clone(list);
        copy.get(0).title = "changed";
        copy.clear();

        assertEquals(1, list.size());
        assertEquals("洗车券", list.get(0).title);
        // A fresh clone yields a different Gift object from the original, not the same one.
        assertNotSame(gift, SerializationUtils.clone(list).get(0));
    }

    @Test
    public void numberChecksGuardTheParsing() {
        // isNumber accepts only digit strings; null, empty text, letters, a decimal point or a
        // minus sign all give false.
        assertTrue(RegexUtils.isNumber("120"));
        assertFalse(RegexUtils.isNumber(null));
        assertFalse(RegexUtils.isNumber(""));
        assertFalse(RegexUtils.isNumber("12a"));
        assertFalse(RegexUtils.isNumber("1.5"));
        assertFalse(RegexUtils.isNumber("-1"));
        // isIntOrFloat takes an integer, or a decimal with digits after the point; a trailing
        // point is rejected.
        assertTrue(RegexUtils.isIntOrFloat("12.5"));
        assertTrue(RegexUtils.isIntOrFloat("12"));
        assertFalse(RegexUtils.isIntOrFloat("12."));
        assertFalse(RegexUtils.isIntOrFloat("abc"));
    }
}
