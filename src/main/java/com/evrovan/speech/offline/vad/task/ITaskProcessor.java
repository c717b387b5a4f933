/*
 * Contract for a stage that takes streamed requests, sends responses to one registered observer
 * and reports whether it has shut down.
 */
package com.evrovan.speech.offline.vad.task;

public
interface ITaskProcessor<Request, Response, OBSERVER> {

    void onRegisterObserver(OBSERVER observer);

    void onRequestNext(Request request);

    void onRequestCompleted();

    void onResponseNext(Response response);

    void onResponseCompleted();

    void onError(Throwable t);

    void onUnRegisterObserver();

    boolean isShutDown();

}
