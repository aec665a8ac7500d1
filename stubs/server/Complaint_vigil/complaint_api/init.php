<?php
// Stand-in back end: registers an installation of the app and hands it a new app id.
require __DIR__ . '/stub.php';

$appId = bin2hex(random_bytes(12));
touch(data_path("apps/$appId"));
respond(['APIstatus' => 'success', 'app_id' => $appId]);
