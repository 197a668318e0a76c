package f.e;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** Stand-in for the obfuscated RxJava 1 background scheduler: Schedulers.io(). */
public final class a_2 {
    public static Scheduler a() {
        return Schedulers.io();
    }
}
