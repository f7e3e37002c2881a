/*
 * Turns Chinese text into toneless pinyin through one lazily created ICU transliterator held by a
 * shared instance.
 */
package com.melranex.imkakajishi.ui.sortlistview;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音，例如"宝马"得到"baoma"；字母和数字原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 整句的拼音，不带空格和声调。Android 10以下没有系统拼音转换，原样返回。
     */
    public String getSelling(String chs) {
        if (chs == null || Build.VERSION.SDK_INT < 29) {
            return chs;
        }
        if (transliterator == null) {
            // Han-Latin writes each character as toned pinyin, and Latin-ASCII then strips the
            // tone marks; the spaces between syllables are dropped below.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
