/*
 * Read side of a token request; getExp reports the expiry in seconds.
 */
package com.evrovan.speech.online.authorization.components;

interface ICreateTokenRequestAttributes {

    String getAppId();
    String getAppKey();
    long getExp();
    String getUuid();
}
