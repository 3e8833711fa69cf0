// Stand-in for the receipt platform's config builder: fills a config's fields, by name, from a bank login's settings or the system settings.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();
    private final Map<String, Map<String, String>> bankLoginSettings = new ConcurrentHashMap<>();
    private volatile Map<String, String> systemSettings = new HashMap<>();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public void putBankLoginSettings(String bankLoginId, Map<String, String> settings) {
        bankLoginSettings.put(bankLoginId, new HashMap<>(settings));
    }

    public void putSystemSettings(Map<String, String> settings) {
        systemSettings = new HashMap<>(settings);
    }

    public String getBankLoginSetting(String bankLoginId, String key) {
        return bankLoginSettings.getOrDefault(bankLoginId, Map.of()).get(key);
    }

    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        return fill(type, bankLoginSettings.getOrDefault(bankLoginId, Map.of()));
    }

    public <T> T buildConfig(Class<T> type) {
        return fill(type, systemSettings);
    }

    private <T> T fill(Class<T> type, Map<String, String> settings) {
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && settings.containsKey(field.getName())) {
                    field.setAccessible(true);
                    field.set(config, settings.get(field.getName()));
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
