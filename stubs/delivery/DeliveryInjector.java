// Stand-in for the remote-config SDK: the loggers the app injects into it.
package delivery;

import logging.BaseLogger;

public class DeliveryInjector {
    final BaseLogger[] loggers;

    public DeliveryInjector(BaseLogger requestLogger, BaseLogger taskLogger, BaseLogger logSink, BaseLogger appLogger) {
        this.loggers = new BaseLogger[] {requestLogger, taskLogger, logSink, appLogger};
    }

    void log(String msg) {
        for (BaseLogger l : loggers) {
            if (l != null) l.printLog("RDelivery", BaseLogger.LogLevel.INFO, msg);
        }
    }
}
