// Stand-in for the receipt platform's receipt task: an account and a day of a bank login, with the task's status.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

public class BankReceiptHandleRequest {
    private final long taskId;
    private Integer taskStatus;
    private final String bankVersionId;
    private final String bankLoginId;
    private final String accNo;
    private final LocalDate transDate;

    public BankReceiptHandleRequest(long taskId, Integer taskStatus, String bankVersionId, String bankLoginId, String accNo, LocalDate transDate) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.bankVersionId = bankVersionId;
        this.bankLoginId = bankLoginId;
        this.accNo = accNo;
        this.transDate = transDate;
    }

    public long getTaskId() {
        return taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public String getAccNo() {
        return accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }
}
