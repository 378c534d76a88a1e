/*
 * Data holder for one SMS/MMS item, as returned by DrJniFunction.GetMMSSMSItem; it has no
 * accessors.
 */
package com.pelbetro.contactrecovery.sqlitedb;

public class SmsInfo {
	String name;
	String address;
	String date;
	String text;
	String read;
	String flags;
	String guid;
	int    isDelete;
}
