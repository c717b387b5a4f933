// Stand-in for the upgrade SDK's statistics report: no report server here, the values go to the log.
package report;

import android.util.Log;
import java.util.Map;

public class StatisticsReporter {
    public static void report(Map<String, String> values) {
        Log.i("StatisticsReporter", String.valueOf(values));
    }
}
