// Stand-in for the A/B-test SDK: the experiments the last refresh got, by name.
package abtestservice;

import abtestcallback.ResultListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExperimentService {
    public static class ExperimentInfo {
        public Map<String, String> expParams;

        public ExperimentInfo(Map<String, String> expParams) {
            this.expParams = expParams;
        }
    }

    public final Map<String, ExperimentInfo> experiments = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public ExperimentInfo getExperiment(String name) {
        return experiments.get(name);
    }

    public void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }
}
