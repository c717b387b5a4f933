/*
 * Unchecked exception that carries only a detail message.
 */
package app.storage.mmkv;

public class MmkvException extends RuntimeException {
    /**
     * 构造函数
     *
     * @param detailMessage 异常信息
     */
    public MmkvException(String detailMessage) {
        super(detailMessage);
    }
}
