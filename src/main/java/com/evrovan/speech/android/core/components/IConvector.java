/*
 * Copies state from an ORIG source into the receiver, returning DEST.
 */
package com.evrovan.speech.android.core.components;

public interface IConvector<ORIG, DEST> {
    DEST mergeFrom(ORIG orig);
}
