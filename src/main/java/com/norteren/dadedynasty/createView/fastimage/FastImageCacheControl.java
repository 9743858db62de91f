/*
 * Three plain constants with no fields or behavior.
 */
package com.norteren.dadedynasty.createView.fastimage;

public enum FastImageCacheControl {
    IMMUTABLE,
    WEB,
    CACHE_ONLY
}
