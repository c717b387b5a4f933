package start;

/** What the device gives the app: installed packages, its position, the media it can play (the start command's steps). */
final class Device {
    private Device() {
    }

    static String play(String step) {
        throw new IllegalArgumentException("unknown step: " + step);
    }
}
