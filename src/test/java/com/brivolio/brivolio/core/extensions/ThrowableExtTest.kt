/*
 * Checks the Throwable extensions that read an error for display. For a Retrofit HttpException
 * with a JSON body they take the server's message and errorCode fields; otherwise they give the
 * exception's own message and no code.
 */
package com.brivolio.brivolio.core.extensions

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ThrowableExtTest {

    /**
     * Response.error builds a failed response without any network, and HttpException wraps it the
     * way Retrofit does for a non-2xx call.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun aJsonErrorBodyGivesTheServersMessageAndCode() {
        val error = httpError(400, """{"message":"Routing number is invalid","errorCode":"InvalidPaymentInformation"}""")
        assertEquals("Routing number is invalid", error.httpMessage)
        assertEquals("InvalidPaymentInformation", httpError(400, """{"errorCode":"InvalidPaymentInformation"}""").httpErrorCode)
    }

    @Test
    fun otherErrorsFallBackToTheirOwnMessageAndNoCode() {
        val notJson = httpError(502, "<html>Bad gateway</html>")
        assertEquals(notJson.localizedMessage, notJson.httpMessage)
        assertNull(notJson.httpErrorCode)
        assertEquals("timeout", Exception("timeout").httpMessage)
        assertNull(Exception("timeout").httpErrorCode)
    }
}
