package com.example.cx.psofficialvisitor.core;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for the *ApiManager calls: subclasses handle onNext and usually onError; completion
 * needs nothing, and an error that a subclass does not handle is logged.
 */
public abstract class CommonDisposableObserver<T> extends DisposableObserver<T> {

    private static final String TAG = "CommonDisposableObserver";

    @Override
    public void onError(Throwable e) {
        // This only logs; a subclass that overrides onError replaces it unless it calls super.
        Log.e(TAG, "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
