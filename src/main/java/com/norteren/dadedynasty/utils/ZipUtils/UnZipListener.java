/*
 * Callbacks for whole-number progress percentages, completion and failure of an unzip.
 */
package com.norteren.dadedynasty.utils.ZipUtils;

public interface UnZipListener {

    void UnZipProgress(int max);

    void UnZipSuccess();

    void UnZipFailure();
}
