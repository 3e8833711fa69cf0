// Stand-in for the receipt platform's receipt file record: name, link, upload flag and the task it belongs to.
package kd.ebg.receipt.common.model.receipt;

public class DownloadListDetail {
    private String fileName;
    private String fileLink;
    private int uploadFlag;
    private long taskId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
