<?php
// Stand-in for the app's PHP API: marks a private chat as seen up to the other user's newest message.
require __DIR__ . '/common.php';
$in = input();
$me = user_id($in['username'] ?? '');
$other = (int)($in['chat_user_id'] ?? 0);
if (($in['action'] ?? '') !== 'mark' || !$me) fail('Nepoznata akcija.');
$last = (int)q('SELECT COALESCE(MAX(id), 0) FROM private_messages WHERE from_id = ? AND to_id = ?', [$other, $me])->fetchColumn();
q('INSERT OR REPLACE INTO private_seen (user_id, chat_user_id, last_id) VALUES (?, ?, ?)', [$me, $other, $last]);
out(['success' => true]);
