/*
 * Static bridge between Java and a native library loaded when the class initializes. The native
 * methods scan a database path, count and return recovered contacts and SMS/MMS items, mark items,
 * and save them to a file with an option value. The Java methods use the static context to work on
 * the phone's contacts provider. SetContactsNotRecovery inserts five placeholder contacts, deletes
 * them, then calls the native SetContactsNotRecovery2, and reports progress in m_Progress, which
 * GetEraserDelContactsProgress reads. context must be set before any provider call.
 */
package com.pelbetro.contactrecovery.sqlitedb;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

public class DrJniFunction {
     
    static
    {
    	// If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError
    	// and no member here can be used.
    	System.loadLibrary("kvisoftsmsdr");
    }
    /**
     * Shared by all static provider methods; only SetContactsNotRecovery checks it for null.
     */
    public static Context context;
    /**
     * Shared progress percentage: 0 to 56 during inserts, up to 98 during deletion, 100 when done.
     */
    public static int m_Progress = 0;
    public native static int GetTest();
    public native static int ContactsScanDoing(String strDBPath);
    public native static int GetContactsCount(String strDBPath);
    public native static Contacts GetContactsItem(int nIndex);
    public native static int SetContactsIndexItemNotSave(int nIndex,int IsRecover);
    public native static int SetContactsNotRecovery2();
    
    public native static int SaveContactsToFile(String strSaveFilePath,int nOption);
    
    
    public native static int GetMMSSMSCount(String strDBPath);
    public native static SmsInfo GetMMSSMSItem(int nIndex);
    public native static int SetMMSSMSIndexItemNotSave(int nIndex,int IsRecover);
    public native static int SetMMSSMSNotRecovery();
    public native static int SaveMMSSMSToFile(String strSaveFilePath,int nOption);
    
     
    public static int SAVE_FILE_OPTION_CSV = 1;    //导出成csv文件 
	public static int SAVE_FILE_OPTION_VCF = 2;    //导出成vcf文件 
	public static int SAVE_FILE_OPTION_VCARD= 3;    //导出成vcard文件
	static int SAVE_FILE_OPTION_HTML = 4;    //导出成html文件
	
	public DrJniFunction()
	{
		// Only resets the shared static progress; the static methods need no instance.
		m_Progress = 0;
	}
	
	public static int GetEraserDelContactsProgress()
	{
		return m_Progress;
	}
	
	
	/**
	 * Removes every contact displayed as "0000", the name the placeholders use, while advancing
	 * m_Progress; always returns 0.
	 */
	public static int GetEraserDelContactsAbort()
	{
		String name = "0000";
	    deleteIntoZeroDataContact(name);
		return 0;
	}
	
	public static int SetContactsNotRecovery()
	{
	
		// Returns -1 without touching the provider when no context is set.
		if(context == null)
			return -1;
		
		String name = "0000";
		
		int nTotalDeal = 5;
		for(int i = 0;i < nTotalDeal;i++)
		{		
		    // Set before each insert, so five rounds read 0, 14, 28, 42 and 56; the deletion pass
		    // raises it from there.
		    m_Progress = (i*70/(nTotalDeal));
		    insertIntoZeroDataContact(name);
		}
		
		// Runs after all inserts, so every contact named "0000" is removed, including any left
		// from earlier runs.
		deleteIntoZeroDataContact(name);
		
		SetContactsNotRecovery2();
		
		
		// Set only after the native call returns, so readers see 100 only once the whole sequence
		// is done.
		m_Progress = 100;
		
		return 0;
	}
	/**
	 * 向手机联系人写入数据
	 * 
	 * @param name
	 *            ----> 用户名称
	 */
	public static boolean insertIntoZeroDataContact(String name) {

		// Returns true only if every insert completes without an exception; any exception is
		// printed and gives false, and rows already inserted stay.
		boolean bresult = true;

		/*--------------------------第一步：在RawContacts表中添加一条记录--------------------------*/
		try {
			// 准备第一步所需ContentValues数据
			ContentValues values = new ContentValues();
			// 执行添加
			Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);

			// 取得刚插入记录的id
			long rawContactId = ContentUris.parseId(rawContactUri);

			// These values are fixed literals, so each placeholder gets the same mobile, home and
			// email data and the null checks below always pass.
			String mobileNumber = "000000000";
			String homeNumber = "000000000";
			String email = "000000000";
			/*----------------第二步：在Data表中根据RawContacts中插入的id添加联系人姓名--------------------*/
			if (name != null) {
				// 清空
				values.clear();
				// Each Data row links to the new raw contact through RAW_CONTACT_ID; name, mobile,
				// home and email are four rows sharing that id.
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				// 设置数据对应的类型
				values.put(Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
				// 设置联系人
				values.put(StructuredName.DISPLAY_NAME, name);
				// The same name is written as the display, given and family name.
				values.put(StructuredName.GIVEN_NAME,name);
				values.put(StructuredName.FAMILY_NAME,name);
				
				// 添加姓名
				context.getContentResolver().insert(Data.CONTENT_URI,values);
			}

			/*-------------------第三步：在Data表中根据RawContacts中插入的id添加联系人手机号码----------------------*/
			if (mobileNumber != null) {
				// 清空
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				// 设置数据对应的类型
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				// 设置联系人
				values.put(Phone.NUMBER, mobileNumber);
				// 设置号码对应类型
				values.put(Phone.TYPE, Phone.TYPE_MOBILE); // 手机号码
				// 添加手机号码
				context.getContentResolver().insert(Data.CONTENT_URI,values);
			}
            /*-------------------第三步：在Data表中根据RawContacts中插入的id添加联系人家庭号码----------------------*/
			if (homeNumber != null) {
				// 清空
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				// 设置数据对应的类型
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				// 设置联系人
				values.put(Phone.NUMBER, homeNumber);
				
				// 设置号码对应类型
				values.put(Phone.TYPE, Phone.TYPE_HOME);
				// 添加家庭号码
				context.getContentResolver().insert(Data.CONTENT_URI,values);
			}
			/*-------------------第四步：在Data表中根据RawContacts中插入的id添加联系人email----------------------*/
			if (email != null) {
				// 清空
				values.clear();
				// Phone.RAW_CONTACT_ID is the same column as Data.RAW_CONTACT_ID, so the email row
				// attaches to the same raw contact.
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				// 设置数据对应的类型
				values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				// 设置联系人
				values.put(Email.DATA, email);
				// 设置email对应类型
				values.put(Email.TYPE, Email.TYPE_WORK);
				
				// 添加email
				context.getContentResolver().insert(Data.CONTENT_URI,values);
			}
           
		} catch (Exception e) {
			e.printStackTrace();
			bresult = false;
		}
		return bresult;
	}
	
	/*---------------------------- 删除显示名为 Name 的联系人  -----------------------------*/
	public static void deleteIntoZeroDataContact(String Name) {
		
		
        // Scans every contact and deletes those whose display name is Name, the name that
        // insertIntoZeroDataContact wrote. Deleting through the lookup URI removes the whole
        // aggregate contact.
        Cursor mc = context.getContentResolver().query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        int nTotalCount = mc.getCount();
        
        int nCurrentDeal = 0;
        // An empty result skips the loop, so nTotalCount is never zero at the division below.
        if(mc.moveToFirst())
        {
            do{
                String lookup_key = mc.getString(mc.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                Uri personUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup_key);

                String strPer = mc.getString(mc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A null display name does not match, because equals is called on Name.
                if(Name.equals(strPer))
                {
                	Log.i("HA","del displayname = "+strPer);
                	context.getContentResolver().delete(personUri , null, null);
                }
                nCurrentDeal++;
                // Adds nCurrentDeal*30/nTotalCount per row, so steps grow with position; starting
                // at 56 with 10 contacts it adds 3, 6, 9, 12, then 15 and caps at 98 on the fifth
                // row.
                m_Progress += (nCurrentDeal*30/nTotalCount);
                m_Progress = (m_Progress > 98)?98:m_Progress;
                
            }while(mc.moveToNext());
        }
        mc.close();

	}
	
	 
    
    /**
     * Number of aggregated contacts in the provider; the cursor is closed before returning.
     */
    public static int GetExistContactsCountForJava()
	{
    	Cursor mc = context.getContentResolver().query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    	int count = mc.getCount();
    	mc.close();
    	return count;
	}
	
	/**
	 * Walks the cursor from the start to position nIndex, so cost grows with the index. An index
	 * past the end returns a Contacts with an empty first name, and only the display name is ever
	 * filled in.
	 */
	public static Contacts GetExistContactsByIndexForJava(int nIndex)
	{
		Contacts person = new Contacts();
		Cursor mc = context.getContentResolver().query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		int index = 0;
        if(mc.moveToFirst())
        {
            do{
            	if( index == nIndex )
            	{
            		String strPer = mc.getString(mc.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            		person.setFirstName(strPer);
            		
            		String mID = mc.getString(mc.getColumnIndex(ContactsContract.Contacts._ID));
        			Cursor phones = context.getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
        					            null, 
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+ mID, 
                                        null, 
                                        null);
        			phones.close();
            		break;
            	}
            	else
            		index++;    	
            	
            }while(mc.moveToNext());
        }
        mc.close();
        return person;
	}

}
