/*
 * Converts an interval tick count into seconds left out of 120: tick 0 gives 120, tick 120 gives
 * 0.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

final class CountdownMapper implements io.reactivex.functions.Function<Long, Long> {

    public static final CountdownMapper INSTANCE = new CountdownMapper();

    @Override
    public Long apply(Long it) {
        return remainingSeconds(it);
    }

    public final long remainingSeconds(Long it) {
        return 120L - it;
    }
}
