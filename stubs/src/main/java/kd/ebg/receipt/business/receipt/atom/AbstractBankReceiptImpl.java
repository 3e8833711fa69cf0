// Stand-in for the receipt platform's front machine request path: pack, send over the bank login's connection, parse.
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String responseStr);

    public void configFactory(ConnectionFactory factory) {
    }

    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String requestStr = pack(request);
        EBContext context = EBContext.getContext();
        ConnectionFactory factory = new ConnectionFactory(context.getBankLoginID(), context.getBankVersionID());
        configFactory(factory);
        return parse(request, factory.send(requestStr));
    }
}
