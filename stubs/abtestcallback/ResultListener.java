// Stand-in for the A/B-test SDK: told when a refresh ends.
package abtestcallback;

import abtestresult.ExperimentResult;

public interface ResultListener {
    void onResult(ExperimentResult result);
}
