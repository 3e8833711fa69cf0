// Stand-in for the receipt platform's bank login receipt API: the bank's side is the receipt folder in setting bankReceiptFolder.
package kd.ebg.receipt.business.receipt.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;

public class BankReceiptApiUtil {
    private final String accNo;
    private final LocalDate transDate;

    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
        this.accNo = accNo;
        this.transDate = transDate;
    }

    private File bankFolder() {
        return new File(EBContext.getContext().getParameter().getBankParameter("bankReceiptFolder"));
    }

    private List<File> files(String prefix) {
        File[] files = bankFolder().listFiles(file -> file.isFile() && file.getName().startsWith(prefix));
        return files == null ? List.of() : Arrays.stream(files).sorted().collect(Collectors.toList());
    }

    public List<String> getFileByName(String prefix) {
        return files(prefix).stream().map(File::getName).collect(Collectors.toList());
    }

    public long getFileSize(String prefix) {
        return files(prefix).stream().mapToLong(File::length).sum();
    }

    public boolean downloadReceiptFile(String name) {
        String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(EBContext.getContext().getBankVersionID(), accNo, LocalDateUtil.formatDate(transDate));
        try {
            Files.copy(new File(bankFolder(), name).toPath(), Paths.get(bakPath, name), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
