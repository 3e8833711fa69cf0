// Stand-in for the receipt platform's marker of a bank version's metadata.
package kd.ebg.receipt.common.framework.bank.meta;

public interface BankMetaDataCollector {
}
