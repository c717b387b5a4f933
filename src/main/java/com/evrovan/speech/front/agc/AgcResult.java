/*
 * Holder that doAgc() passes to the native layer for output audio, gain and volume; reset()
 * restores the constructor values for reuse.
 */
package com.evrovan.speech.front.agc;

/**
 * agc结果
 */
public class AgcResult {
    /** agc输出音频 */
    public byte[] outData;
    /** 实际使用的模拟增益值 */
    public float gain;
    /** 音量 */
    public float volume;

    /**
     * 构造函数
     */
    public AgcResult() {
        this.outData = null;
        // The unset marker is Float.MIN_VALUE, the smallest positive float, not a negative number.
        this.gain = Float.MIN_VALUE;
        this.volume = Float.MIN_VALUE;
    }

    /**
     * 复制
     */
    public Object clone() throws CloneNotSupportedException {
        final AgcResult agcResult = new AgcResult();
        // The copy shares the same outData array, so writing into one result's buffer changes the
        // other.
        agcResult.outData = this.outData;
        agcResult.gain = this.gain;
        agcResult.volume = this.volume;
        return agcResult;
    }

    /**
     * 将结构体成员重置为初始值
     */
    public void reset() {
        this.outData = null;
        this.gain = Float.MIN_VALUE;
        this.volume = Float.MIN_VALUE;
    }
}
