// Stand-in for the receipt platform's upload flags of a receipt file.
package kd.ebg.receipt.common.constant;

public enum UploadStatusEnum {
    UPLOAD_SUCCESS(1);

    private final int id;

    UploadStatusEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
