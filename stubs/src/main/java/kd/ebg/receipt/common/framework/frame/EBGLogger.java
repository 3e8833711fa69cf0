// Stand-in for the receipt platform's logger, over java.util.logging.
package kd.ebg.receipt.common.framework.frame;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EBGLogger {
    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(Logger.getGlobal());
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(Logger.getLogger(type.getName()));
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, String detail) {
        logger.log(Level.SEVERE, message + " " + detail);
    }
}
