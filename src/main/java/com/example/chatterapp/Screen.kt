package com.example.chatterapp

enum class Screen { LOGIN, REGISTER, CHAT }

/** The screens MainScaffold switches between once a user is logged in. */
enum class Tab(val title: String) { DASHBOARD("Početna"), GROUPS("Grupe"), FRIENDS("Prijatelji"), PRIVATE("Poruke") }
