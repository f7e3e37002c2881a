/*
 * Read-only pair of file and thumb strings, null until filled from outside.
 */
package com.melranex.imkakajishi.model;

public class UploadFile {
    private String file;
    private String thumb;

    public String getFile() {
        return file;
    }

    public String getThumb() {
        return thumb;
    }
}
