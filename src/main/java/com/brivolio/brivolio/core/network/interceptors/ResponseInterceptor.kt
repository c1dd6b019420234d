/*
 * Turns failed or malformed HTTP exchanges into exceptions before callers see them.
 */
package com.brivolio.brivolio.core.network.interceptors

import android.util.Log
import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.extensions.isValidJson
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.core.network.ApiResponseGenericException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.Interceptor
import okhttp3.Response

class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response
        // Any exception from the rest of the chain is reported to Crashlytics and rethrown as
        // ApiResponseGenericException carrying only the original message.
        response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(Exception("ResponseInterceptor: Failed to proceed with request chain, Exception: ${e.message}"))
            throw  ApiResponseGenericException(e.message)
        }

        val code = response.code()
        // peekBody copies the whole body without consuming it, so the returned response can still
        // be read by the converter.
        val body = response.peekBody(java.lang.Long.MAX_VALUE).string()

        // A status of 400 or above is logged and thrown with the parsed error model and the real
        // status code.
        if (code >= 400) {

            Log.e("Response", "URL: " + response.request().url().url())
            Log.e("Response", "Response code: $code")
            Log.e("Response", "Response error: \n$body")
            throw ApiResponseErrorException(parseErrorBodyToErrorModel(body, code), code)
        } else {

            if (code == 200) {
                if (body.isValidJson()) {
                    // we have a valid API JSOn response
                    return response
                }
            }


            // A non-error response whose body isValidJson rejects is thrown with status 500. For
            // example, a 200 with such a body yields statusCode 500 while the model carries "200".
            if (body.isValidJson()){
                return response
            }else{


                Log.e("Response", "URL: " + response.request().url().url())
                Log.e("Response", "Response code: $code")
                Log.e("Response", "Invalid Json response: \n$body")

                val errorModel = ApiBaseModel("", true, "Sorry, we're experiencing unknown issues, please try again later.", code.toString())

                //treat bad json response as a server error
                throw ApiResponseErrorException(errorModel, 500)
            }



        }
    }

    companion object {
        /**
         * Always returns a model. A parse failure gives a generic message. A null body, or one
         * Gson reads as null such as an empty string, gives an empty message with the code as
         * text.
         */
        fun parseErrorBodyToErrorModel(jsonErrorString: String?, responseCode: Int): ApiBaseModel {
            var errorModel: ApiBaseModel? = null

            if (jsonErrorString != null) {
                try {
                    errorModel = Gson().fromJson(jsonErrorString, ApiBaseModel::class.java)
                } catch (e: JsonSyntaxException) {
                    //treat as a server error

                    errorModel = ApiBaseModel("", true, "Sorry, we're experiencing unknown issues, please try again later.", responseCode.toString())
                } catch (e: Exception) {
                    //treat as a server error

                    errorModel = ApiBaseModel("", true, "Sorry, we're experiencing unknown issues, please try again later.", responseCode.toString())
                }
            }

            if (errorModel == null){
                // no body given, or Gson parsed it to null
                errorModel = ApiBaseModel("", true, "", responseCode.toString())
            }

            return errorModel

        }
    }
}
