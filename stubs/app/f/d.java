package f;

import rx.Observable;
import rx.Scheduler;

/**
 * Stand-in for the obfuscated RxJava 1 observable that the app's API calls return:
 * b = subscribeOn, a(Scheduler) = observeOn, a(m) = subscribe.
 */
public class d<T> {
    private final Observable<T> observable;

    public d(Observable<T> observable) {
        this.observable = observable;
    }

    public d<T> b(Scheduler scheduler) {
        return new d<>(observable.subscribeOn(scheduler));
    }

    public d<T> a(Scheduler scheduler) {
        return new d<>(observable.observeOn(scheduler));
    }

    public rx.Subscription a(m<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }
}
