/*
 * Reads the Android contacts provider into ContactEntity objects. getPhoneContactsToInsert loads
 * one contact by its contact _ID with sequential queries: the contact row, then phones, emails, IM
 * and note rows. getAllSystemContacts first collects non-deleted raw contact ids. It then runs one
 * data query for phone, email, photo and name rows, sorted by raw contact id, and folds each run
 * of rows into one entity. The private regex helpers sort numbers into mobiles and landlines and
 * drop malformed emails. ContactEntity is a non-static inner class, so each entity is created
 * through a throwaway ContactsRetrieve instance.
 */
package com.zalmevel.teams.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsRetrieve {
	/**
	 * Mobile form: an optional +86 or 86 prefix, then 1, then one or more characters from the
	 * bracket set, then exactly nine digits. "13812345678" matches as 1, then 3 from the set, then
	 * the nine digits 812345678.
	 */
	private static final String PATTERN_MOBILE = 
			"^((\\+86)|(86))?(1[3|4|5|6|7|8|9]+\\d{9})$";
	/**
	 * Landline form: 7 or 8 digits, optionally after a 3- or 4-digit area code and hyphen,
	 * optionally followed by a hyphen and a 1–4 digit extension. "010-12345678" and "12345678"
	 * both match. Callers strip hyphens first, so in practice only the bare 7–8 digit form can
	 * match.
	 */
	private static final String PATTERN_TELEPHONE = "(^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|"
			+ "(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|"
			+ "(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
	
	/** 匹配手机或座机号码 **/
	private static final String PATTERN_PHONE = "((^((\\+86)|(86))?(\\d{11}))|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|"
			+ "(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|"
			+ "(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
	private static final String PATTERN_EMAIL = 
			"^([a-zA-Z0-9]+[_|\\_|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\_|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,}$";

   /**
     * 校验手机号码.
     *
     * @param mobile 校验的手机号
     * @return boolLean
     */
   private static boolean isMobileMatch(String mobile) {
   	// The pattern is compiled on every call. The input is trimmed first, so a null argument throws
   	// NullPointerException.
   	return Pattern.compile(PATTERN_MOBILE).matcher(mobile.trim()).matches();
   }
   
   private static boolean isTelePhoneMatch(String telephone){
   	return Pattern.compile(PATTERN_TELEPHONE).matcher(telephone.trim()).matches();
   }
  /**
    * 校验email.
    *
     * @param email 校验的 Email
     * @return boolLean
     */
   private static boolean isEmailMatch(String email) {
   	return Pattern.compile(PATTERN_EMAIL).matcher(email.trim()).matches();
   }
	
	/**
	 * Returns null when the id is empty, the context is null, or any exception occurs. If no
	 * contact has that id, it returns an entity with every field left unset rather than null. The
	 * id field itself is never set here.
	 */
	public static ContactEntity getPhoneContactsToInsert(Context context,
			String phoneContactId) {
		if (TextUtils.isEmpty(phoneContactId) || context == null) {
			return null;
		}
		Cursor cursor = null;
		Cursor phonesCur = null, emailCur = null, imCur = null, notecursor = null;
		ContactsRetrieve contactsRetrieve = new ContactsRetrieve();
		// Inner-class construction needs an enclosing instance; the ContactsRetrieve object is
		// used only for that.
		ContactEntity person =contactsRetrieve. new ContactEntity();
		try {
			Uri uri = ContactsContract.Contacts.CONTENT_URI; 
			cursor = context.getContentResolver().query(
					uri, 
					new String[] { ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.HAS_PHONE_NUMBER },
							ContactsContract.Contacts._ID + "=?", 
							new String[] { phoneContactId },
							null);
			// _ID is unique, so only the first row is read.
			if (cursor.moveToFirst()) {
				String contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 
				person.setUserName(contactName);
				String hasPhone = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)); 
				// HAS_PHONE_NUMBER comes back as a string, and only "1" counts as true; phone rows
				// are queried only in that case.
				if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true"
						: "false")) {
					phonesCur = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.CommonDataKinds.Phone.TYPE },
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[] { phoneContactId }, null);
					
					List<String> mobiles = new ArrayList<String>();
					List<String> telephones = new ArrayList<String>();
					while (phonesCur.moveToNext()) {
						
						
						String phoneNumber = "";
						String phoneType = phonesCur
								.getString(phonesCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

						phoneNumber = phonesCur
								.getString(phonesCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Spaces, hyphens and a "+86" prefix are removed before the check, so "+86
						// 138-1234-5678" becomes "13812345678" and is kept as a mobile. Unlike
						// getAllSystemContacts, every non-mobile number goes to telephones without
						// a landline check.
						phoneNumber = phoneNumber.replace(" ", "").replace("-",
								"").replace("+86", "");
						if (isMobileMatch(phoneNumber)){
							mobiles.add(phoneNumber);
							
						}else{
							telephones.add(phoneNumber);
						}
						
					}

					person.setTelePhones(telephones);
					person.setMobiles(mobiles);
					phonesCur.close();
					
				} else {
					System.out.println("this contact has not phone.");
				}

				// Emails are queried whether or not the contact has phones. Addresses that fail
				// PATTERN_EMAIL are printed and left out.
				emailCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
						ContactsContract.CommonDataKinds.Email.DATA }, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] { phoneContactId }, null); 
				List<String> emails = new ArrayList<String>();
				while (emailCur.moveToNext()) {
					
					String emailAddress = emailCur.getString(emailCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)); 						
					if(isEmailMatch(emailAddress)){
						emails.add(emailAddress);
					}else{
						System.out.println("It is a error email : " +emailAddress);
					}
					
				}
				person.setEmails(emails);
				emailCur.close();
				String imString = "";
				// The contact id is bound as an argument, while the IM MIME type is inlined as a
				// quoted literal.
				imCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
						new String[] { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Im.PROTOCOL,
							ContactsContract.CommonDataKinds.Im.DATA }, 
					ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" +
							ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "'", new String[] { phoneContactId
					}, null);
				// Each row overwrites imString, so the entity keeps the last IM value, or an empty
				// string when there is none.
				if (imCur.moveToFirst()) {
					do {
						String protocolIm = imCur.getString(imCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL)); 
						String dataIm = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
						imString = dataIm;
					} while (imCur.moveToNext());
				}
				imCur.close();
				
				person.setIm(imString);
				
				String noteContent = "";
				
				notecursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
						new String[] { ContactsContract.Data._ID,
							ContactsContract.CommonDataKinds.Note.NOTE }, 
					ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" +
							ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'", new String[] { phoneContactId
					}, null);
				// Last row wins here as well, so only one note reaches the entity.
				if (notecursor.moveToFirst()) {
					do {
						
						String noteTmp = notecursor.getString(notecursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)); 
						
						noteContent = noteTmp;
					} while (notecursor.moveToNext());
				}
				notecursor.close();
				person.setNote(noteContent);

			} else {

				System.out.println("No contact found.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the partly built entity. The finally block then closes
			// whichever cursors were opened.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (phonesCur != null)
				phonesCur.close();
			if (emailCur != null)
				emailCur.close();
			if (imCur != null)
				imCur.close();
			if (notecursor != null)
				notecursor.close();
		}
		return person;
	}
	/**
	 * Returns null only for a null context. An exception is printed, and the list built so far is
	 * returned. With no raw contacts the list is empty.
	 */
	public static ArrayList<ContactEntity> getAllSystemContacts(Context context,boolean getPhoto) {
		if(context == null){
			return null;
		}
		ArrayList<ContactEntity> userList = new ArrayList<ContactsRetrieve.ContactEntity>();
		Cursor cursor = null;
		Cursor rawCursor = null;
		try {
			
			// DELETED=0 leaves out raw contacts marked for deletion, and ids are deduplicated as
			// strings.
			rawCursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.DELETED + "=0",null, null);
			List<String> ids = new ArrayList<String>();
			while (rawCursor.moveToNext()) {
				int id = rawCursor.getInt(0);
				if (!ids.contains(String.valueOf(id))) {
					ids.add(String.valueOf(id));
				}
			}
			rawCursor.close();
			// Skips the data query when there are no ids, which avoids building an empty IN list.
			if(ids!=null && ids.size() >0){
				Uri uri = Uri.parse("content://com.android.contacts/data");
				// In the data table, Phone.NUMBER is the generic first data column. It holds the
				// number, the email address or the display name depending on MIMETYPE, so
				// "content" serves all three kinds below. Photo.PHOTO supplies the image bytes.
				String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Photo.PHOTO,ContactsContract.CommonDataKinds.Phone.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
				// Both IN lists are built as inlined, quoted text; for ids [5, 9] the tail becomes
				// "raw_contact_id in ('5','9')".
				String selections = ContactsContract.Data.MIMETYPE + " in ('" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
			    		+ "','" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE+"'"
			    		+ ",'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'"
			    		+ ",'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "') and " + ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " in (";
				// Every id except the last is followed by a comma.
				for (int i = 0; i < ids.size(); i++) {
					if (i < ids.size() - 1) {
						String id = ids.get(i);
						selections = selections + "'" + id + "',";
					} else {
						String id = ids.get(i);
						selections = selections + "'" + id + "'";
					}
				}
				selections = selections + ")";
				String[] selectionsArg = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
				
				// Sorting by raw contact id keeps each contact's rows next to each other. The
				// grouping by lastContactId depends on that order.
				cursor = context.getContentResolver().query(uri, projection,selections, null,ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
				String lastContactId="";
				ContactEntity person = null;
				Bitmap img = null;
				
				while(cursor.moveToNext()){
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					// Rows without a raw contact id are skipped before any entity is touched.
					if(TextUtils.isEmpty(contactId)){					
						continue;
					}
					String mimeType =cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
					String content = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					byte[]photo = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
					// A change of id starts a new entity and resets img, so a photo never carries
					// over to the next contact.
					if (!contactId.equals(lastContactId)) {
						
						ContactsRetrieve contactsRetrieve = new ContactsRetrieve();
						person = contactsRetrieve. new ContactEntity();
						person.setId(contactId);
						img = null;

						lastContactId = contactId;
					}					
					if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
						List<String> telephones =person.getTelePhones();
						List<String> mobiles = person.getMobiles();
						// The lists are created lazily, and setters are called only after
						// something is added, so these fields stay null when nothing matched.
						if(telephones == null){
							telephones = new ArrayList<String>();
						}
						
						if(mobiles==null){
							mobiles = new ArrayList<String>();
						}
						// Spaces and hyphens are stripped, then the number is tried as a landline
						// first and a mobile second; anything else is printed and dropped. "138
						// 1234 5678" becomes "13812345678" and is kept as a mobile.
						// "010-1234-5678" becomes "01012345678", which is too long for a landline
						// and does not start with 1, so it is dropped.
						String replaceString = content.replace(" ", "").replace("-","").trim();
						if(isTelePhoneMatch(replaceString)){
							
								telephones.add(content.replace(" ", "").replace("-","")
										.trim());
								person.setTelePhones(telephones);
							
						}else if(isMobileMatch(replaceString)){
								mobiles.add(content.replace(" ", "").replace("-", "").trim());
								person.setMobiles(mobiles);
						}else{
							System.out.println(content+" is a error number");
						}
						
					}else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)){
						List<String> emails = person.getEmails();
						if(emails == null){
							emails = new ArrayList<String>();
						}
						
						if(isEmailMatch(content)){
							emails.add(content);
							person.setEmails(emails);
						}else{
							System.out.println("It is a error email : " +content);
						}
					}else if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)){
						person.setUserName(content);
					}else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)){
						// Photo bytes are decoded only when getPhoto is true.
						if (getPhoto && photo != null) {
							
							img = BitmapFactory.decodeByteArray(photo, 0, photo.length,null);
								
						}
						
					}
					// Any row that leaves img null sets the default user icon, so every entity
					// gets an image; a later photo row for the same contact replaces it.
					if(img==null){
						
						img =BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_user_icon);
					}					
					person.setImage(img);					
					// A linear search by id. Because rows are grouped, a contact's first row
					// appends it, and later rows put the same object back at its index.
					if(userList.size() >0){
						
						boolean isHasValue = false;
						int index = -1;
						for(int i=0;i < userList.size();i++){
							 if(person.getId().equals(userList.get(i).getId())){
								 isHasValue = true;
								 index = i;
								 break;
							 }
						}
						if(!isHasValue){
						
							userList.add(person);
						}else{
						
							userList.set(index, person);
						}
					}else{
					
						userList.add(person);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return userList;
	}
	public enum InviteStatus {
		accepted, unreceived, none
	}
	/**
	 * Plain holder filled by the two loaders. id holds a raw contact id and is set only by
	 * getAllSystemContacts. Company, job, site, address, sortLetters, inviteStatus and PhotoId are
	 * set by neither loader.
	 */
	public class ContactEntity {
		private String id;
		private String userName;
		private String company;
		private String job;
		private String site;
		private String im;
		private String note;
		private String sortLetters;
		private List<String> emails;
		private List<String> telePhones;
		private List<String> mobiles;
		private List<String> address;

		private InviteStatus inviteStatus;
		
		private String PhotoId;
		private Bitmap image;
		
		
		/**
		 * @return the emails
		 */
		public List<String> getEmails() {
			return emails;
		}

		/**
		 * @param email
		 *            the emails to set
		 */
		public void setEmails(List<String> email) {
			this.emails = email;
		}

		/**
		 * @return the mobiles
		 */
		public List<String> getMobiles() {
			return mobiles;
		}

		/**
		 * @param mobile
		 *            the mobiles to set
		 */
		public void setMobiles(List<String> mobile) {
			this.mobiles = mobile;
		}

		
		/**
		 * @return the telePhones
		 */
		public List<String> getTelePhones() {
			return telePhones;
		}

		/**
		 * @param telePhones
		 *            the telePhones to set
		 */
		public void setTelePhones(List<String> telePhones) {
			this.telePhones = telePhones;
		}

		/**
		 * @return the address
		 */
		public List<String> getAddress() {
			return address;
		}

		/**
		 * @param address
		 *            the address to set
		 */
		public void setAddress(List<String> address) {
			this.address = address;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getJob() {
			return job;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public String getIm() {
			return im;
		}

		public void setIm(String im) {
			this.im = im;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}



		public InviteStatus getInviteStatus() {
			return inviteStatus;
		}

		public void setInviteStatus(InviteStatus inviteStatus) {
			this.inviteStatus = inviteStatus;
		}

		public String getPhotoId() {
			return PhotoId;
		}

		public void setPhotoId(String photoId) {
			PhotoId = photoId;
		}

		public Bitmap getImage() {
			return image;
		}

		public void setImage(Bitmap image) {
			this.image = image;
		}

		public String getId() {
			return id;
		}

		/**
		 * Stores the raw contact id assigned in getAllSystemContacts.
		 */
		public void setId(String rawId) {
			this.id = rawId;
		}
		
	}	
}
