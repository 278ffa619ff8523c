/*
 * Plain data classes that carry what the screens show: chat groups, friends, friend requests and
 * private chats, and the admin panel's IP logs, users, chats and groups. As data classes, two
 * values with equal fields compare equal.
 */
package com.example.chatterapp.screens

data class AndroidChatGroup(val id: Int, val name: String, val isOwner: Boolean, val hasUnread: Boolean)

data class AndroidFriend(val id: Int, val username: String, val isOnline: Boolean)

data class AndroidFriendRequest(val id: Int, val username: String)

data class AndroidPrivateChat(val id: Int, val username: String, val isOnline: Boolean, val hasUnread: Boolean)

data class AndroidAdminIpLog(val username: String, val ip: String, val time: String)

data class AndroidAdminUser(val id: Int, val username: String, val isAdmin: Boolean, val isBanned: Boolean)

data class AndroidAdminChat(val user1: String, val user2: String, val messages: Int)

data class AndroidAdminGroup(val id: Int, val name: String, val owner: String, val members: Int)
