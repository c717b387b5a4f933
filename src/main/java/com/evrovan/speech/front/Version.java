package com.evrovan.speech.front;

/**
 * 版本类:该类存储了sgFront版本号信息
 */
public class Version {
    /** 版本号 */
    public static final String VERSION = "1.0.10-sgfront-v1.1.6";
}
