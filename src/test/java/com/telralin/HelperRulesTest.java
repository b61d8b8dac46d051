/*
 * Checks the rules of the com.telralin string, number and sorting helpers: phone checks, int
 * parsing with a default and emptiness tests. It also covers timestamp formatting, HTML stripping,
 * word counts, exact decimal subtraction, pinyin spelling and the order PinyinComparator gives car
 * brands.
 */
package com.telralin;

import com.telralin.Bean.KeyValue;
import com.telralin.util.Arith;
import com.telralin.util.CharacterParser;
import com.telralin.util.PinyinComparator;
import com.telralin.util.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the com.telralin helpers that the user jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    /**
     * Builds a KeyValue from a JSON object holding only value, then sets its group letter, which
     * the sorting tests pass as null, empty or a letter.
     */
    static KeyValue car(String name, String letter) throws Exception {
        KeyValue kv = new KeyValue(new JSONObject().put("value", name));
        kv.setLetter(letter);
        return kv;
    }

    static String sorted(KeyValue... cars) {
        List<KeyValue> list = new ArrayList<>(Arrays.asList(cars));
        Collections.sort(list, new PinyinComparator());
        StringBuilder out = new StringBuilder();
        for (KeyValue kv : list) out.append(kv.getValue()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void phoneChecksAcceptMainlandMobilesAndAreaCodeLandlinesOnly() {
        assertTrue(StringUtils.checkCellphone("13800138000"));
        assertTrue(StringUtils.checkCellphone(" 19912345678 "));
        // checkCellphone trims spaces and wants exactly eleven digits starting with 1; a 12 prefix
        // is rejected while 13, 15 and 19 pass, and landline digits fail.
        for (String bad : new String[] {null, "", "12800138000", "1380013800", "138001380001", "1380013800a", "059187654321"}) {
            assertFalse(bad, StringUtils.checkCellphone(bad));
        }
        // isPhoneNumberValid also takes landlines with a leading 0 area code, dash optional;
        // 0591-123456 shows six local digits are too few, and nine are too many.
        for (String ok : new String[] {"15912345678", "0591-87654321", "059187654321", "010-1234567"}) {
            assertTrue(ok, StringUtils.isPhoneNumberValid(ok));
        }
        for (String bad : new String[] {null, "591-87654321", "0591-123456", "0591-123456789", "12345678", "1591234567"}) {
            assertFalse(bad, StringUtils.isPhoneNumberValid(bad));
        }
    }

    @Test
    public void toIntFallsBackToDefaultAndIsEmptyTreatsBlankAndNullTextAsEmpty() {
        assertEquals(42, StringUtils.toInt(" 42 ", 0));
        assertEquals(-3, StringUtils.toInt("-3", 0));
        // Anything that is not a plain int returns the default, including 99999999999, which
        // exceeds int range.
        for (String bad : new String[] {null, "", "abc", "3.5", "99999999999"}) {
            assertEquals(bad, 7, StringUtils.toInt(bad, 7));
        }
        // isEmpty trims and treats the text null, in any case, as empty; the int overload treats 0
        // as empty.
        for (String empty : new String[] {null, "", "  ", "null", " NULL "}) {
            assertTrue(empty, StringUtils.isEmpty(empty));
        }
        assertFalse(StringUtils.isEmpty(" 0 "));
        assertTrue(StringUtils.isEmpty(0));
        assertFalse(StringUtils.isEmpty(5));
    }

    @Test
    public void timeStampDateFormatsUnixSecondsWithDefaultOrGivenPattern() {
        TimeZone before = TimeZone.getDefault();
        // Pinning GMT+8 makes the expected texts hold on any machine; the finally block restores
        // the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // An empty pattern falls back to year-month-day hours:minutes. Text that is not a
            // number comes back unchanged, and null gives empty text.
            assertEquals("2017-07-14 10:40", StringUtils.TimeStampDate("1500000000", ""));
            assertEquals("2017年07月14日", StringUtils.TimeStampDate(" 1500000000 ", "yyyy年MM月dd日"));
            assertEquals("昨天", StringUtils.TimeStampDate("昨天", "yyyy.MM.dd"));
            assertEquals("", StringUtils.TimeStampDate(null, "yyyy.MM.dd"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void filterHtmlDropsTagsAndDecodesEntitiesOnceAndWordCountSkipsWhiteSpace() {
        // Tags are removed and entities decoded in a single pass, so &amp;lt; becomes &lt; and not
        // <; trailing space is trimmed.
        assertEquals("A&B <x>\"q\"", StringUtils.filterHtml("<p class=\"t\">A&amp;B&nbsp;&lt;x&gt;<br/>&quot;q&quot;</p> "));
        assertEquals("&lt;", StringUtils.filterHtml("&amp;lt;"));
        // Each non-whitespace character counts once, and the surrogate-pair emoji counts as one:
        // a, b, two Chinese characters and the emoji make 5.
        assertEquals(5, StringUtils.getWordCount(" a b\n中文\uD83D\uDE00 "));
        assertEquals(0, StringUtils.getWordCount(null));
    }

    @Test
    public void subtractionIsExactInDecimal() {
        // A zero delta demands the exact double literal, which plain double subtraction of 0.1
        // from 0.3 does not give.
        assertEquals(0.2, Arith.sub(0.3, 0.1), 0);
        assertEquals(0.88, Arith.sub(1.1, 0.22), 0);
        assertEquals(49.5, Arith.sub(100, 50.5), 0);
        assertEquals(-0.01, Arith.sub(19.99, 20), 0);
    }

    @Test
    public void characterParserSpellsNamesInLowerCasePinyinWithoutSpaces() {
        CharacterParser parser = CharacterParser.getInstance();
        // Letters are lower-cased and spaces dropped, so BMW X5 becomes bmwx5; null gives empty
        // text.
        assertEquals("aodi", parser.getSelling("奥迪"));
        assertEquals("dazhong", parser.getSelling("大众"));
        assertEquals("bmwx5", parser.getSelling("BMW X5"));
        assertEquals("", parser.getSelling(null));
    }

    @Test
    public void namesWithoutLetterSortByPinyinInitialThenPinyinWithNonLettersLast() throws Exception {
        // Without a letter, names sort by pinyin initial and then full pinyin, with Latin names
        // grouped by their first letter and digits last. So aodi precedes asidunmading, then bao,
        // BMW, dazhong, Jeep and finally 123.
        assertEquals("奥迪 阿斯顿马丁 宝马 BMW 大众 Jeep 123",
                sorted(car("Jeep", null), car("大众", null), car("BMW", ""), car("阿斯顿马丁", null),
                        car("宝马", null), car("奥迪", null), car("123", null)));
    }

    @Test
    public void serverLetterDecidesTheGroupWhatEverThePinyinSays() throws Exception {
        // A set letter overrides pinyin and is compared without case. 长安 (C) and 长城 (c) share a
        // group ordered by pinyin, 别克 goes under Z, and # sorts after all letters.
        assertEquals("奥迪 长安 长城 别克 其他",
                sorted(car("其他", "#"), car("长城", "c"), car("别克", "Z"), car("长安", "C"), car("奥迪", "A")));
    }
}
