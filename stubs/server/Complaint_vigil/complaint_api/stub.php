<?php
// Stand-in for the vigilance office's PHP back end, which can't be had here: what its calls share.
// Everything it keeps lives in stubs/server-data (git ignores it): apps/<app id>,
// complaints/<id>.json and appreciations/<id>.json (a person may edit a complaint's "status"
// there, say to "Reviewed"), and the uploaded files under uploads/<complaints|appreciations>/<id>/.

const FILE_TYPES = ['jpg' => 'Img', 'jpeg' => 'Img', 'png' => 'Img',
    'mkv' => 'Vid', 'flv' => 'Vid', 'mp4' => 'Vid', '3gp' => 'Vid',
    'doc' => 'Doc', 'docx' => 'Doc', 'pdf' => 'Doc', 'txt' => 'Doc'];

function data_path($path)
{
    $full = dirname(__DIR__, 3) . '/server-data/' . $path;
    @mkdir(dirname($full), 0777, true);
    return $full;
}

function respond(array $body, $code = 200)
{
    http_response_code($code);
    header('Content-Type: application/json');
    echo json_encode($body);
    exit;
}

function fail($message, $code = 400)
{
    respond(['APIstatus' => 'failed', 'message' => $message], $code);
}

/** The posted fields, each one required. */
function required_fields(array $names)
{
    $fields = [];
    foreach ($names as $name) {
        if (!isset($_POST[$name]) || $_POST[$name] === '') {
            fail("missing field: $name");
        }
        $fields[$name] = $_POST[$name];
    }
    if (!is_file(data_path('apps/' . basename($fields['app_id'])))) {
        fail('unknown app_id', 403);
    }
    return $fields;
}

/** The next number of a kind of record: 1, 2, ... */
function next_id($kind)
{
    $handle = fopen(data_path("$kind.last"), 'c+');
    flock($handle, LOCK_EX);
    $id = (int) stream_get_contents($handle) + 1;
    ftruncate($handle, 0);
    rewind($handle);
    fwrite($handle, (string) $id);
    fclose($handle);
    return $id;
}

/**
 * The parts file0 .. file<no_of_files - 1>, checked, in upload order: each one's stored name
 * (file<i>.<extension>) and its kind (Img, Vid or Doc).
 */
function received_files($count)
{
    if (!ctype_digit($count) || count($_FILES) != $count) {
        fail('no_of_files does not match the files sent');
    }
    $files = [];
    for ($i = 0; $i < $count; $i++) {
        $upload = $_FILES["file$i"] ?? null;
        if ($upload === null || $upload['error'] !== UPLOAD_ERR_OK) {
            fail("file$i was not received");
        }
        $extension = strtolower(pathinfo($upload['name'], PATHINFO_EXTENSION));
        if (!isset(FILE_TYPES[$extension])) {
            fail("file$i is not a document, photo or video");
        }
        $files[] = ['filename' => "file$i.$extension", 'type' => FILE_TYPES[$extension],
            'original_name' => $upload['name'], 'tmp_name' => $upload['tmp_name']];
    }
    return $files;
}

/** Keeps a new record and its files under a new id; gives back the id and the files. */
function save_record($kind, array $fields)
{
    $files = received_files($fields['no_of_files']);
    $id = next_id($kind);
    foreach ($files as $i => $file) {
        move_uploaded_file($file['tmp_name'], data_path("uploads/$kind/$id/" . $file['filename']));
        unset($files[$i]['tmp_name']);
    }
    $fields['files'] = $files;
    $fields['status'] = 'Pending';
    $fields['submitted'] = date('c');
    file_put_contents(data_path("$kind/$id.json"), json_encode($fields, JSON_PRETTY_PRINT));
    return [$id, $files];
}

function load_complaint($id)
{
    $path = data_path('complaints/' . basename((string) $id) . '.json');
    if ($id === null || !ctype_digit($id) || !is_file($path)) {
        fail('unknown complaint_id', 404);
    }
    return json_decode(file_get_contents($path), true);
}
