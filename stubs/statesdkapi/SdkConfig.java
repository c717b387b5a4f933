// Stand-in for the app-state SDK's configuration: holds the option, logger and listener it is given.
package statesdkapi;

public class SdkConfig {
    public final Object sdkOption;
    public SdkLogger logger;
    public ProcessListener listener;
    public Object extraOption;

    public SdkConfig(Object sdkOption) {
        this.sdkOption = sdkOption;
    }

    public void setLogger(SdkLogger logger) {
        this.logger = logger;
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void setExtraOption(Object extraOption) {
        this.extraOption = extraOption;
    }
}
