// Stand-in for the DialogV3 library's settings: the style names its callers pass.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }
}
