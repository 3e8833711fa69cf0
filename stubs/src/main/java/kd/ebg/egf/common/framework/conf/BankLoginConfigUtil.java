// Stand-in for the receipt platform's bank login setting factory: each form builds a BankLoginConfig from what it is given.
package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean... flags) {
        return new BankLoginConfig(key, name, name, defaultValue, null, null, flags);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue, boolean... flags) {
        return new BankLoginConfig(key, name, desc, defaultValue, null, null, flags);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue, boolean... flags) {
        return new BankLoginConfig(key, name.loadKDString(), desc.loadKDString(), defaultValue, null, null, flags);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, List<MultiLangEnumBridge> sourceNames, List<String> sourceValues, String defaultValue, boolean... flags) {
        List<String> names = sourceNames.stream().map(MultiLangEnumBridge::loadKDString).collect(Collectors.toList());
        return new BankLoginConfig(key, name.loadKDString(), desc.loadKDString(), defaultValue, names, sourceValues, flags);
    }
}
