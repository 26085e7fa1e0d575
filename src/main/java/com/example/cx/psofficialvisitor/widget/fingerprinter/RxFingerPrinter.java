package com.example.cx.psofficialvisitor.widget.fingerprinter;

import android.app.Activity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Fingerprint check as an RxJava 1 stream, over the platform fingerprint service.
 * <p>
 * {@link #begin()} scans once subscribed: each rejected finger emits {@code false} and the scan
 * goes on; a match emits {@code true} and completes. A check that cannot run or is stopped by the
 * system (no sensor, nothing enrolled, too many tries) ends with {@link FPerException}.
 * Unsubscribing stops the scan.
 */
public class RxFingerPrinter {

    private final Activity activity;
    /**
     * Holds each owner activity until unSubscribe(owner) removes it.
     */
    private final Map<Activity, CompositeSubscription> subscriptions = new HashMap<>();

    public RxFingerPrinter(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> begin() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
                // These two failures end the stream before any scan starts.
                if (!manager.isHardwareDetected()) {
                    subscriber.onError(new FPerException("当前设备不支持指纹"));
                    return;
                }
                if (!manager.hasEnrolledFingerprints()) {
                    subscriber.onError(new FPerException("当前设备未录入指纹"));
                    return;
                }
                final CancellationSignal cancel = new CancellationSignal();
                // Registered before authenticate, so unsubscribing at any point cancels the scan;
                // the isCanceled check skips a second cancel.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        if (!cancel.isCanceled()) {
                            cancel.cancel();
                        }
                    }
                }));
                manager.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // A scan cancelled by unsubscribing can still report here; the check keeps
                        // it from a subscriber that has left.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new FPerException(String.valueOf(errString)));
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (!subscriber.isUnsubscribed()) {
                            // The scan goes on after a rejected finger, so nothing completes here.
                            subscriber.onNext(false);
                        }
                    }
                }, null);
            }
        });
    }

    /** Keeps {@code subscription} under {@code owner} until {@link #unSubscribe} is called for it. */
    public void addSubscription(Activity owner, Subscription subscription) {
        CompositeSubscription group = subscriptions.get(owner);
        if (group == null) {
            group = new CompositeSubscription();
            subscriptions.put(owner, group);
        }
        group.add(subscription);
    }

    /** Ends every subscription kept for {@code owner}, which stops its scan. */
    public void unSubscribe(Activity owner) {
        // Removed, not just emptied, so a later addSubscription for this owner starts a fresh
        // group.
        CompositeSubscription group = subscriptions.remove(owner);
        if (group != null) {
            group.unsubscribe();
        }
    }
}
