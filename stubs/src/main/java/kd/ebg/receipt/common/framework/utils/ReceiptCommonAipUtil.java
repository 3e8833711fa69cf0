// Stand-in for the receipt platform's record of which days' transaction detail were pulled, kept in memory.
package kd.ebg.receipt.common.framework.utils;

import java.time.LocalDate;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiptCommonAipUtil {
    private static final Set<String> PULLED = ConcurrentHashMap.newKeySet();

    public static void markPulled(String customId, LocalDate transDate, String accNo) {
        PULLED.add(customId + "_" + accNo + "_" + transDate);
    }

    public static boolean isPullRecordByCustomIdTransDateAndAccNo(String customId, LocalDate transDate, String accNo) {
        return PULLED.contains(customId + "_" + accNo + "_" + transDate);
    }
}
