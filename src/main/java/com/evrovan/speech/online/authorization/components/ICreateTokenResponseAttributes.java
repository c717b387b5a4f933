/*
 * Read side of a token response: the token and its begin and end times in milliseconds.
 */
package com.evrovan.speech.online.authorization.components;

interface ICreateTokenResponseAttributes {
    long getBeginMilliSecs();
    long getEndMilliSecs();
    String getToken();
}
