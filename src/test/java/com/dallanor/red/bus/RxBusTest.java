/*
 * Checks that observeType delivers only posts assignable to the given type, here an Integer and a
 * Double as Number, and that nothing arrives after unsubscribing.
 */
package com.dallanor.red.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class RxBusTest {

    @Test
    public void observeTypeGetsPostedObjectsOfThatTypeOnly() {
        List<Number> got = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().observeType(Number.class).subscribe(got::add);
        RxBus.getInstance().post(1);
        RxBus.getInstance().post("not a number");
        RxBus.getInstance().post(2.5);
        subscription.unsubscribe();
        RxBus.getInstance().post(3);
        assertEquals(Arrays.<Number>asList(1, 2.5), got);
    }
}
