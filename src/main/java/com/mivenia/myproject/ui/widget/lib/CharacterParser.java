package com.mivenia.myproject.ui.widget.lib;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Turns Chinese text into its pinyin through pinyin4j: lower case, no tones, "v" for "ü" and no
 * spaces between syllables. Characters that have no pinyin are kept as they are (lower-cased).
 * A character with several readings gives its first one.
 */
public class CharacterParser {
    private static CharacterParser sInstance = null;

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so callers on different threads cannot build two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * Returns the pinyin of the given text, e.g. "北京" gives "beijing". A null text gives "".
     */
    public String getSelling(String chs) {
        StringBuilder builder = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            // Works per UTF-16 unit, so a character outside the basic plane gets no reading and
            // passes through as its two units.
            char c = chs.charAt(i);
            String[] readings = null;
            try {
                // A character with no pinyin gives null; a format error falls back the same way,
                // keeping the character itself.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                builder.append(readings[0]);
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        // Locale.ROOT keeps the final lower-casing independent of the device locale; under Turkish
        // rules, for example, "I" would not become "i".
        return builder.toString().toLowerCase(Locale.ROOT);
    }
}
