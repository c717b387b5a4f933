// Stand-in for the Flutter engine's MethodChannel under its obfuscated name (jq.k_2): only its reply
// callback d_2 (a = success, b = error), which the camera plugin's PhotoCapture answers through.
package jq;

public class k_2 {
    public interface d_2 {
        void a(Object result);

        void b(String errorCode, String errorMessage, Object errorDetails);
    }
}
