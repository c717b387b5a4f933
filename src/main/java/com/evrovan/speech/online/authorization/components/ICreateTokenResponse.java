/*
 * Setter contract for token response fields, returning the Builder for chaining or Void.
 */
package com.evrovan.speech.online.authorization.components;

interface ICreateTokenResponse<T> {
    T setBeginMilliSecs(long beginMilliSecs);
    T setEndMilliSecs(long endMilliSecs);
    T setToken(String token);
}
