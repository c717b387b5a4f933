// Stand-in for the Turing device-risk SDK's base of its value holders (Serpens extends it, overriding toString only).
package com.tencent.turingfd.sdk.base;

public abstract class Ara {
}
