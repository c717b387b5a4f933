/*
 * Factory contract: a type number, plus a PatchHandler created for each channel string.
 */
package app.patch.spi;

// 根据传入的字符串创建对应类型的处理器
public interface HandlerFactory {
    int getType();

    PatchHandler createHandler(String channel);
}
