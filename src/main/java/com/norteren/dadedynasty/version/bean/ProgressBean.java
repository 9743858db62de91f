package com.norteren.dadedynasty.version.bean;

/**
 * State of a long task (download, unzip): a status code, the amounts done and in total, and a
 * message for failures. Status codes: 0 prepare, 1 loading, 2 success, -1 failed.
 */
public class ProgressBean {

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_PREPARE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;

    private int status = STATUS_PREPARE;
    private long total;
    private long current;
    private String msg;

    public ProgressBean() {
    }

    public ProgressBean(int status) {
        this.status = status;
    }

    /**
     * A bean built from amounts is a loading bean.
     */
    public ProgressBean(long total, long current) {
        this.status = STATUS_LOADING;
        this.total = total;
        this.current = current;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPrepare() {
        return status == STATUS_PREPARE;
    }

    public boolean isLoading() {
        return status == STATUS_LOADING;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{status=" + status + ", total=" + total + ", current=" + current + ", msg='" + msg + "'}";
    }
}
