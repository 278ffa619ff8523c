/*
 * Issues a GET request to url with the supplied Ktor client and returns the resulting HttpResponse
 * without reading its body.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

class GroupsScreenResponseFetch(
    private val client: HttpClient,
    private val url: String
) {
    suspend operator fun invoke(): HttpResponse {
        return client.request(url) {
            method = HttpMethod.Get
        }
    }
}
