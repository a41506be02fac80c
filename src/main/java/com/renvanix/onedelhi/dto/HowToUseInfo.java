/*
 * Wraps one int image identifier, which reads 0 until set.
 */
package com.renvanix.onedelhi.dto;

public class HowToUseInfo {
    int imageId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
