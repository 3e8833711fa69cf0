// Stand-in for the receipt platform's receipt task failure.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {
    public ReceiptException(String message) {
        super(message);
    }

    public ReceiptException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReceiptException(Throwable cause) {
        super(cause);
    }
}
