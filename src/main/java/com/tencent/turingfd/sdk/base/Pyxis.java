/*
 * Pairs a string value with an int code. withCode builds one with an empty value, which callers
 * here use for failure codes such as -1 and -2.
 */
package com.tencent.turingfd.sdk.base;

public class Pyxis {

    public String value;
    public int code;

    public Pyxis(String value, int code) {
        this.value = value;
        this.code = code;
    }

    public static Pyxis withCode(int code) {
        return new Pyxis("", code);
    }
}
