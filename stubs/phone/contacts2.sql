-- A sample phone's contacts2.db (the part of Android's contacts schema that the scan reads):
-- three live contacts and two deleted ones; Zhang Wei has two numbers, Li Na an e-mail address.
CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT NOT NULL);
CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, deleted INTEGER NOT NULL DEFAULT 0);
CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype_id INTEGER NOT NULL, data1 TEXT, data2 TEXT);
INSERT INTO mimetypes VALUES (1, 'vnd.android.cursor.item/name'), (2, 'vnd.android.cursor.item/phone_v2'), (3, 'vnd.android.cursor.item/email_v2');
INSERT INTO raw_contacts VALUES (1, '张伟', 0), (2, '李娜', 1), (3, 'Tom', 0), (4, '王芳', 1), (5, 'Ann', 0);
INSERT INTO data (raw_contact_id, mimetype_id, data1, data2) VALUES
 (1, 1, '张伟', NULL), (1, 2, '13800000001', '2'), (1, 2, '01080000001', '1'),
 (2, 1, '李娜', NULL), (2, 2, '13800000002', '2'), (2, 3, 'lina@mail.example', '2'),
 (3, 1, 'Tom', NULL), (3, 2, '13800000003', '2'),
 (4, 1, '王芳', NULL), (4, 2, '13800000004', '2'),
 (5, 1, 'Ann', NULL), (5, 2, '13800000005', '2');
