package com.example.chatterapp

import com.example.chatterapp.data.ChatMessage

/** Opens the group at index of groupsList and shows its messages. */
suspend fun openItem(index: Int, setSelectedChatIndex: (Int) -> Unit, setMessages: (List<ChatMessage>) -> Unit, activity: MainActivity) {
    val group = activity.groupsList.value.getOrNull(index) ?: return
    setSelectedChatIndex(index)
    selectGroup(group.id, activity.activeGroupId, activity.messagesList, activity)
    setMessages(activity.messagesList.value)
    if (activity.activeGroupId.value > 0) setMessages(activity.loadMessages(group.id))
}
