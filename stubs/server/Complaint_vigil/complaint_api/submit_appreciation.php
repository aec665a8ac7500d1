<?php
// Stand-in back end: files an appreciation with its uploaded files.
require __DIR__ . '/stub.php';

$fields = required_fields(['emp_name', 'app_name', 'app_addr', 'app_gender', 'app_dob', 'app_email',
    'app_ph_no', 'location_of_witness', 'appreciation_desc', 'no_of_files', 'app_id']);
list($id) = save_record('appreciations', $fields);
respond(['APIstatus' => 'success', 'appreciation_id' => (string) $id]);
