package com.evrovan.speech.front.sgfront;

/**
 * sgFront模块配置信息
 */
public class SgFrontConfig {
    /** 配置文件路径 */
    public String configFile;

    /**
     * 构造函数
     */
    public SgFrontConfig() { this.configFile = null; }
}
