<?php
// Stand-in for the app's PHP API: marks a group's messages as seen by the user up to the newest.
require __DIR__ . '/common.php';
$in = input();
if (($in['action'] ?? '') !== 'mark') fail('Nepoznata akcija.');
$groupId = (int)($in['group_id'] ?? 0);
$username = $in['username'] ?? '';
if (!is_member($groupId, user_id($username))) fail('Nisi član ove grupe.');
$last = (int)q('SELECT COALESCE(MAX(id), 0) FROM messages WHERE group_id = ?', [$groupId])->fetchColumn();
q('INSERT OR REPLACE INTO seen (group_id, username, last_id) VALUES (?, ?, ?)', [$groupId, $username, $last]);
out(['success' => true]);
