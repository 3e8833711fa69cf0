// Plays the receipt platform for the example and the tests: registers a bank version, keeps one bank login's settings
// and detail data, and runs a receipt task through the registered services.
package stub;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.utils.ReceiptCommonAipUtil;
import kd.ebg.receipt.common.model.repository.DetailInfoRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class ReceiptPlatform {
    private final FBEMetaDataTemplate metaData;
    private final String bankLoginID;

    /**
     * Settings: each registered setting's default, overridden by the given ones; customID and bankLoginID name the
     * context, detailDays.<account> and pulledDays.<account> list yyyy-MM-dd days with detail records and pulled detail.
     */
    public ReceiptPlatform(FBEMetaDataTemplate metaData, Properties settings) {
        metaData.baseConfigInit();
        metaData.metaDataInit();
        this.metaData = metaData;
        Map<String, String> values = new HashMap<>();
        Stream.concat(metaData.getBankLoginExtraConfig().stream(), metaData.getBankLoginReceiptBaseConfig().stream())
                .forEach(config -> values.put(config.getKey(), config.getDefaultValue()));
        settings.stringPropertyNames().forEach(key -> values.put(key, settings.getProperty(key)));
        bankLoginID = values.get("bankLoginID");
        EBConfigBuilder.getInstance().putBankLoginSettings(bankLoginID, values);
        EBConfigBuilder.getInstance().putSystemSettings(values);
        EBContext context = EBContext.getContext();
        context.setCustomID(values.get("customID"));
        context.setBankLoginID(bankLoginID);
        context.setBankVersionID(metaData.getBankVersionID());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("detailDays.") && !key.startsWith("pulledDays.")) {
                continue;
            }
            String accNo = key.substring("detailDays.".length());
            for (String text : entry.getValue().split(",")) {
                LocalDate day = LocalDate.parse(text.trim());
                if (key.startsWith("detailDays.")) {
                    SpringContextUtil.getBean(DetailInfoRepository.class).addDetail(accNo, day);
                } else {
                    ReceiptCommonAipUtil.markPulled(context.getCustomID(), day, accNo);
                }
            }
        }
    }

    public static Properties load(String settingsFile) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(settingsFile), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    public FBEMetaDataTemplate getMetaData() {
        return metaData;
    }

    public BankReceiptHandleRequest newTask(long taskId, int status, String accNo, LocalDate transDate) {
        return new BankReceiptHandleRequest(taskId, status, metaData.getBankVersionID(), bankLoginID, accNo, transDate);
    }

    /**
     * Gives the task to the first registered service whose match accepts it.
     */
    public BankReceiptHandleResponseEB runTask(BankReceiptHandleRequest task) throws ReflectiveOperationException {
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            IBankService service = type.getDeclaredConstructor().newInstance();
            if (service instanceof IBankReceiptHandle && ((IBankReceiptHandle) service).match(task)) {
                return ((IBankReceiptHandle) service).doBiz(task);
            }
        }
        throw new ReceiptException("no registered service matches task " + task.getTaskId());
    }
}
