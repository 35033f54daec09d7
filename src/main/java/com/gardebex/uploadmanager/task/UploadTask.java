/*
 * Holds one upload's record: row id, state code, exception count, target URL, file name and path,
 * remark, and last update time. The full constructor rebuilds a task from stored values. The
 * shorter constructors create a fresh task in S_INIT with id 0, a zero exception count and the
 * current time, and one of them falls back to DEFAULT_URL. The fields are plain and unchecked, so
 * callers own every state transition and counter change.
 */
package com.gardebex.uploadmanager.task;

public class UploadTask {
    /**
     * State codes for the state field; the field's default of 0 matches none of them.
     */
    public static final int S_FAILED = 1;
    public static final int S_EXCEPTION = 2;
    public static final int S_UPLOADING = 3;
    public static final int S_INIT = 4;
    /**
     * This class never reads this limit, so comparing exceptionCounter against it is left to
     * callers.
     */
    public static final int EXCEPTION_RETRY_COUNTER = 3;
    private static final String DEFAULT_URL = "http://upload.example/Behavior/Receiver/receiveFileData";
    private int id = 0;
    private int state = 0;
    private String url;
    private String fileName;
    private String filePath;
    private String remark = "";
    private int exceptionCounter = 0;
    private long updateTime = 0;

    /**
     * Takes every field as given, including id and updateTime, with no check that state is one of
     * the S_ codes.
     */
    public UploadTask(int id, int state, int exceptionCounter, String url, String fileName, String filePath, String remark, long updateTime) {
        super();
        this.id = id;
        this.state = state;
        this.exceptionCounter = exceptionCounter;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.remark = remark;
        this.updateTime = updateTime;
    }

    /**
     * updateTime is epoch milliseconds at construction, so two tasks built in order get
     * non-decreasing times.
     */
    public UploadTask(String url, String fileName, String filePath) {
        super();
        this.id = 0;
        this.state = S_INIT;
        this.exceptionCounter = 0;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.remark = "";
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Identical to the three-argument constructor except that the URL is DEFAULT_URL.
     */
    public UploadTask(String fileName, String filePath) {
        super();
        this.id = 0;
        this.state = S_INIT;
        this.exceptionCounter = 0;
        this.url = DEFAULT_URL;
        this.fileName = fileName;
        this.filePath = filePath;
        this.remark = "";
        this.updateTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // updateTime is the one field left out of this text.
        return "UploadTask [id=" + id + ", state=" + state + ", exceptionCounter=" + exceptionCounter
                + ", url=" + url + ", fileName=" + fileName + ", filePath=" + filePath + ", remark=" + remark + "]";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getExceptionCounter() {
        return exceptionCounter;
    }

    public void setExceptionCounter(int exceptionCounter) {
        this.exceptionCounter = exceptionCounter;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
