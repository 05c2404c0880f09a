/*
 * Feeds hand-built HTTP 200 replies through NetworkErrorTranslator.b and checks which bodies come
 * back as a response object and which throw, and with what message. Each body is wrapped in a real
 * OkHttp Response, and every call passes the same ApiResponse<String> type.
 */
package app.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How a server reply becomes the callback's data or an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkErrorTranslatorTest {

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so the call receives
     * ApiResponse<String> rather than a raw ApiResponse, and the code-0 case can expect a String
     * from getData.
     */
    private final Type type = new TypeToken<ApiResponse<String>>() {
    }.getType();

    private Object translate(String body) throws Exception {
        // The request URL and status are the same for every case; only the body text varies, so
        // any difference in outcome comes from the body alone.
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/app/config").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        // The process-wide lifecycle owner serves as the owner argument, since the test has no
        // activity of its own.
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        return new NetworkErrorTranslator(RuntimeEnvironment.getApplication()).b(owner, response, type);
    }

    @Test
    public void code0IsDataOtherCodesAndBadJsonAreErrors() throws Exception {
        // Code 0: the result is cast to ApiResponse and its data must be the body's data string.
        assertEquals("abc", ((ApiResponse<?>) translate("{\"code\":0,\"msg\":\"ok\",\"data\":\"abc\"}")).getData());
        try {
            // A non-zero code must throw; reaching fail() means the call returned normally.
            translate("{\"code\":1001,\"msg\":\"token\"}");
            fail();
        } catch (e.m.c.k.k_2 expected) {
            // login expired: the account error, not the server's message
            assertEquals("账号异常，请重新登录", expected.getMessage());
        }
        try {
            // Here the exception message is expected to be the server's own msg text, unlike the
            // 1001 case above.
            translate("{\"code\":5,\"msg\":\"反馈内容不能为空\"}");
            fail();
        } catch (e.m.c.k.h_2 expected) {
            assertEquals("反馈内容不能为空", expected.getMessage());
        }
        try {
            // A body that is not JSON at all must throw a third exception type with a fixed
            // message; any other exception escapes the catch and fails the test.
            translate("<html>");
            fail();
        } catch (e.m.c.k.b_2 expected) {
            assertEquals("数据解析异常，请稍后再试", expected.getMessage());
        }
    }
}
