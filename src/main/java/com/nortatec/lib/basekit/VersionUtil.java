/*
 * Compares dot-separated version strings one segment at a time, ordering first by segment length
 * and then by string order, so numeric segments without leading zeros compare as numbers.
 * compareVersionWithinMinor looks at the first two segments only, returns zero when version1 is
 * ahead there, and otherwise falls back to compareVersion.
 */
package com.nortatec.lib.basekit;

/**
 * 版本比较工具类。<br />
 *
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";

    /**
     * 该方法用于比较两个版本的大小&lt;br /&gt;
     *
     * @param version1 版本号字符串
     * @param version2 版本号字符串
     * @return 正数（version1 &gt; version2）&lt;br /&gt;
     * 零（version1 = version2）&lt;br /&gt;
     * 负数（version1 &lt; version2）
     */
    public static int compareVersion(String version1, String version2) {
        // Null or empty input returns 0, the same result as equal versions.
        if (version1 == null || version1.length() == 0
                || version2 == null || version2.length() == 0) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }
        String[] ver1 = version1.split("\\.");
        String[] ver2 = version2.split("\\.");

        int difLen = Math.min(ver1.length, ver2.length);
        int cur = 0;
        int dif = 0;
        while (cur < difLen) {
            // A longer segment wins at once: "1.10" against "1.9" returns 2 - 1 = 1, so only the
            // sign of the result has meaning.
            dif = ver1[cur].length() - ver2[cur].length();
            if (dif != 0) {
                return dif;
            }
            // Segments of equal length compare by character, as in "3" against "2" giving 1.
            dif = ver1[cur].compareTo(ver2[cur]);
            if (dif != 0) {
                break;
            }
            cur++;
        }

        if (dif != 0) {
            return dif;
        } else {
            // Extra segments add their sum to the result: "1.2.0" against "1.2" gives 0 and
            // "1.2.3" against "1.2" gives 3; a non-numeric extra segment makes parseInt throw
            // NumberFormatException.
            int porDif = ver1.length - ver2.length;
            // 多出的版本段之和计入差值
            if (porDif > 0) {
                for (int i = difLen; i < ver1.length; i++) {
                    dif += Integer.parseInt(ver1[i]);
                }
            } else if (porDif < 0) {
                for (int i = difLen; i < ver2.length; i++) {
                    dif -= Integer.parseInt(ver2[i]);
                }
            }
            return dif;
        }
    }

    /**
     * 版本号比较：比较的是小版本&lt;br /&gt;
     * 如：1.1.2和1.1.3，就比较主版本和一级小版本
     *
     * @param version1 版本号字符串
     * @param version2 版本号字符串
     * @return 主版本或一级小版本中 version1 较大时返回零，否则同 compareVersion
     */
    public static int compareVersionWithinMinor(String version1, String version2) {
        if (version1 == null || version1.length() == 0
                || version2 == null || version2.length() == 0) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }
        // Strings shorter than two characters also return 0.
        if (version1.length() < 2 || version2.length() < 2) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }
        String[] ver1 = version1.split("\\.");
        String[] ver2 = version2.split("\\.");
        // Example: "1.3.0" against "1.2.9" returns 0 at the second segment; "1.1.2" against
        // "1.1.3" ties on both, so compareVersion returns -1.
        for (int i = 0; i < 2 && i < ver1.length && i < ver2.length; i++) {
            int segDif = ver1[i].length() - ver2[i].length();
            if (segDif == 0) {
                segDif = ver1[i].compareTo(ver2[i]);
            }
            if (segDif > 0) {
                return 0;
            }
            if (segDif < 0) {
                break;
            }
        }

        return compareVersion(version1, version2);
    }
}
