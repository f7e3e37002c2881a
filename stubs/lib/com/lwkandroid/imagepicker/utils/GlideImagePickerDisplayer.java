// Stand-in for the lwkandroid image picker's Glide thumbnail displayer. The picker hands on to
// Android's own picker, which draws its own thumbnails, so there is nothing for it to draw.
package com.lwkandroid.imagepicker.utils;

public class GlideImagePickerDisplayer {
}
