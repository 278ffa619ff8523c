/*
 * Performs a plain GET on the given URL and returns the response without reading it.
 */
package com.example.chatterapp.screens

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

internal suspend fun fetchGroupResponse(client: HttpClient, url: String): HttpResponse = client.get(url)
