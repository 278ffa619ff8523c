<?php
// Stand-in for the app's PHP API: the admin panel's data and its bans. Every action is refused to a
// user who is not an admin (see CHATTER_ADMINS in common.php).
require __DIR__ . '/common.php';
$in = input();
if (!is_admin($in['username'] ?? '')) fail('Nemaš administratorska prava.');

switch ($in['action'] ?? '') {
    case 'all':
        $users = q('SELECT id, username, banned FROM users ORDER BY id')->fetchAll();
        out([
            'success' => true,
            'logs' => q('SELECT username, ip, time FROM ip_logs ORDER BY id DESC')->fetchAll(),
            'users' => array_map(fn($u) => ['id' => (int)$u['id'], 'username' => $u['username'],
                'is_admin' => is_admin($u['username']), 'is_banned' => (bool)$u['banned']], $users),
            'chats' => array_map(fn($c) => $c + ['messages' => (int)$c['n']], q('SELECT a.username AS user1, b.username AS user2, COUNT(*) AS n
                FROM private_messages m JOIN users a ON a.id = MIN(m.from_id, m.to_id) JOIN users b ON b.id = MAX(m.from_id, m.to_id)
                GROUP BY a.id, b.id ORDER BY a.username, b.username')->fetchAll()),
            'groups' => array_map(fn($g) => ['id' => (int)$g['id'], 'name' => $g['name'], 'owner' => $g['owner'] ?? '',
                'members' => (int)$g['members']], q('SELECT g.id, CASE WHEN g.is_private = 1 THEN \'privatni čet\' ELSE g.name END AS name, u.username AS owner,
                (SELECT COUNT(*) FROM members m WHERE m.group_id = g.id) AS members
                FROM chat_groups g LEFT JOIN users u ON u.id = g.owner_id ORDER BY g.id')->fetchAll()),
            'banned_ips' => q('SELECT ip FROM banned_ips ORDER BY ip')->fetchAll(PDO::FETCH_COLUMN),
        ]);
    case 'ban_ip':
        q('INSERT OR IGNORE INTO banned_ips (ip) VALUES (?)', [$in['ip'] ?? '']);
        out(['success' => true, 'message' => 'IP je banovan.']);
    case 'unban_ip':
        q('DELETE FROM banned_ips WHERE ip = ?', [$in['ip'] ?? '']);
        out(['success' => true, 'message' => 'IP je odbanovan.']);
    case 'ban_user':
        q('UPDATE users SET banned = 1, online = 0 WHERE id = ?', [(int)($in['user_id'] ?? 0)]);
        out(['success' => true, 'message' => 'Korisnik je blokiran.']);
    case 'unban_user':
        q('UPDATE users SET banned = 0 WHERE id = ?', [(int)($in['user_id'] ?? 0)]);
        out(['success' => true, 'message' => 'Korisnik je odblokiran.']);
}
fail('Nepoznata akcija.');
