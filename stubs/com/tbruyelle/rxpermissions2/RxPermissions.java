// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2.RxPermissions): checks runtime
// permissions and asks for the missing ones through a headless support Fragment; the answers come as
// Observables, the request being made when they are subscribed to (on the main thread).
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;

/**
 * Grants everything below Android M and asks the system only for permissions still missing. Unlike
 * RxPermissions, it does not check whether device policy has revoked a permission, so such a
 * permission goes to the system dialog instead of being answered as denied at once.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;
    private RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> answers) {
                for (Permission answer : answers) {
                    if (!answer.granted) {
                        return false;
                    }
                }
                return !answers.isEmpty();
            }
        });
    }

    /** One answer per permission. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return requestNow(permissions);
            }
        });
    }

    /**
     * One answer for all: granted when all are granted; otherwise shouldShowRequestPermissionRationale
     * when any denied one may still be asked for again.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(new Function<List<Permission>, Permission>() {
            @Override
            public Permission apply(List<Permission> answers) {
                boolean granted = !answers.isEmpty();
                boolean rationale = false;
                for (Permission answer : answers) {
                    granted &= answer.granted;
                    rationale |= answer.shouldShowRequestPermissionRationale;
                }
                return new Permission(granted, !granted && rationale);
            }
        });
    }

    private Observable<Permission> requestNow(String[] permissions) {
        if (permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one permission");
        }
        RxPermissionsFragment host = fragment();
        Context context = host.getContext();
        List<Observable<Permission>> answers = new ArrayList<>();
        Map<String, ReplaySubject<Permission>> toAsk = new LinkedHashMap<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(true, false)));
                continue;
            }
            ReplaySubject<Permission> subject = host.pendingSubject(permission);
            if (subject == null) {
                subject = toAsk.get(permission);
            }
            if (subject == null) {
                subject = ReplaySubject.create();
                toAsk.put(permission, subject);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            host.request(toAsk.keySet().toArray(new String[0]), toAsk);
        }
        return Observable.concat(answers);
    }

    private RxPermissionsFragment fragment() {
        if (fragment == null) {
            fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        }
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
