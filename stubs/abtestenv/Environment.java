// Stand-in for the A/B-test SDK: the experiment environment.
package abtestenv;

public enum Environment {
    RELEASE, TEST
}
