/*
 * Checked exception that carries only a message string, handed to Exception's constructor.
 */
package app.error;

public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public SdkException(String ex){
        super(ex);
    }
}
