package com.nortatec.app.svideo.utils.storage;

/**
 * Kinds of files the small-video screens keep, each in its own folder.
 */
public enum StorageType {
    TYPE_SMALL_VIDEO("video"),
    TYPE_IMAGE("image");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
