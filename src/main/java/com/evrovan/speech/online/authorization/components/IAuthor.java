/*
 * Declares the token operation, whose result is delivered to the given observer rather than
 * returned.
 */
package com.evrovan.speech.online.authorization.components;

import com.evrovan.speech.android.core.components.StreamObserver;

public interface IAuthor {

    void createToken(CreateTokenRequest request, StreamObserver<CreateTokenResponse> responseStreamObserver);
}
