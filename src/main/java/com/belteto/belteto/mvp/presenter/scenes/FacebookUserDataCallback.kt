/*
 * Adapts a Facebook Graph JSON callback to a four-argument Kotlin callback. On a response error it
 * passes the error's exception with empty name and email and no picture. Otherwise it reads
 * first_name, email and the picture data from the returned JSON object and passes no error.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class FacebookUserDataCallback(
    private val callback: (error: Throwable?, username: String, email: String, pictureUrl: String?) -> Unit
) : GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(`object`: JSONObject?, response: GraphResponse) {
        if (response.error != null) {
            this.callback.invoke(
                response.error.exception,
                "",
                "",
                null
            )
        } else {
            // This branch needs a non-null object whenever the response carries no error, because
            // the !! throws on null. A missing first_name or email becomes an empty string.
            val username = `object`!!.optString("first_name", "")!!
            val email = `object`.optString("email", "")!!
            var pictureUrl: String? = null

            // The URL is kept only when picture.data.is_silhouette is false, so a default
            // silhouette image yields a null pictureUrl. getJSONObject and getBoolean throw if
            // those keys are absent.
            if (!`object`.getJSONObject("picture").getJSONObject("data")
                    .getBoolean("is_silhouette")
            ) {
                pictureUrl =
                    `object`.getJSONObject("picture").getJSONObject("data").getString("url")
            }

            this.callback.invoke(null, username, email, pictureUrl)
        }
    }
}
