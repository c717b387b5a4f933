/*
 * Read side of an author: host, one metadata value by key, and the whole metadata map.
 */
package com.evrovan.speech.online.authorization.components;

import java.util.HashMap;

interface IGRPCAuthorAttributes {
    String getUrl();
    String getMetadata(String key);
    HashMap<String, String> getMetadata();
}
