package kd.ebg.receipt.banks.cmb.dc;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/**
 * Property config of the CMB_DC bank version. It has no properties of its own.
 */
public class BankBusinessConfig implements BankPropertyConfig {
}
