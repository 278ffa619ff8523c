<?php
// Stand-in for the app's PHP API (which can't be had here): shared code of the stub's api_*.php
// files. It stores in SQLite through PDO, always with parameters. Settings, from the environment:
// CHATTER_DB is the database file, CHATTER_ADMINS a comma-separated list of admin usernames.

function db(): PDO {
    static $pdo = null;
    if ($pdo) return $pdo;
    $pdo = new PDO('sqlite:' . (getenv('CHATTER_DB') ?: __DIR__ . '/chatter.sqlite'));
    $pdo->setAttribute(PDO::ATTR_ERRMODE, PDO::ERRMODE_EXCEPTION);
    $pdo->setAttribute(PDO::ATTR_DEFAULT_FETCH_MODE, PDO::FETCH_ASSOC);
    $pdo->setAttribute(PDO::ATTR_TIMEOUT, 10);
    $pdo->exec('PRAGMA journal_mode = WAL');
    $pdo->exec('
        CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, username TEXT UNIQUE NOT NULL, password TEXT NOT NULL,
            online INTEGER NOT NULL DEFAULT 0, banned INTEGER NOT NULL DEFAULT 0);
        CREATE TABLE IF NOT EXISTS ip_logs (id INTEGER PRIMARY KEY, username TEXT, ip TEXT, time TEXT DEFAULT CURRENT_TIMESTAMP);
        CREATE TABLE IF NOT EXISTS banned_ips (ip TEXT PRIMARY KEY);
        CREATE TABLE IF NOT EXISTS posts (id INTEGER PRIMARY KEY, username TEXT, title TEXT, content TEXT, type TEXT,
            created_at TEXT DEFAULT CURRENT_TIMESTAMP);
        CREATE TABLE IF NOT EXISTS likes (post_id INTEGER, username TEXT, PRIMARY KEY (post_id, username));
        CREATE TABLE IF NOT EXISTS comments (id INTEGER PRIMARY KEY, post_id INTEGER, username TEXT, content TEXT);
        CREATE TABLE IF NOT EXISTS chat_groups (id INTEGER PRIMARY KEY, name TEXT, owner_id INTEGER, is_private INTEGER DEFAULT 0);
        CREATE TABLE IF NOT EXISTS members (group_id INTEGER, user_id INTEGER, PRIMARY KEY (group_id, user_id));
        CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY, group_id INTEGER, username TEXT, message TEXT,
            time TEXT DEFAULT CURRENT_TIMESTAMP);
        CREATE TABLE IF NOT EXISTS seen (group_id INTEGER, username TEXT, last_id INTEGER, PRIMARY KEY (group_id, username));
        CREATE TABLE IF NOT EXISTS friends (user_id INTEGER, friend_id INTEGER, status TEXT, PRIMARY KEY (user_id, friend_id));
        CREATE TABLE IF NOT EXISTS private_messages (id INTEGER PRIMARY KEY, from_id INTEGER, to_id INTEGER, message TEXT,
            time TEXT DEFAULT CURRENT_TIMESTAMP);
        CREATE TABLE IF NOT EXISTS private_seen (user_id INTEGER, chat_user_id INTEGER, last_id INTEGER,
            PRIMARY KEY (user_id, chat_user_id));
    ');
    return $pdo;
}

/** The request's fields: the query string and a JSON body together. */
function input(): array {
    $body = json_decode(file_get_contents('php://input'), true);
    return array_merge($_GET, is_array($body) ? $body : []);
}

function out($data) {
    header('Content-Type: application/json');
    echo json_encode($data);
    exit;
}

function fail(string $message) {
    out(['success' => false, 'message' => $message]);
}

function q(string $sql, array $params = []): PDOStatement {
    $st = db()->prepare($sql);
    foreach ($params as $key => $value) {
        $st->bindValue(is_int($key) ? $key + 1 : $key, $value, is_int($value) ? PDO::PARAM_INT : PDO::PARAM_STR);
    }
    $st->execute();
    return $st;
}

function user_id(?string $username): int {
    return (int)q('SELECT id FROM users WHERE username = ?', [$username ?? ''])->fetchColumn();
}

function is_admin(?string $username): bool {
    return in_array($username, array_map('trim', explode(',', getenv('CHATTER_ADMINS') ?: '')), true);
}

function is_member($groupId, $userId): bool {
    return (bool)q('SELECT 1 FROM members WHERE group_id = ? AND user_id = ?', [$groupId, $userId])->fetchColumn();
}
