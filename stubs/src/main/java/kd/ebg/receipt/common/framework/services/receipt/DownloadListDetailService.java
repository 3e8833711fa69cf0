// Stand-in for the receipt platform's receipt file records, kept in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final List<DownloadListDetail> details = new CopyOnWriteArrayList<>();

    public void save(DownloadListDetail detail) {
        details.add(detail);
    }

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return details.stream().filter(detail -> detail.getTaskId() == taskId).collect(Collectors.toList());
    }
}
