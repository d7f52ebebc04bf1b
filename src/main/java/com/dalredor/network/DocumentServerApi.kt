/*
 * Declares a Retrofit GET endpoint that returns the document list as a raw JSON response.
 */
package com.dalredor.network

import retrofit.client.Response
import retrofit.http.GET
import retrofit.http.Headers

interface DocumentServerApi {
    @GET("/services/data.php")
    @Headers("Accept: application/json")
    fun documents(): Response
}
