package com.norteren.dadedynasty.mvvm.repository.bean;

import java.util.List;

/**
 * Answer of the version check (/v1/version/check).
 * <ul>
 *     <li>type: one of IVersionBiz.CURRENT_IS_LASTED, FULL_UPDATE, FORCED_HOT_FIX,
 *     FORCED_HOT_FIX_SILENT;</li>
 *     <li>version: the version offered;</li>
 *     <li>url / md5: the APK of a full update;</li>
 *     <li>content: the release notes;</li>
 *     <li>params: the resource packs of a hot update.</li>
 * </ul>
 */
public class VersionResponse {

    private int type;
    private String version;
    private String url;
    private String md5;
    private String content;
    private List<VersionParamsResponse> params;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<VersionParamsResponse> getParams() {
        return params;
    }

    public void setParams(List<VersionParamsResponse> params) {
        this.params = params;
    }
}
