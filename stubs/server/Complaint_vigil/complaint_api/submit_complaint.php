<?php
// Stand-in back end: files a complaint, identified or confidential, with its uploaded files.
require __DIR__ . '/stub.php';

$fields = required_fields(['complaint_type', 'emp_name', 'comp_name', 'comp_addr', 'comp_gender',
    'comp_dob', 'comp_email', 'comp_ph_no', 'location_of_offence', 'complaint_desc', 'no_of_files', 'app_id']);
list($id, $files) = save_record('complaints', $fields);
$listed = [];
foreach ($files as $file) {
    $listed[] = ['filename' => $file['filename'], 'type' => $file['type']];
}
respond(['APIstatus' => 'success', 'complaint_id' => (string) $id, 'files' => $listed]);
