/*
 * Checks how ResponseInterceptor turns raw responses into results or an ApiResponseErrorException.
 * Error statuses carry either the server's JSON errorCode and message or a generic message, and
 * even a 200 is rejected when its body is not JSON.
 */
package com.brivolio.brivolio.core.network.interceptors

import android.app.Application
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How a response the server gives becomes what the app's calls see. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResponseInterceptorTest {

    /**
     * Interceptors run in the order they are added, so ResponseInterceptor sees the response that
     * the second interceptor makes up; no request ever leaves the client.
     */
    private fun call(code: Int, body: String): Response =
        OkHttpClient.Builder()
            .addInterceptor(ResponseInterceptor())
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
            }
            .build().newCall(Request.Builder().url("http://localhost/").build()).execute()

    private fun error(code: Int, body: String): ApiResponseErrorException =
        try {
            call(code, body)
            fail("no error for $code")
            // fail() returns void, so without this throw the try branch would be Unit rather than
            // the exception type.
            throw AssertionError()
        } catch (e: ApiResponseErrorException) {
            e
        }

    @Test
    fun errorStatusesCarryTheServersErrorOrAGenericOne() {
        val rejected = error(400, """{"errorCode":"InvalidLogin","hasErrors":true,"message":"Incorrect Login"}""")
        assertEquals(400, rejected.statusCode)
        assertEquals("InvalidLogin", rejected.errorCode)
        assertEquals("Incorrect Login", rejected.localizedMessage)

        val gateway = error(502, "<html>Bad gateway</html>")
        assertEquals(502, gateway.statusCode)
        // The error model keeps the original status as text.
        assertEquals("502", gateway.errorModel.httpStatusCode)
        assertEquals("Sorry, we're experiencing unknown issues, please try again later.", gateway.message)
    }

    @Test
    fun aSuccessIsPassedOnOnlyWithAJsonBody() {
        assertEquals("""{"data":[]}""", call(200, """{"data":[]}""").body()!!.string())
        val notJson = error(200, "OK")
        // A 200 whose body is not JSON is reported as status 500, while the model keeps "200".
        assertEquals(500, notJson.statusCode)
        assertEquals("200", notJson.errorModel.httpStatusCode)
    }
}
