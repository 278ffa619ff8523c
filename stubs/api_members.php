<?php
// Stand-in for the app's PHP API: creating groups and their members. Only the owner removes a
// member; any member adds one by username.
require __DIR__ . '/common.php';
$in = input();
$groupId = (int)($in['group_id'] ?? 0);

switch ($in['action'] ?? '') {
    case 'create':
        $me = user_id($in['username'] ?? '');
        $name = trim($in['group_name'] ?? '');
        if (!$me || $name === '') fail('Naziv grupe je obavezan.');
        q('INSERT INTO chat_groups (name, owner_id) VALUES (?, ?)', [$name, $me]);
        q('INSERT INTO members (group_id, user_id) VALUES (?, ?)', [db()->lastInsertId(), $me]);
        out(['success' => true, 'message' => 'Grupa je kreirana.']);
    case 'list':
        $rows = q('SELECT u.id, u.username, u.online FROM members m JOIN users u ON u.id = m.user_id
            WHERE m.group_id = ? ORDER BY u.username', [$groupId])->fetchAll();
        out(array_map(fn($r) => ['id' => (int)$r['id'], 'username' => $r['username'], 'is_online' => (bool)$r['online']], $rows));
    case 'remove_member':
        $owner = q('SELECT owner_id FROM chat_groups WHERE id = ?', [$groupId])->fetchColumn();
        $target = (int)($in['target_id'] ?? 0);
        if (!$owner || $owner != user_id($in['admin'] ?? '') || $target == $owner) fail('Samo vlasnik uklanja članove.');
        q('DELETE FROM members WHERE group_id = ? AND user_id = ?', [$groupId, $target]);
        out(['success' => true, 'message' => 'Član je uklonjen.']);
    case 'add_member':
        if (!is_member($groupId, user_id($in['username'] ?? ''))) fail('Nisi član ove grupe.');
        $new = user_id(trim($in['member_username'] ?? ''));
        if (!$new) fail('Korisnik ne postoji.');
        if (is_member($groupId, $new)) fail('Korisnik je već član.');
        q('INSERT INTO members (group_id, user_id) VALUES (?, ?)', [$groupId, $new]);
        out(['success' => true, 'message' => 'Član je dodat.']);
}
fail('Nepoznata akcija.');
