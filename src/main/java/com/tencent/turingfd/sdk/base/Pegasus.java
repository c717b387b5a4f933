/*
 * Plain mutable record with public instance fields and a singly linked next reference, plus static
 * sequence, instance and lock fields; the shown code gives it no behavior.
 */
package com.tencent.turingfd.sdk.base;

public final class Pegasus {
    public long timestamp;
    public float ratio;
    public float scale;
    public int flags;
    public int index;
    public int count;
    public Pegasus next;
    public String label;

    public static int sequence;

    public static Pegasus instance;

    public static final Object INSTANCE_LOCK = new Object();
}
