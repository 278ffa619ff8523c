/*
 * Does the same as fetchFriendResponse: builds a plain GET for the URL and runs it on the given
 * client, returning the response with no status check.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun fetchZigomResponse(client: HttpClient, url: String): HttpResponse {
    val request = HttpRequestBuilder().apply {
        url(url)
        method = HttpMethod.Get
    }
    return HttpStatement(request, client).execute()
}
