/*
 * Sends a GET to the given URL and returns the HttpResponse; being private, only this file can
 * call it.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

private suspend fun fetchFriendsResponse(client: HttpClient, url: String): HttpResponse =
    client.request(url) {
        method = HttpMethod.Get
    }
