package app.storage.mmkv;

/// 读取MMKV文件遇到异常时的策略
public enum ErrorStrategy {
    /// 放弃当前mmkv文件
    OnErrorDiscard,
    /// 尽可能恢复
    OnErrorRecover
}
