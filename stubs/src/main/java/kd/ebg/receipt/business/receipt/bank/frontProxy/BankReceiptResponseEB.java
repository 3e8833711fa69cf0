// Stand-in for the receipt platform's front machine reply.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

public class BankReceiptResponseEB {
    public static BankReceiptResponseEB success() {
        return new BankReceiptResponseEB();
    }
}
