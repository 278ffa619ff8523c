<?php
// Stand-in for the app's PHP API: the dashboard's posts, likes and comments. Only a post's author
// or an admin may edit or delete it.
require __DIR__ . '/common.php';
$in = input();
$username = $in['username'] ?? '';
if (!user_id($username)) fail('Nepoznat korisnik.');
$postId = (int)($in['post_id'] ?? 0);
$post = q('SELECT * FROM posts WHERE id = ?', [$postId])->fetch();
$mayChange = $post && ($post['username'] === $username || is_admin($username));

switch ($in['action'] ?? '') {
    case 'posts':
        $posts = q('SELECT p.id, p.username, p.title, p.content, p.type, p.created_at,
                (SELECT COUNT(*) FROM likes l WHERE l.post_id = p.id) AS likes,
                EXISTS (SELECT 1 FROM likes l WHERE l.post_id = p.id AND l.username = ?) AS liked
            FROM posts p ORDER BY p.id DESC', [$username])->fetchAll();
        foreach ($posts as &$p) {
            $p['id'] = (int)$p['id'];
            $p['likes'] = (int)$p['likes'];
            $p['liked'] = (bool)$p['liked'];
        }
        out(['success' => true, 'is_admin' => is_admin($username), 'posts' => $posts]);
    case 'add_post':
        $title = trim($in['title'] ?? '');
        $content = trim($in['content'] ?? '');
        if ($title === '' || $content === '') fail('Naslov i sadržaj su obavezni.');
        $type = ($in['type'] ?? '') === 'urgent' ? 'urgent' : 'standard';
        q('INSERT INTO posts (username, title, content, type) VALUES (?, ?, ?, ?)', [$username, $title, $content, $type]);
        out(['success' => true, 'message' => 'Objavljeno.']);
    case 'edit_post':
        if (!$mayChange) fail('Nemaš pravo da menjaš ovu objavu.');
        q('UPDATE posts SET title = ?, content = ? WHERE id = ?', [trim($in['title'] ?? ''), trim($in['content'] ?? ''), $postId]);
        out(['success' => true, 'message' => 'Izmenjeno.']);
    case 'delete_post':
        if (!$mayChange) fail('Nemaš pravo da obrišeš ovu objavu.');
        q('DELETE FROM posts WHERE id = ?', [$postId]);
        q('DELETE FROM likes WHERE post_id = ?', [$postId]);
        q('DELETE FROM comments WHERE post_id = ?', [$postId]);
        out(['success' => true, 'message' => 'Obrisano.']);
    case 'like':
        if (!$post) fail('Objava ne postoji.');
        $liked = q('DELETE FROM likes WHERE post_id = ? AND username = ?', [$postId, $username])->rowCount() == 0;
        if ($liked) q('INSERT INTO likes (post_id, username) VALUES (?, ?)', [$postId, $username]);
        out(['success' => true, 'liked' => $liked]);
    case 'comments':
        out(q('SELECT username, content FROM comments WHERE post_id = ? ORDER BY id', [$postId])->fetchAll());
    case 'comment':
        $content = trim($in['content'] ?? '');
        if (!$post || $content === '') fail('Komentar je prazan.');
        q('INSERT INTO comments (post_id, username, content) VALUES (?, ?, ?)', [$postId, $username, $content]);
        out(['success' => true, 'message' => 'Komentar je dodat.']);
}
fail('Nepoznata akcija.');
