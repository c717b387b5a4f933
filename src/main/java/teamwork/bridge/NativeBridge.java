/*
 * Declares five methods: a boolean check, a void setActive, String and byte-array queries over
 * three strings, an int and a long, and a boolean submit call.
 */
package teamwork.bridge;

public interface NativeBridge {
    boolean isEnabled(boolean v);

    void setActive(boolean v);

    String queryString(boolean v, String array1, String array2, String array3, int a, long b);

    byte[] queryBytes(boolean v, String array1, String array2, String array3, int a, long b);

    boolean submitRequest(boolean v1, String array1, String array2, String array3, String array4, int a1, long a2,
                    String array5, String array6, String array7, String array8);
}
