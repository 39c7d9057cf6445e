// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions) on RxJava 2: asks the
// host for the permissions not yet granted through a headless fragment, and answers with what
// the user chose.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Permission for all of them, once the user has answered. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // An empty permission list yields one granted Permission here; the library throws
        // IllegalArgumentException instead.
        return Observable.defer(() -> {
            final List<String> asked = new ArrayList<>();
            for (String p : permissions) {
                // The library answers a permission revoked by device policy as denied without
                // asking; this stub asks for it.
                if (!isGranted(p) && !asked.contains(p)) {
                    asked.add(p);
                }
            }
            Observable<List<Permission>> answers = asked.isEmpty()
                    ? Observable.just(new ArrayList<Permission>())
                    : fragment().request(asked.toArray(new String[0]));
            return answers.map(answered -> {
                List<Permission> all = new ArrayList<>();
                for (String p : permissions) {
                    Permission a = null;
                    for (Permission q : answered) {
                        if (q.name.equals(p)) {
                            a = q;
                        }
                    }
                    all.add(a != null ? a : new Permission(p, true, false));
                }
                return new Permission(all);
            });
        });
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RequestFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST = 42;
        private PublishSubject<List<Permission>> pending;

        Observable<List<Permission>> request(String[] permissions) {
            // A new request replaces the pending subject, so an earlier unanswered request never
            // emits; the library keeps one subject per permission.
            pending = PublishSubject.create();
            requestPermissions(permissions, REQUEST);
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST || pending == null) {
                return;
            }
            List<Permission> answered = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                answered.add(new Permission(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            PublishSubject<List<Permission>> subject = pending;
            pending = null;
            subject.onNext(answered);
            subject.onComplete();
        }
    }
}
