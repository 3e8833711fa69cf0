// Stand-in for the receipt platform's receipt info service; the adapter looks it up and calls nothing on it.
package kd.ebg.receipt.common.framework.services.receipt;

public class EBCReceiptInfoJsonService {
}
