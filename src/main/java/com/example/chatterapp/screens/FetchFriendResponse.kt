/*
 * Builds a GET request for the URL in a standalone builder and runs it on the given client,
 * returning the response unchecked.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun fetchFriendResponse(
    client: HttpClient,
    url: String
): HttpResponse {
    val request = HttpRequestBuilder().apply {
        url(url)
        method = HttpMethod.Get
    }
    // Nothing is sent until execute().
    return HttpStatement(request, client).execute()
}
