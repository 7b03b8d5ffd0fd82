/*
 * Turns the tick count from Flowable.interval into seconds left of a 120-second countdown: tick 0
 * gives 120, tick 45 gives 75, and tick 120 gives 0.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import io.reactivex.functions.Function;

/**
 * 将已经过的秒数转换为剩余秒数(120 - it).
 */
final class CountdownMapper implements Function<Long, Long> {

    public static final CountdownMapper INSTANCE = new CountdownMapper();

    public final long toRemainingSeconds(Long it) {
        return 120L - it;
    }

    @Override
    public Long apply(Long it) {
        return this.toRemainingSeconds(it);
    }

}
