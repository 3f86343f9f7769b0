/*
 * Holds one address-book entry passed to ContactActivity through intent extras, plus its selection
 * flag. Contacts are ordered by the first letter of the pinyin form of the name, and
 * ContactActivity uses that order to sort its list.
 */
package com.velvinor.readgroup.contact;

import android.text.TextUtils;

import com.velvinor.bookcity.BookNameUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人
 * 
 */
public class Contact implements Serializable,Comparable {
	private static final long serialVersionUID=-8580319452970733793L;
	private String contact;
	private String phone;
	/**
	 * Set only when several extras share one name: it holds the first phone, then each later one,
	 * while phone keeps the first number.
	 */
	private List phones;
	private String nickName;
	private String logo;
	private int status;
	private String phoneMD5;
	/**
	 * Toggled by ItemClickListener and read by ContactAdapter to pick the checked or unchecked
	 * icon.
	 */
	private boolean isChecked;
/**
 * Empty names sort after named ones, and if both are empty the result is 1. Otherwise it compares
 * the uppercased first character of each BookNameUtil.getPinyinName result, so names that share a
 * first letter compare equal.
 */
public int compareTo(Contact other) {
        
        if (TextUtils.isEmpty(other.getContact())) {
            return 1;
        } else if (TextUtils.isEmpty(getContact())) {
            return -1;
        }
        return BookNameUtil.getPinyinName(getContact()).substring(0, 1).toUpperCase()
                .compareTo(BookNameUtil.getPinyinName(other.getContact()).substring(0, 1).toUpperCase());
    }
	@Override
	public int compareTo(Object another) {
		// A non-Contact argument fails the cast with ClassCastException.
		return this.compareTo((Contact)another);
	}
	public String getContact() {
		return contact;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public String getNickName() {
		return nickName;
	}
	public String getPhone() {
		return phone;
	}

	public String getPhoneMD5() {
		return phoneMD5;
	}
	public List getPhones() {
		return phones;
	}
	public int getStatus() {
		return status;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPhoneMD5(String phoneMD5) {
		this.phoneMD5 = phoneMD5;
		
	}
	public void setPhones(List phones) {
		this.phones = phones;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
