<?php
// Stand-in for the app's PHP API: a group's messages, read and sent by its members only.
require __DIR__ . '/common.php';
$in = input();
$username = $in['username'] ?? '';
$groupId = (int)($in['group_id'] ?? 0);
$member = is_member($groupId, user_id($username));

if (($in['action'] ?? '') === 'send') {
    $message = trim($in['message'] ?? '');
    if (!$member || $message === '') fail('Poruka nije poslata.');
    q('INSERT INTO messages (group_id, username, message) VALUES (?, ?, ?)', [$groupId, $username, $message]);
    out(['success' => true]);
}
if (!$member) out([]);
$rows = q('SELECT id, username, message, time FROM messages WHERE group_id = ? ORDER BY id', [$groupId])->fetchAll();
out(array_map(fn($r) => ['id' => (int)$r['id']] + $r, $rows));
