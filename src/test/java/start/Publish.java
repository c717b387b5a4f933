package start;

/** The servers' operator publishes data to the server stand-ins (the start command's publish step). */
final class Publish {
    private Publish() {
    }

    static String play(String step) {
        throw new IllegalArgumentException("unknown step: " + step);
    }
}
