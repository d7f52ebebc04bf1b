/*
 * Declares a Retrofit POST call that fetches push-notification history as an Rx Observable. A
 * caller fills the nested request params with auth, value and lastNotificationID, posts the
 * request, then reads the status fields and an array of rows from the response. The fixed source
 * and searchBy values go out unchanged with every request.
 */
package com.dalredor.network

import kotlin.jvm.JvmField

import org.joda.time.DateTime

import retrofit.http.Body
import retrofit.http.POST

import rx.Observable

interface NotificationServerApi {
    @POST("/getPushHistory")
    fun getHistory(@Body request: HistoryRequest): Observable<HistoryResponse>

    class HistoryRequest {
        val request = HistoryRequestParams()

        class HistoryRequestParams {

            // Has no default, so the caller must assign it before posting.
            lateinit var auth: String

            @JvmField
            val source = "CP"

            @JvmField
            var lastNotificationID: Int = 0

            lateinit var value: String

            @JvmField
            val searchBy = "applicationCode"
        }
    }

    class HistoryResponse {

        @JvmField
        var status_code: Int = 0

        lateinit var status_message: String

        lateinit var response: Data

        class Data {
            lateinit var rows: Array<Row>

            class Row {
                @JvmField
                var id: Int = 0

                @JvmField
                var url: String? = null

                // Nullable, so a row without a rich page keeps null rather than 0.
                @JvmField
                var richPageId: Int? = null

                lateinit var createDate: DateTime

                lateinit var sendDate: DateTime

                lateinit var content: Map<String, String>
            }
        }
    }
}
