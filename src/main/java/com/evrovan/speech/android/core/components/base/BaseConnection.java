/*
 * Runs a connection in fixed steps through overridable hooks. The one-argument streamingMethod
 * creates a connector with generateConnector, keeps it in mCONNECTOR, runs
 * streamingConfigurationBefore, opens the stream with streamingConnection and runs
 * streamingConfigurationAfter on the returned request observer. The two-argument overload uses the
 * same connector setup, then runs configurationBefore, unaryConnection and configurationAfter.
 * Every default hook does nothing or returns null, so subclasses supply the behaviour.
 */
package com.evrovan.speech.android.core.components.base;

public abstract class BaseConnection<REQUEST_OBSERVER, RESPONSE_OBSERVER, REQUEST, CONNECTOR> {

    /**
     * Holds the connector from the most recent streamingMethod call; each call replaces it, and it
     * is null before the first call.
     */
    CONNECTOR mCONNECTOR;

    private static final int CONNECT_INITIALIZATION = 1;

    public void configurationAfter() {

    }

    public void configurationBefore(CONNECTOR connector) {

    }

    public REQUEST_OBSERVER streamingMethod(RESPONSE_OBSERVER responseObserver) {
        CONNECTOR connector = generateConnector();
        mCONNECTOR = connector;
        streamingConfigurationBefore(mCONNECTOR);
        // The request observer returned here is passed to streamingConfigurationAfter and then to
        // the caller, so a null from the default hook reaches the caller unchanged.
        REQUEST_OBSERVER requestObserver = streamingConnection(responseObserver, mCONNECTOR);
        streamingConfigurationAfter(requestObserver);
        return requestObserver;
    }

    /**
     * Returns nothing, because the unary hook replies only through responseObserver.
     */
    public void streamingMethod(REQUEST request, RESPONSE_OBSERVER responseObserver) {
        CONNECTOR connector = generateConnector();
        mCONNECTOR = connector;
        configurationBefore(mCONNECTOR);
        unaryConnection(request, responseObserver, mCONNECTOR);
        configurationAfter();
    }


    public abstract void closeConnection(CONNECTOR connector);


    /**
     * Closes only the connector from the latest call; before any call this passes null to the
     * abstract overload.
     */
    public void closeConnection() {
        closeConnection(mCONNECTOR);
    }

    /**
     * The default returns null, so every later hook receives a null connector unless a subclass
     * overrides this.
     */
    public CONNECTOR generateConnector() {
        return null;
    }

    public void streamingConfigurationAfter(REQUEST_OBSERVER requestObserver) {
    }

    public void streamingConfigurationBefore(CONNECTOR connector) {

    }

    public void unaryConnection(REQUEST request, RESPONSE_OBSERVER responseObserver, CONNECTOR connector) {
    }

    public REQUEST_OBSERVER streamingConnection(RESPONSE_OBSERVER responseObserver, CONNECTOR connector) {
        return null;
    }

}
