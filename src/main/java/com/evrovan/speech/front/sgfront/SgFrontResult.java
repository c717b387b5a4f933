/*
 * Holder that readAsr() and readKws() hand to the native layer; reset() restores the constructor
 * values for reuse.
 */
package com.evrovan.speech.front.sgfront;

/**
 * sgFront结果
 */
public class SgFrontResult {
    /** 前端处理结果 */
    public byte[] outAudioData;

    /**
     * -1.0F marks an unset angle.
     */
    public float angle;

    /**
     * 构造函数
     */
    public SgFrontResult() {
        this.outAudioData = null;
        this.angle = -1.0F;
    }

    /**
     * 将结构体成员重置为初始值
     */
    public void reset() {
        this.outAudioData = null;
        this.angle = -1.0F;
    }
}
