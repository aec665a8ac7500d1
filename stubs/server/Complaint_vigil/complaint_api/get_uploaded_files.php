<?php
// Stand-in back end: the bytes of a file uploaded with a complaint (GET filename and id).
require __DIR__ . '/stub.php';

$id = $_GET['id'] ?? null;
load_complaint($id);
$path = data_path("uploads/complaints/$id/" . basename($_GET['filename'] ?? ''));
if (!is_file($path)) {
    fail('unknown file', 404);
}
header('Content-Type: ' . (mime_content_type($path) ?: 'application/octet-stream'));
header('Content-Length: ' . filesize($path));
readfile($path);
