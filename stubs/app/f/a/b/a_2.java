package f.a.b;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** Stand-in for the obfuscated main-thread scheduler: RxJava 1 work posted to Android's main looper. */
public final class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Scheduler a() {
        return Schedulers.from(MAIN::post);
    }
}
