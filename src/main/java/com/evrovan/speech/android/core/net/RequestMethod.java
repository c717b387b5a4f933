/*
 * The constant's name is sent as the HTTP method string by Worker.openConnection.
 */
package com.evrovan.speech.android.core.net;

/**
 * The HTTP method a request is sent with.
 */
public enum RequestMethod {
    GET,
    POST
}
