/*
 * Plain holder for one contact record, with every string defaulting to empty and isDelete to 0.
 * Only the name, mobile, home number, email and isDelete fields have accessors. DrJniFunction
 * returns it from GetContactsItem and builds it in GetExistContactsByIndexForJava.
 */
package com.pelbetro.contactrecovery.sqlitedb;

public class Contacts {
	String personID = "";
	String personFirstName = "";//姓
	String personLastName = "";//名 
	String personNickName = "";//呢称
	String personMobile = "";//手机
	String personHome = "";//home
	String personWork = "";//工作
	String personHomePage = "";//主页
	String personEmail = "";//email
	String personBirthDay = "";//生日
	String personGroup = "";//组
	String personNote = "";//注释
	String personOrganzation = "";//组织
	String personDepartment = "";//部门
	String personCreateDate = "";//创建日期
	String personModificationDate = "";//修改日期
	/**
	 * Read through getIsDelete; no code in this class changes it from 0.
	 */
	int isDelete = 0;
	
	public String getFirstName() {
        return personFirstName;
	}
	public void setFirstName(String name) {
        this.personFirstName = name;
	}
	
	public String getMobilePhone() {
        return personMobile;
	}
	public void setMobilePhone(String name) {
        this.personMobile = name;
	}
	public String getHomeNumber() {
        return personHome;
	}
	public void setHomeNumber(String name) {
        this.personHome = name;
	}
    public int getIsDelete()
    {
    	return isDelete;
    }
	public String getEmail() {
        return personEmail;
	}
	public void setEmail(String name) {
        this.personEmail = name;
	}

}
