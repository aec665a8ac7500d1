<?php
// Stand-in back end: the status a complaint has now in the stored data.
require __DIR__ . '/stub.php';

$complaint = load_complaint($_POST['complaint_id'] ?? null);
respond(['APIstatus' => 'success', 'complaint_status' => $complaint['status']]);
