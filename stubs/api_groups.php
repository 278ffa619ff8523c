<?php
// Stand-in for the app's PHP API: the user's groups with their unread state. create_private=ID
// first opens (or creates) the private group with user ID; friends without one are listed under
// their negative user id.
require __DIR__ . '/common.php';
$in = input();
$username = $in['username'] ?? '';
$me = user_id($username);
if (!$me) out([]);

$other = (int)($in['create_private'] ?? 0);
if ($other > 0 && $other != $me && q('SELECT 1 FROM users WHERE id = ?', [$other])->fetchColumn()) {
    $exists = q('SELECT g.id FROM chat_groups g JOIN members a ON a.group_id = g.id AND a.user_id = ?
        JOIN members b ON b.group_id = g.id AND b.user_id = ? WHERE g.is_private = 1', [$me, $other])->fetchColumn();
    if (!$exists) {
        q('INSERT INTO chat_groups (name, owner_id, is_private) VALUES (?, ?, 1)', ['', $me]);
        $gid = db()->lastInsertId();
        q('INSERT INTO members (group_id, user_id) VALUES (?, ?), (?, ?)', [$gid, $me, $gid, $other]);
    }
}

$groups = q('SELECT g.id, g.owner_id, g.is_private,
        CASE WHEN g.is_private = 1 THEN (SELECT u.username FROM members o JOIN users u ON u.id = o.user_id
            WHERE o.group_id = g.id AND o.user_id != :me) ELSE g.name END AS name,
        EXISTS (SELECT 1 FROM messages m WHERE m.group_id = g.id AND m.username != :name
            AND m.id > COALESCE((SELECT s.last_id FROM seen s WHERE s.group_id = g.id AND s.username = :name), 0)) AS unread
    FROM chat_groups g JOIN members my ON my.group_id = g.id AND my.user_id = :me ORDER BY g.id', ['me' => $me, 'name' => $username])->fetchAll();
$list = array_map(fn($g) => ['id' => (int)$g['id'], 'name' => $g['name'] ?? '', 'is_owner' => $g['owner_id'] == $me,
    'unread' => (bool)$g['unread']], $groups);

$friends = q("SELECT u.id, u.username FROM friends f JOIN users u ON u.id = CASE WHEN f.user_id = :me THEN f.friend_id ELSE f.user_id END
    WHERE f.status = 'accepted' AND :me IN (f.user_id, f.friend_id) AND NOT EXISTS (SELECT 1 FROM chat_groups g
        JOIN members a ON a.group_id = g.id AND a.user_id = :me JOIN members b ON b.group_id = g.id AND b.user_id = u.id
        WHERE g.is_private = 1) ORDER BY u.username", ['me' => $me])->fetchAll();
foreach ($friends as $f) {
    $list[] = ['id' => -(int)$f['id'], 'name' => $f['username'], 'is_owner' => false, 'unread' => false];
}
out($list);
