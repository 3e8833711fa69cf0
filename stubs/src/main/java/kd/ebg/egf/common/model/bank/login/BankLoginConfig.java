// Stand-in for the receipt platform's bank login setting: key, name, description, default, choices and the flags passed.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

public class BankLoginConfig {
    private final String key;
    private final String name;
    private final String desc;
    private final String defaultValue;
    private final List<String> sourceNames;
    private final List<String> sourceValues;
    private final boolean[] flags;

    public BankLoginConfig(String key, String name, String desc, String defaultValue, List<String> sourceNames, List<String> sourceValues, boolean... flags) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.defaultValue = defaultValue;
        this.sourceNames = sourceNames;
        this.sourceValues = sourceValues;
        this.flags = flags;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }
}
