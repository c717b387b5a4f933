// Stand-in for the upgrade SDK's error: the APK has no signing block.
package signature;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
