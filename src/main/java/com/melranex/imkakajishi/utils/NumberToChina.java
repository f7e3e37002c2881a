/*
 * Swaps each ASCII digit for its Chinese numeral and keeps every other character, so a number can
 * be read out digit by digit.
 */
package com.melranex.imkakajishi.utils;

/**
 * 把号码里的数字逐位换成中文数字，供语音播报，例如"1234"读作"一二三四"
 */
public class NumberToChina {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static String foematInteger(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // c - '0' maps '0'..'9' to indexes 0..9, e.g. '7' gives 七. A '+' or a space is
                // copied unchanged.
                sb.append(DIGITS[c - '0']);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
