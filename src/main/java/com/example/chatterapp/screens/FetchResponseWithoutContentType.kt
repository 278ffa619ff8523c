/*
 * Sends a GET to the URL and returns the response.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders

suspend fun fetchResponseWithoutContentType(client: HttpClient, url: String): HttpResponse =
    client.get {
        url(url)
        // Strips any Content-Type header set on this request.
        headers.remove(HttpHeaders.ContentType)
    }
