/*
 * Turns Chinese text into lowercase pinyin without tones, using pinyin4j. One instance is created
 * eagerly, and it holds one output format that its private constructor sets once and every call
 * shares.
 */
package com.fenmerex.navi.viewer.widget.vehicleinfowidget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Helpers of the vehicle information pages.
 */
public class VehicleInfoHelper {
    private static final VehicleInfoHelper INSTANCE = new VehicleInfoHelper();
    /**
     * Only the constructor changes this format, so every toPinyin call converts with the same
     * settings.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private VehicleInfoHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the ü vowel as v, so lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static VehicleInfoHelper getInstance() {
        return INSTANCE;
    }

    /** The text in pinyin without tones ("东风" gives "dongfeng"); other characters stay. */
    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // A null text throws a NullPointerException here.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, such as a digit or a
                // Latin letter. Those characters take the else branch.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings keeps only the first one, and the rest are
                // dropped.
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
