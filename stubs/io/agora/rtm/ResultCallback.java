/*
 * Stand-in for the Agora RTM SDK 1.x (io.agora.rtm), which no registry serves here: the outcome of
 * an asynchronous call, delivered on the client's worker thread.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
