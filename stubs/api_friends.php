<?php
// Stand-in for the app's PHP API: friend requests, friendships and suggestions. A request goes
// from user_id to friend_id and is 'pending' until the other accepts it.
require __DIR__ . '/common.php';
$in = input();
$me = user_id($in['username'] ?? '');
if (!$me) fail('Nepoznat korisnik.');
$friendId = (int)($in['friend_id'] ?? 0);

function users_out(array $rows) {
    out(array_map(fn($r) => ['id' => (int)$r['id'], 'username' => $r['username'], 'is_online' => (bool)$r['online']], $rows));
}

switch ($in['action'] ?? '') {
    case 'add':
        $target = trim($in['friend_username'] ?? '');
        $other = user_id($target);
        if ($target === ($in['username'] ?? '')) fail('Ne možeš dodati sebe.');
        if (!$other) fail('Korisnik ne postoji.');
        if (q('SELECT 1 FROM friends WHERE (user_id = ? AND friend_id = ?) OR (user_id = ? AND friend_id = ?)',
            [$me, $other, $other, $me])->fetchColumn()) fail('Zahtev je već poslat ili ste već prijatelji.');
        q("INSERT INTO friends (user_id, friend_id, status) VALUES (?, ?, 'pending')", [$me, $other]);
        out(['success' => true, 'message' => 'Zahtev je poslat korisniku ' . $target . '.']);
    case 'accept':
        q("UPDATE friends SET status = 'accepted' WHERE user_id = ? AND friend_id = ?", [$friendId, $me]);
        out(['success' => true, 'message' => 'Zahtev je prihvaćen.']);
    case 'unfriend':
        q('DELETE FROM friends WHERE (user_id = ? AND friend_id = ?) OR (user_id = ? AND friend_id = ?)', [$me, $friendId, $friendId, $me]);
        out(['success' => true, 'message' => 'Uklonjeno.']);
    case 'list':
        $friends = q("SELECT u.id, u.username, u.online FROM friends f JOIN users u
            ON u.id = CASE WHEN f.user_id = :me THEN f.friend_id ELSE f.user_id END
            WHERE f.status = 'accepted' AND :me IN (f.user_id, f.friend_id) ORDER BY u.username", ['me' => $me])->fetchAll();
        $requests = q("SELECT u.id, u.username FROM friends f JOIN users u ON u.id = f.user_id
            WHERE f.friend_id = ? AND f.status = 'pending' ORDER BY u.username", [$me])->fetchAll();
        out([
            'success' => true,
            'friends' => array_map(fn($r) => ['id' => (int)$r['id'], 'username' => $r['username'], 'is_online' => (bool)$r['online']], $friends),
            'requests' => array_map(fn($r) => ['id' => (int)$r['id'], 'username' => $r['username']], $requests),
        ]);
    case 'suggestions':
        users_out(q('SELECT id, username, online FROM users u WHERE id != :me AND banned = 0 AND NOT EXISTS (SELECT 1 FROM friends f
            WHERE (f.user_id = :me AND f.friend_id = u.id) OR (f.user_id = u.id AND f.friend_id = :me)) ORDER BY id', ['me' => $me])->fetchAll());
}
fail('Nepoznata akcija.');
