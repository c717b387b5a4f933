/*
 * Computes a table-driven 64-bit CRC over a string's characters, plus its hex form, and runs an
 * AsyncTask on the serial executor. The lookup table is built on the first non-empty crc64 call.
 */
package util.batch;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import java.util.LinkedList;

public class Crc64Hasher {
    public static long[] crcTable = new long[256];
    // the crc table may need to be initialized before the first crc64 call
    public static boolean tableReady = false;

    public static final long crc64(String key) {
        if (key == null || key.length() == 0) {
            return 0;
        }

        // tableReady is a plain static, so threads racing on the first call may each build the
        // table; every build writes the same values.
        if (!tableReady) {
            for (int i = 0; i < 256; i++) {
                long part = i;
                for (int j = 0; j < 8; j++) {
                    long lowestBit = (long) part & 1;
                    part >>= 1;
                    if (lowestBit > 0) // A 1 bit was 'poped off' the end
                                       // so we must use the CRC64 polyniomal
                    {
                        part ^= 0x95AC9329AC4BC9B5L; // CRC64
                    }
                }
                crcTable[i] = part;
            }
            tableReady = true;
        }

        // The register starts with all bits set and is returned without a final inversion; a null
        // or empty key returns 0 before reaching here.
        long crc = 0xffffffffffffffffL;
        int len = key.length();

        for (int i = 0; i < len; i++) {
            crc = calcValByTable(key.charAt(i), crc);
        }
        return crc;
    }

    public static final String crc64Hex(String key) {
        // Long.toString in radix 16 keeps the sign, so a CRC with the top bit set prints with a
        // leading minus.
        return Long.toString(crc64(key), 16);
    }

    private static final long calcValByTable(char b, final long previousCrc64) {
        // Only the low eight bits of each char take part, so characters differing only above that
        // byte hash the same.
        final long tableValue = (previousCrc64 ^ ((long) b)) & 0x00000000000000FFL;
        return crcTable[(int) tableValue] ^ (previousCrc64 >> 8);
    }

    public static ThreadLocal<LinkedList<Long>> tlsFIFOQueue = new ThreadLocal<LinkedList<Long>>();

    // 在串行执行器上执行异步任务
    @SuppressWarnings("unchecked")
    @TargetApi(11)
    public static <Params, Progress, Result> void executeSerial(AsyncTask<Params, Progress, Result> task,
            Params... params) {
        // Tasks passed here run one at a time, in submission order, on AsyncTask.SERIAL_EXECUTOR.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
