package com.nortatec.app.svideo.viewmodel.event;

/**
 * Progress of a video download: state 0 preparing, 1 loading (current is the percentage), 2 done,
 * -1 failed (msg says why).
 */
public class DownloadEvent {

    public static final int STATE_PREPARE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = -1;

    private int state = STATE_PREPARE;
    private long current;
    private String msg;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getCurrent() {
        return current;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The failure text; a failure without one reads as a general save failure.
     */
    public String getMsg() {
        return msg == null ? "视频保存失败" : msg;
    }

    public boolean isPrepare() {
        return state == STATE_PREPARE;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }
}
