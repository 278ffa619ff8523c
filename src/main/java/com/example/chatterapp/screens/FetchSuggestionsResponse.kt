/*
 * Sends a GET to the given URL and hands back the HttpResponse; private visibility confines its
 * callers to this file.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

private suspend fun fetchSuggestionsResponse(client: HttpClient, url: String): HttpResponse =
    client.request(url) {
        method = HttpMethod.Get
    }
