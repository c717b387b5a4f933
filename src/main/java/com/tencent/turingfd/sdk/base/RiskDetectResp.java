/*
 * Empty marker interface declaring no methods of its own.
 */
package com.tencent.turingfd.sdk.base;

public interface RiskDetectResp {
}
