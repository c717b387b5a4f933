/*
 * A fixed-size ring buffer of short samples: writePos and readPos only move forward through
 * elements, and flipped records that the writer has wrapped to index 0 while the reader has not.
 * While unflipped, the readable data runs from readPos to writePos. While flipped, it runs from
 * readPos to capacity and then from 0 to writePos. The single and bulk put and take methods keep
 * the writer from passing the reader, and every field is public, so outside code that moves the
 * positions must keep that rule too.
 */
package com.evrovan.speech.android.core.utils;

/**
 * short 类型的环形缓冲区，用 flipped 标记写位置是否已回绕到读位置之前<br/>
 *
 */
public class RingBufferFlip {
    public short elements[] = null;
    public int writePos = 0, readPos = 0;
    public int capacity;
    public boolean flipped = false;

    public RingBufferFlip(int capacity) {
        this.capacity = capacity;
        this.elements = new short[capacity];
    }

    /**
     * Example with capacity 8, flipped, readPos 6 and writePos 2: 8 - 6 + 2 = 4 readable samples.
     */
    public int available() {
        if (!flipped) {
            return writePos - readPos;
        } else {
            return capacity - readPos + writePos;
        }
    }

    public boolean put(short element) {
        if (!flipped) {
            // When the writer reaches the array end it wraps and sets flipped before storing. If
            // the reader is still at 0, the buffer is full: it returns false and leaves writePos 0
            // and flipped true, so later puts keep failing until take moves readPos.
            if (writePos == capacity) {
                writePos = 0;
                flipped = true;
                if (readPos > 0) {
                    elements[writePos++] = element;
                    return true;
                }
                return false;
            } else {
                elements[writePos++] = element;
                return true;
            }
        } else {
            // When flipped, the writer may fill up to but not including readPos; writePos equal to
            // readPos means full.
            if (writePos < readPos) {
                elements[writePos++] = element;
                return true;
            } else {
                return false;
            }
        }
    }

    public int remainingCapacity() {
        if (!flipped) {
            // This counts only the space up to the array end. Slots already read before readPos
            // become usable only after a put wraps.
            return capacity - writePos;
        } else {
            return readPos - writePos;
        }
    }

    public void reset() {
        writePos = readPos = 0;
        flipped = false;
    }

    /**
     * Returns a boxed Short, or null when nothing is readable.
     */
    public Object take() {
        if (!flipped) {
            if (readPos < writePos) {
                return elements[readPos++];
            } else {
                return null;
            }
        } else {
            // The reader has reached the array end, so it wraps to 0 and clears flipped. It
            // returns null if the writer is also at 0.
            if (readPos == capacity) {
                readPos = 0;
                flipped = false;
                if (writePos > 0) {
                    return elements[readPos++];
                }
                return null;
            } else {
                return elements[readPos++];
            }
        }
    }

    /**
     * 批量写入，返回实际写入的长度
     */
    public int put(short[] elements, int len) {
        if (!flipped) {
            if (len <= capacity - writePos) {
                int i = 0;
                for (; i < len; i++) {
                    this.elements[writePos++] = elements[i];
                }
                return i;

            } else {
                // The batch does not fit before the end, so it fills the tail, wraps, and then
                // writes at most up to readPos. Example with capacity 8, writePos 6, readPos 3,
                // len 5: two samples fill the tail, copyLen = min(3, 3) = 3 more go to the front,
                // and it returns 5.
                int j = 0;
                while (writePos < capacity) {
                    this.elements[writePos++] = elements[j++];
                }

                // 写到末尾后回绕到开头
                writePos = 0;
                flipped = true;
                int copyLen;
                for (copyLen = Math.min(readPos, len - j); writePos < copyLen; j++) {
                    this.elements[writePos++] = elements[j];
                }
                return j;
            }

        } else {
            // When flipped, writes stop at readPos. Example with writePos 1, readPos 4, len 5:
            // copyLen = min(4, 6) = 4, so 3 samples are written and 3 is returned.
            int copyLen = Math.min(readPos, writePos + len);
            int j = 0;
            while (writePos < copyLen) {
                this.elements[writePos++] = elements[j++];
            }
            return j;
        }
    }

    /**
     * 批量获取
     *
     * @param elements : 需要被存放的目标数组
     * @param len      : 需要获取的长度
     * @return : 成功存放的长度，0 表示 buffer 空
     */
    public int take(short[] elements, int len) {

        if (!flipped) {
            int i = 0;
            // When unflipped, it reads min(len, writePos - readPos) samples and returns 0 when
            // empty.
            int runTo = Math.min(writePos, readPos + len);
            while (readPos < runTo) {
                elements[i++] = this.elements[readPos++];
            }
            return i;
        } else {
            // When flipped, the whole tail is readable, so a request that fits there needs no
            // writePos check. readPos may end exactly at capacity with flipped still set, and the
            // next call then takes the wrap branch.
            if (len <= capacity - readPos) {
                int i = 0;
                while (i < len) {
                    elements[i++] = this.elements[readPos++];
                }
                return i;

            } else {
                // Example with capacity 8, readPos 6, writePos 3, len 4: two samples come from the
                // tail, the reader wraps and clears flipped, copyLen = min(3, 2) = 2 more are
                // read, and it returns 4 with readPos at 2.
                int i = 0;
                while (readPos < capacity) {
                    elements[i++] = this.elements[readPos++];
                }
                // 读到末尾后回绕到开头
                readPos = 0;
                flipped = false;
                int copyLen;
                for (copyLen = Math.min(writePos, len - i); readPos < copyLen; i++) {
                    elements[i] = this.elements[readPos++];
                }
                return i;
            }
        }
    }

}
