package f;

/**
 * Stand-in for the obfuscated RxJava 1 subscriber that the app's result handlers extend
 * (onCompleted / onError / onNext); it is rx.Subscriber itself.
 */
public abstract class m<T> extends rx.Subscriber<T> {
}
