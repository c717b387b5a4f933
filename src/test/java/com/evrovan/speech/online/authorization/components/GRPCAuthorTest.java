package com.evrovan.speech.online.authorization.components;

import static org.junit.Assert.assertEquals;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.server.SpeechServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The token request over TLS on 443, as DefaultTokenProvider makes it. */
@RunWith(RobolectricTestRunner.class)
public class GRPCAuthorTest {
    @Test
    public void createsTokenForTheAskedExpiry() throws Exception {
        SpeechServer.start(443, true);
        LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
        GRPCAuthor author = GRPCAuthor.newBuilder().setUrl("127.0.0.1").build();
        author.createToken(CreateTokenRequest.newBuilder().setAppId("app").setAppKey("key").setUuid("uuid").setExp(8, TimeUnit.HOURS).build(),
                new StreamObserver<CreateTokenResponse>() {
                    public void onNext(CreateTokenResponse value) { events.add(value); }
                    public void onError(Throwable t) { events.add(t); }
                    public void onCompleted() { }
                });
        CreateTokenResponse response = (CreateTokenResponse) events.poll(10, TimeUnit.SECONDS);
        author.closeConnection();
        assertEquals(8 * 3600 * 1000L, response.getEndMilliSecs() - response.getBeginMilliSecs());
        assertEquals("app.uuid", response.getToken().substring(0, 8));
    }
}
