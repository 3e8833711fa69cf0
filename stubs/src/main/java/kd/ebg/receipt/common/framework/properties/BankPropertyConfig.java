// Stand-in for the receipt platform's bank property config type.
package kd.ebg.receipt.common.framework.properties;

public interface BankPropertyConfig {
}
