package com.sysabex.carwashbusiness.util;

import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Response;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * The two mappers that the repositories put into their chains with map: a server reply whose
 * statu is not 0 becomes an error that carries the server's msg.
 */
public final class SchedulerProvider {

    private SchedulerProvider() {
    }

    /**
     * Page reply → its rows, as a list that callers may add footer rows to.
     */
    public static <T> Function<PageResponse<T>, List<T>> unwrapPage() {
        return new Function<PageResponse<T>, List<T>>() {
            @Override
            public List<T> apply(PageResponse<T> response) throws Exception {
                check(response.getStatu(), response.getMsg());
                List<T> rows = response.getData() != null ? response.getData().getRows() : null;
                return rows != null ? new ArrayList<T>(rows) : new ArrayList<T>();
            }
        };
    }

    /**
     * Reply → its data.
     */
    public static <T> Function<Response<T>, T> unwrapResponse() {
        return new Function<Response<T>, T>() {
            @Override
            public T apply(Response<T> response) throws Exception {
                check(response.getStatu(), response.getMsg());
                return response.getData();
            }
        };
    }

    private static void check(int statu, String msg) throws Exception {
        if (statu != 0) {
            throw new Exception(msg);
        }
    }
}
