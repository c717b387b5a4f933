/*
 * Setter contract for an author's host and header metadata; T is the Builder for chaining, or Void
 * for the holder.
 */
package com.evrovan.speech.online.authorization.components;

import java.util.HashMap;

interface IGRPCAuthor<T> {

    T setUrl(String url);

    T addMetadata(String key, String value);

    T addMetadata(HashMap<String, String> metadata);
}
