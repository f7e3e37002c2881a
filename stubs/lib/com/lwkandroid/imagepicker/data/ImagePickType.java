// Stand-in for the lwkandroid image picker's pick type.
package com.lwkandroid.imagepicker.data;

public enum ImagePickType {
    SINGLE
}
