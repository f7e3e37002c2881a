// Stand-in for the DialogV3 library's input settings, applied by InputDialog to its EditText.
package com.kongzue.dialog.util;

public class InputInfo {

    private int MAX_LENGTH = -1;
    private int inputType = -1;
    private boolean multipleLines;

    public InputInfo setMAX_LENGTH(int MAX_LENGTH) {
        this.MAX_LENGTH = MAX_LENGTH;
        return this;
    }

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public InputInfo setMultipleLines(boolean multipleLines) {
        this.multipleLines = multipleLines;
        return this;
    }

    public int getMAX_LENGTH() {
        return MAX_LENGTH;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean isMultipleLines() {
        return multipleLines;
    }
}
