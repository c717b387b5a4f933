/*
 * Plain settings read by Agc.init(); enableUseGain defaults to false, which selects automatic gain
 * and makes setGain() fail.
 */
package com.evrovan.speech.front.agc;

/**
 * agc配置信息
 */
public class AgcConfig {
    /** 模型文件所在的目录 */
    public String configFileDir;

    /** 模型文件的名称 */
    public String configFileName;

    /** 是否使用AGC模块的增益功能 */
    public boolean enableUseGain;

    /**
     * 构造函数
     */
    public AgcConfig() {
        this.configFileDir = null;
        this.configFileName = null;
        this.enableUseGain = false;
    }
}
