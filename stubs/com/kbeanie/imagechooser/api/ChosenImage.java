/* Stand-in for image-chooser (com.kbeanie.imagechooser, not served): one chosen picture, as its files. */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;
    private final String fileThumbnail;

    ChosenImage(String filePathOriginal, String fileThumbnail) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    /** The scaled copy (longest side under twice 480 px), as a JPEG file. */
    public String getFileThumbnail() {
        return fileThumbnail;
    }

    @Override
    public String toString() {
        return filePathOriginal + " (thumbnail " + fileThumbnail + ")";
    }
}
