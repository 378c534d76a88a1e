/*
 * Stand-in for the native library kvisoftsmsdr behind DrJniFunction (the real one is not to be
 * had). It reads the contacts2.db it is given with SQLite (Android's contacts schema: raw_contacts
 * with its deleted flag, data, mimetypes), lists one entry per raw contact, saves the marked
 * entries as CSV, VCF or vCard, and erases the rows marked deleted. The phone's storage is the
 * folder that the environment variable PHONE_ROOT names: every path it is given lies under it.
 * Only the natives that the app calls are here.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct {
	char *name, *mobile, *home, *email;
	int deleted, marked;
} Entry;

static Entry *entries;
static int count;
static char scanned[4096];

static void phone_path(char *out, size_t size, JNIEnv *env, jstring path) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	const char *root = getenv("PHONE_ROOT");
	snprintf(out, size, "%s%s", root ? root : ".", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

static char *copy(const unsigned char *text) {
	return strdup(text ? (const char *) text : "");
}

static void clear_entries(void) {
	for (int i = 0; i < count; i++) {
		free(entries[i].name); free(entries[i].mobile); free(entries[i].home); free(entries[i].email);
	}
	free(entries);
	entries = NULL;
	count = 0;
}

JNIEXPORT jint JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_ContactsScanDoing(
		JNIEnv *env, jclass cls, jstring path) {
	sqlite3 *db;
	sqlite3_stmt *raw, *data;
	clear_entries();
	phone_path(scanned, sizeof scanned, env, path);
	if (sqlite3_open_v2(scanned, &db, SQLITE_OPEN_READONLY, NULL) != SQLITE_OK) {
		sqlite3_close(db);
		return 0;
	}
	if (sqlite3_prepare_v2(db, "SELECT _id, display_name, deleted FROM raw_contacts ORDER BY _id", -1, &raw, NULL) == SQLITE_OK
			&& sqlite3_prepare_v2(db, "SELECT m.mimetype, d.data1, d.data2 FROM data d JOIN mimetypes m"
					" ON d.mimetype_id = m._id WHERE d.raw_contact_id = ? ORDER BY d._id", -1, &data, NULL) == SQLITE_OK) {
		while (sqlite3_step(raw) == SQLITE_ROW) {
			Entry *e;
			entries = realloc(entries, (count + 1) * sizeof(Entry));
			e = &entries[count++];
			e->name = copy(sqlite3_column_text(raw, 1));
			e->mobile = copy(NULL); e->home = copy(NULL); e->email = copy(NULL);
			e->deleted = sqlite3_column_int(raw, 2) != 0;
			e->marked = 0;
			sqlite3_bind_int64(data, 1, sqlite3_column_int64(raw, 0));
			while (sqlite3_step(data) == SQLITE_ROW) {
				const char *mime = (const char *) sqlite3_column_text(data, 0);
				char **field = NULL;
				if (!mime) continue;
				if (!strcmp(mime, "vnd.android.cursor.item/phone_v2"))
					field = sqlite3_column_int(data, 2) == 2 ? &e->mobile
						: sqlite3_column_int(data, 2) == 1 ? &e->home : NULL;
				else if (!strcmp(mime, "vnd.android.cursor.item/email_v2"))
					field = &e->email;
				else if (!strcmp(mime, "vnd.android.cursor.item/name") && !*e->name)
					field = &e->name;
				if (field && !**field) {
					free(*field);
					*field = copy(sqlite3_column_text(data, 1));
				}
			}
			sqlite3_reset(data);
		}
		sqlite3_finalize(data);
	}
	sqlite3_finalize(raw);
	sqlite3_close(db);
	return count;
}

JNIEXPORT jint JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_GetContactsCount(
		JNIEnv *env, jclass cls, jstring path) {
	return count;
}

static void set_string(JNIEnv *env, jclass type, jobject obj, const char *field, const char *value) {
	jfieldID id = (*env)->GetFieldID(env, type, field, "Ljava/lang/String;");
	jstring text = (*env)->NewStringUTF(env, value);
	(*env)->SetObjectField(env, obj, id, text);
	(*env)->DeleteLocalRef(env, text);
}

JNIEXPORT jobject JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_GetContactsItem(
		JNIEnv *env, jclass cls, jint index) {
	jclass type = (*env)->FindClass(env, "com/pelbetro/contactrecovery/sqlitedb/Contacts");
	jobject obj;
	if (index < 0 || index >= count) return NULL;
	obj = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
	set_string(env, type, obj, "personFirstName", entries[index].name);
	set_string(env, type, obj, "personMobile", entries[index].mobile);
	set_string(env, type, obj, "personHome", entries[index].home);
	set_string(env, type, obj, "personEmail", entries[index].email);
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, type, "isDelete", "I"), entries[index].deleted);
	return obj;
}

JNIEXPORT jint JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_SetContactsIndexItemNotSave(
		JNIEnv *env, jclass cls, jint index, jint recover) {
	if (index < 0 || index >= count) return -1;
	entries[index].marked = recover;
	return 0;
}

static void make_dirs(char *path) {
	for (char *p = path + 1; *p; p++) {
		if (*p == '/') { *p = 0; mkdir(path, 0777); *p = '/'; }
	}
	mkdir(path, 0777);
}

/* nOption: 1 CSV, 2 VCF (vCard 2.1), 3 vCard (3.0). Returns how many entries were written. */
JNIEXPORT jint JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_SaveContactsToFile(
		JNIEnv *env, jclass cls, jstring folder, jint option) {
	static const char *names[] = { "", "contacts.csv", "contacts.vcf", "contacts_vcard.vcf" };
	char dir[4096], file[4200];
	int written = 0;
	FILE *out;
	if (option < 1 || option > 3) return -1;
	phone_path(dir, sizeof dir, env, folder);
	make_dirs(dir);
	snprintf(file, sizeof file, "%s/%s", dir, names[option]);
	if (!(out = fopen(file, "w"))) return -1;
	if (option == 1) fputs("name,mobile,home,email\n", out);
	for (int i = 0; i < count; i++) {
		Entry *e = &entries[i];
		if (!e->marked) continue;
		if (option == 1) {
			fprintf(out, "%s,%s,%s,%s\n", e->name, e->mobile, e->home, e->email);
		} else {
			const char *v3 = option == 3 ? "TYPE=" : "";
			fprintf(out, "BEGIN:VCARD\nVERSION:%s\nN:%s;;;;\nFN:%s\n", option == 3 ? "3.0" : "2.1", e->name, e->name);
			if (*e->mobile) fprintf(out, "TEL;%sCELL:%s\n", v3, e->mobile);
			if (*e->home) fprintf(out, "TEL;%sHOME:%s\n", v3, e->home);
			if (*e->email) fprintf(out, "EMAIL;%sINTERNET:%s\n", v3, e->email);
			fputs("END:VCARD\n", out);
		}
		e->marked = 0;
		written++;
	}
	fclose(out);
	return written;
}

/* Erases the raw contacts marked deleted, and their data, from the last scanned database. */
JNIEXPORT jint JNICALL Java_com_pelbetro_contactrecovery_sqlitedb_DrJniFunction_SetContactsNotRecovery2(
		JNIEnv *env, jclass cls) {
	sqlite3 *db;
	int rc;
	if (!*scanned || sqlite3_open_v2(scanned, &db, SQLITE_OPEN_READWRITE, NULL) != SQLITE_OK) return -1;
	rc = sqlite3_exec(db, "PRAGMA secure_delete = ON;"
			"DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE deleted = 1);"
			"DELETE FROM raw_contacts WHERE deleted = 1; VACUUM;", NULL, NULL, NULL);
	sqlite3_close(db);
	return rc == SQLITE_OK ? 0 : -1;
}
