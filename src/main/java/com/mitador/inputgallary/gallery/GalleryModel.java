package com.mitador.inputgallary.gallery;

/**
 * One video of the gallery. Moving to the next video skips an entry whose flag is true.
 */
public class GalleryModel {

    public String url;
    private boolean flag;

    public GalleryModel(String url, boolean flag) {
        this.url = url;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
