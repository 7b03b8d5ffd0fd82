/*
 * Checks that the shared EventBus singleton gives each observe subscriber only events of the class
 * it asked for, and that disposing the subscription stops delivery, so one OrderChangeEvent out of
 * three posts reaches the list.
 */
package com.sysabex.carwashbusiness.util;

import com.sysabex.carwashbusiness.di.UserInfoChangeEvent;
import com.sysabex.carwashbusiness.event.OrderChangeEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;

public class EventBusTest {

    @Test
    public void observersGetOnlyTheirEventClass() {
        List<OrderChangeEvent> orders = new ArrayList<>();
        Disposable subscription = EventBus.getInstance().observe(OrderChangeEvent.class).subscribe(orders::add);
        // This event goes to the same bus but is of another class, so it must not appear in
        // orders.
        EventBus.getInstance().post(new UserInfoChangeEvent());
        EventBus.getInstance().post(new OrderChangeEvent(2, "done"));
        subscription.dispose();
        EventBus.getInstance().post(new OrderChangeEvent(3, "after dispose"));
        // These asserts run right after post with no wait, so each post must reach subscribers
        // before it returns; only code 2 counts, because code 3 came after dispose.
        assertEquals(1, orders.size());
        assertEquals(2, orders.get(0).getCode());
    }
}
