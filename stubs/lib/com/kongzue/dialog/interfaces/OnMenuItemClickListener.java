// Stand-in for the DialogV3 library's menu listener: gets the chosen entry's text and index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
