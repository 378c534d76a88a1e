/*
 * Plain holder for one contact row: a name, up to two phone numbers, an email, a checked flag, an
 * index and an int delete marker, each private and reached only through its getter and setter
 * pair.
 */
package com.pelbetro.contactrecovery.bean;

public class ContactPersonInfo {
	private String m_Name;
	private String m_FirstNumber;
	private String m_SecondNumber;
	private String m_Email;
	/**
	 * Starts unchecked; ContactInfoAdapter sets it when the row's checkbox changes.
	 */
	private boolean isChecked = false;
	private int m_index =0;
	private int isDelete;
	public ContactPersonInfo() {
	}

	/**
	 * Fills name, both numbers, the checked flag and the delete marker; email stays null and the
	 * index stays 0.
	 */
	public ContactPersonInfo(String name, String first,
			String second, boolean isCheck,int isDelete) {
		this.m_Name = name;
		this.m_FirstNumber = first;
		this.m_SecondNumber = second;
		this.isChecked = isCheck;
		this.isDelete=isDelete;
	}

	public void setName(String name) {
		this.m_Name = name;
	}

	public String getName() {
		return this.m_Name;
	}

	/* 设置和获得第一个phone number */
	public void setFirstNumber(String firstNumber) {
		this.m_FirstNumber = firstNumber;
	}

	public String getFirstNumber() {
		return this.m_FirstNumber;
	}

	/* 设置和获得第二个phone number */
	public void setSecondNumber(String secondNumber) {
		this.m_SecondNumber = secondNumber;
	}

	public String getSecondNumber() {
		return this.m_SecondNumber;
	}
	
	/* 设置和返回是否被选中 */
	public void setIsChecked(boolean isChecked){
		this.isChecked = isChecked;
	}
	
	public boolean getIsChecked(){
		return this.isChecked;
	}
	
	public void setIsDelete(int isDelete)
	{
		this.isDelete=isDelete;
	}
	public int getIsDelete()
	{
		return this.isDelete;
	}
	public void setIndex(int index ){
		this.m_index = index;
	}
	
	public int getIndex(){
		return this.m_index;
	}
	
	public void setEmail(String email)
	{
		this.m_Email = email;
	}
	public String getEmail()
	{
		return this.m_Email;
	}
}
