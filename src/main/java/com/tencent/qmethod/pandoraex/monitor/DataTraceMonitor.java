/*
 * Records each cipher transformation as a link from the MD5 hex digest of its output to its input
 * bytes, and walks those links backwards to find where a byte array came from. cipherDoFinal runs
 * the real doFinal and records the pair only while MonitorConfig is enabled. getSourceData follows
 * links until no entry exists or a digest repeats. All callers share one static map.
 */
package com.tencent.qmethod.pandoraex.monitor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.httpmetrics.MonitorConfig;

/**
 * 数据相关性跟踪插桩
 */
public class DataTraceMonitor {

    /**
     * Keyed by content digest, so any array with equal bytes finds the same entry; recording the
     * same output again replaces the earlier input.
     */
    private static ConcurrentHashMap<String, byte[]> sourceTrace = new ConcurrentHashMap<>();

    public static byte[] cipherDoFinal(Cipher cipher, byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        byte[] result = cipher.doFinal(data);
        if (MonitorConfig.isEnabled()) {
            record(result, data);
        }
        return result;
    }


    /**
     * 字节数组字符串化摘要算法
     */
    public static String getMD5(byte[] input) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(input);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm is not available", e);
        }
    }

    /**
     * 通过加解密指纹，推导数据源头指纹
     * @param input 需要推导指纹的数据
     * @return 数据源头
     */
    public static byte[] getSourceData(byte[] input) {
        // Example: A encrypted to B, then B to C, stores md5(B)->A and md5(C)->B; starting from C
        // the loop finds B, then A, then nothing, and returns A.
        byte[] lastData = null;
        byte[] currentData = input;
        Set<String> visited = new HashSet<>();
        while (currentData != null) {
            String digest = getMD5(currentData);
            // 数据加密后又被解密回原值时会形成环，遇到重复指纹即停止
            if (!visited.add(digest)) {
                break;
            }
            currentData = sourceTrace.get(digest);
            if (currentData != null) {
                lastData = currentData;
            }
        }
        // Null when the input itself has no recorded source.
        return lastData;
    }

    /**
     * 记录一次数据变换行为
     * @param output 数据结果
     * @param input 数据源
     */
    public static void record(byte[] output, byte[] input) {
        sourceTrace.put(getMD5(output), input);
    }
}
