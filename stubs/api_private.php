<?php
// Stand-in for the app's PHP API: private chats. A user's chats are their friends and everyone
// they have exchanged messages with; a chat is unread while it has a message newer than the mark
// of api_private_seen.php.
require __DIR__ . '/common.php';
$in = input();
$me = user_id($in['username'] ?? '');
if (!$me) fail('Nepoznat korisnik.');
$other = (int)($in['chat_user_id'] ?? 0);

switch ($in['action'] ?? '') {
    case 'chats':
        $rows = q("SELECT u.id, u.username, u.online, EXISTS (SELECT 1 FROM private_messages m WHERE m.from_id = u.id AND m.to_id = :me
                AND m.id > COALESCE((SELECT s.last_id FROM private_seen s WHERE s.user_id = :me AND s.chat_user_id = u.id), 0)) AS unread
            FROM users u WHERE u.id != :me AND (
                EXISTS (SELECT 1 FROM friends f WHERE f.status = 'accepted' AND ((f.user_id = :me AND f.friend_id = u.id) OR (f.user_id = u.id AND f.friend_id = :me)))
                OR EXISTS (SELECT 1 FROM private_messages m WHERE (m.from_id = :me AND m.to_id = u.id) OR (m.from_id = u.id AND m.to_id = :me)))
            ORDER BY u.username", ['me' => $me])->fetchAll();
        out(array_map(fn($r) => ['id' => (int)$r['id'], 'username' => $r['username'], 'is_online' => (bool)$r['online'],
            'unread' => (bool)$r['unread']], $rows));
    case 'messages':
        $rows = q('SELECT m.id, u.username, m.message, m.time FROM private_messages m JOIN users u ON u.id = m.from_id
            WHERE (m.from_id = :me AND m.to_id = :other) OR (m.from_id = :other AND m.to_id = :me) ORDER BY m.id',
            ['me' => $me, 'other' => $other])->fetchAll();
        out(array_map(fn($r) => ['id' => (int)$r['id']] + $r, $rows));
    case 'send':
        $message = trim($in['message'] ?? '');
        if ($message === '' || !q('SELECT 1 FROM users WHERE id = ?', [$other])->fetchColumn()) fail('Poruka nije poslata.');
        q('INSERT INTO private_messages (from_id, to_id, message) VALUES (?, ?, ?)', [$me, $other, $message]);
        out(['success' => true]);
}
fail('Nepoznata akcija.');
