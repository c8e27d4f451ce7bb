// Stand-in for the lwk ImagePicker library's ImageBean (obfuscated member b() kept as the app calls it): one picked
// image, b() being its file path.
package com.lwk.imagepicker.bean;

public class ImageBean {
    private final String imagePath;

    public ImageBean(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The image's file path. */
    public String b() {
        return imagePath;
    }

    @Override
    public String toString() {
        return "ImageBean{" + imagePath + "}";
    }
}
