/*
 * Extends ProgressBean with a saved-file path, and its Factory builds one bean per download stage:
 * prepare, loading with total and current, success carrying the path, and failure carrying a
 * message.
 */
package com.norteren.dadedynasty.version.bean;

public class DownloadProcessBean extends ProgressBean {
    /**
     * Package-private; among the factories only createFinishBean fills it, so beans from the
     * others keep it null.
     */
    String fileSavePath;

    public DownloadProcessBean() {
    }

    public DownloadProcessBean(int status) {
        super(status);
    }

    public DownloadProcessBean(long total, long current) {
        super(total, current);
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public static class Factory {
        public static DownloadProcessBean createPrepareBean() {
            return new DownloadProcessBean(STATUS_PREPARE);
        }

        public static DownloadProcessBean createLoadingBean(long total, long current) {
            // Uses the status constructor and then the setters rather than the two-value
            // constructor, so the bean always carries the loading status.
            DownloadProcessBean downloadProcessBean = new DownloadProcessBean(STATUS_LOADING);
            downloadProcessBean.setTotal(total);
            downloadProcessBean.setCurrent(current);
            return downloadProcessBean;
        }

        public static DownloadProcessBean createFinishBean(String fileSavePath) {
            DownloadProcessBean downloadProcessBean = new DownloadProcessBean(STATUS_SUCCESS);
            downloadProcessBean.setFileSavePath(fileSavePath);
            return downloadProcessBean;
        }

        public static DownloadProcessBean createErrorBean(String msg) {
            DownloadProcessBean downloadProcessBean = new DownloadProcessBean(STATUS_FAILED);
            downloadProcessBean.setMsg(msg);
            return downloadProcessBean;
        }
    }
}
