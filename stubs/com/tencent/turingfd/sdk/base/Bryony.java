// Stand-in for the Turing device-risk SDK's base of its request structs (RiskDetectReq extends it); no member is called.
package com.tencent.turingfd.sdk.base;

public abstract class Bryony {
}
