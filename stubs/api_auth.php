<?php
// Stand-in for the app's PHP API: register, login (IP log, bans, online flag) and logout.
require __DIR__ . '/common.php';
$in = input();
$username = trim($in['username'] ?? '');
$password = $in['password'] ?? '';

switch ($in['action'] ?? '') {
    case 'register':
        if ($username === '' || $password === '') fail('Unesi korisničko ime i lozinku.');
        if (user_id($username)) fail('Korisničko ime je zauzeto.');
        q('INSERT INTO users (username, password) VALUES (?, ?)', [$username, password_hash($password, PASSWORD_DEFAULT)]);
        out(['success' => true, 'message' => 'Registracija uspešna. Prijavi se.']);
    case 'login':
        $ip = $_SERVER['REMOTE_ADDR'] ?? '';
        if (q('SELECT 1 FROM banned_ips WHERE ip = ?', [$ip])->fetchColumn()) fail('Tvoja IP adresa je banovana.');
        $user = q('SELECT * FROM users WHERE username = ?', [$username])->fetch();
        if (!$user || !password_verify($password, $user['password'])) fail('Pogrešno korisničko ime ili lozinka.');
        if ($user['banned']) fail('Tvoj nalog je blokiran.');
        q('UPDATE users SET online = 1 WHERE id = ?', [$user['id']]);
        q('INSERT INTO ip_logs (username, ip) VALUES (?, ?)', [$username, $ip]);
        out(['success' => true, 'message' => 'Dobrodošao, ' . $username . '!', 'username' => $username]);
    case 'logout':
        q('UPDATE users SET online = 0 WHERE username = ?', [$username]);
        out(['success' => true, 'message' => 'Odjavljen si.']);
}
fail('Nepoznata akcija.');
