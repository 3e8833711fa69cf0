// Stand-in for the receipt platform's IBankDetailSeqIDCreator type; nothing here implements it.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
