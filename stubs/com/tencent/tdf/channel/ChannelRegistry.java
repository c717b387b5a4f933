// Stand-in for the TDF rendering engine: the engine's message channels (none without the native engine).
package com.tencent.tdf.channel;

public class ChannelRegistry {
}
