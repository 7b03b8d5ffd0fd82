package com.sysabex.carwashbusiness.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One bus for the app's events: what is posted reaches each observer of its class.
 */
class EventBus private constructor() {

    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> observe(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    companion object {
        @JvmStatic
        val instance = EventBus()
    }
}
