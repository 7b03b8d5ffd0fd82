/*
 * Checks the two reply mappers from SchedulerProvider. unwrapPage turns a PageResponse into its
 * list of rows, and unwrapResponse returns a Response's data. Both turn a non-zero code into an
 * exception whose message is the server's text.
 */
package com.sysabex.carwashbusiness.util;

import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.PageResult;
import com.sysabex.carwashbusiness.model.Response;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SchedulerProviderTest {

    @Test
    public void pageMapperGivesRowsThatCanTakeAFooter() throws Exception {
        PageResponse<String> page = new PageResponse<>(0, "ok", new PageResult<>(2, Arrays.asList("a", "b")));
        List<String> rows = SchedulerProvider.<String>unwrapPage().apply(page);
        // add must succeed, so the mapper has to return a list that can grow, such as a copy of
        // the rows, not a fixed-size list like the one from Arrays.asList.
        rows.add("footer");
        assertEquals(Arrays.asList("a", "b", "footer"), rows);
        // A page whose row list is null must map to an empty list rather than null.
        assertTrue(SchedulerProvider.<String>unwrapPage().apply(new PageResponse<>(0, "", new PageResult<String>(0, null))).isEmpty());
    }

    @Test
    public void responseMapperGivesDataOrTheServersMessage() throws Exception {
        // Code 0 counts as success: the data "token" comes back as it is.
        assertEquals("token", SchedulerProvider.<String>unwrapResponse().apply(new Response<>(0, "", "token")));
        try {
            // Code -1 counts as failure; the thrown exception must carry the reply's message text
            // unchanged.
            SchedulerProvider.<String>unwrapResponse().apply(new Response<>(-1, "密码错误", null));
            fail("a failed reply must become an error");
        } catch (Exception e) {
            assertEquals("密码错误", e.getMessage());
        }
        try {
            // unwrapPage fails in the same way, even though its page result is not null.
            SchedulerProvider.<String>unwrapPage().apply(new PageResponse<>(-1, "请先登录", new PageResult<String>(0, null)));
            fail("a failed page must become an error");
        } catch (Exception e) {
            assertEquals("请先登录", e.getMessage());
        }
    }
}
