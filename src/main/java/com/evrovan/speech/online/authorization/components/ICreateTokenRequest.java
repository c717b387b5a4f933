/*
 * Setter contract for token request fields; T is the Builder for chaining, or Void for the holder
 * and converter.
 */
package com.evrovan.speech.online.authorization.components;

import java.util.concurrent.TimeUnit;

interface ICreateTokenRequest<T> {

    T setAppId(String id);
    T setAppKey(String key);
    T setExp(long duration, TimeUnit unit);
    T setUuid(String uuid);
}
