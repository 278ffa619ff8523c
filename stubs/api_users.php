<?php
// Stand-in for the app's PHP API: usernames that start with q (any case), the asking user left out,
// five at a time from offset.
require __DIR__ . '/common.php';
$in = input();
$q = strtolower(trim($in['q'] ?? ''));
if (($in['action'] ?? '') !== 'search' || $q === '') out(['success' => false, 'users' => []]);
$users = q('SELECT username FROM users WHERE substr(lower(username), 1, length(:q)) = :q AND username != :me
    ORDER BY username LIMIT 5 OFFSET :offset', ['q' => $q, 'me' => $in['username'] ?? '', 'offset' => max(0, (int)($in['offset'] ?? 0))])
    ->fetchAll(PDO::FETCH_COLUMN);
out(['success' => true, 'users' => $users]);
