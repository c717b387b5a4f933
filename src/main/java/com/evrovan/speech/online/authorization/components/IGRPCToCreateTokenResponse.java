/*
 * Lets the conversion fill a token response with the validity start, the validity end and the
 * token string.
 */
package com.evrovan.speech.online.authorization.components;

import com.google.protobuf.Timestamp;

/**
 * Setter side of the token response conversion; times arrive as protobuf Timestamp.
 */
interface IGRPCToCreateTokenResponse {

    void setBeginMilliSecs(Timestamp beginMilliSecs);

    void setEndMilliSecs(Timestamp endMilliSecs);

    void setToken(String token);
}
