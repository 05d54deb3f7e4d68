/*
 * Moves an Observable's subscription work to the IO scheduler and its unsubscription to the
 * computation scheduler, and delivers its results on the Android main thread.
 */
package com.dallanor.red.bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class SchedulersTransformer implements Observable.Transformer {

    @Override
    public Object call(Object observable) {
        return applySchedulers((Observable) observable);
    }

    public Observable applySchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
