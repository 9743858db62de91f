package com.norteren.dadedynasty.createView.fastimage;

public interface FastImageProgressListener {
    /**
     * Reports bytes read so far against the total for one image URL.
     */
    void onProgress(String imageUrl, long bytesRead, long totalBytes);

    /**
     * The expected granularity of this progress listener.
     */
    float getGranularityPercentage();
}
