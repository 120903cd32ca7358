// Stand-in for the AWS Mobile Client's callback (com.amazonaws.mobile.client.Callback).
// Not the library: the interface the app implements.
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
