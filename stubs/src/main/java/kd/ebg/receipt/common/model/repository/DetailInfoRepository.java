// Stand-in for the receipt platform's transaction detail records, kept in memory as counts per account and day.
package kd.ebg.receipt.common.model.repository;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DetailInfoRepository {
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public void addDetail(String accNo, LocalDate transDate) {
        counts.merge(accNo + "_" + transDate, 1, Integer::sum);
    }

    public int countDetailByAccNoAndTransDate(String accNo, LocalDate transDate) {
        return counts.getOrDefault(accNo + "_" + transDate, 0);
    }
}
