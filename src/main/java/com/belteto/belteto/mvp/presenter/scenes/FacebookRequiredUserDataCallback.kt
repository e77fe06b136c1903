/*
 * Receives the result of a Facebook Graph request and reduces it to the four callback arguments:
 * an error or null, the first name, the email, and an optional picture URL. The callback is always
 * invoked exactly once per completion, with either the error branch or the data branch.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse

import org.json.JSONObject

internal class FacebookRequiredUserDataCallback(

    private val callback: (Throwable?, String, String, String?) -> Unit
) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(json: JSONObject?, response: GraphResponse) {
        // On an error the exception is passed along with empty name and email and a null picture,
        // so the callback must check the first argument before trusting the strings.
        if (response.error != null) {
            val exception: FacebookException = response.error.exception
            callback(exception, "", "", null)
        } else {
            // The success branch dereferences json with !!, treating it as non-null. optString
            // falls back to "" for absent fields, so a user who withheld their email yields "".
            val username = json!!.optString("first_name", "")
            val email = json.optString("email", "")
            // The picture is only kept when it isn't Facebook's default silhouette
            var pictureUrl: String? = null
            if (!json.getJSONObject("picture").getJSONObject("data").getBoolean("is_silhouette")) {
                pictureUrl = json.getJSONObject("picture").getJSONObject("data").getString("url")
            }
            callback(null, username, email, pictureUrl)
        }
    }
}
