/*
 * Holds an account name, a password and a real name, all three set together at construction and
 * changeable through setters. The values are stored exactly as they are passed in.
 */
package com.valvilia.bodhisattva.model;

public class UserAccount {
	private String account;
	private String password;
	private String realName;
	
	public UserAccount(String account, String password, String realName){
		this.account =account;
		this.password =password;
		this.realName =realName;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getRealName() {
		return realName;
	}
	
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
}
