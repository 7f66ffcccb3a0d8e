/*
 * Turns a brand name into its pinyin initials with pinyin4j, so names can be matched by their
 * initials.
 */
package com.dorromex.carpartsrecycling.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * Pinyin helpers for matching brand names.
 */
object PinYinStringHelper {

    /**
     * First letter of each Chinese character's pinyin, upper case ("宝马X5" gives "BMX5"); other
     * characters are kept as they are; null gives "".
     */
    fun getFirstPingYin(text: String?): String {
        if (text == null) return ""
        // Upper case and no tone marks, so each reading starts with a plain capital letter.
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.UPPERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
        }
        val sb = StringBuilder()
        for (c in text) {
            // Gives every reading of a polyphonic character, of which the first is used. It gives
            // null for characters that are not Chinese, which are then copied unchanged.
            val pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (pinyin != null && pinyin.isNotEmpty() && pinyin[0].isNotEmpty()) {
                sb.append(pinyin[0][0])
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }
}
