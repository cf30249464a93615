/*
 * Plain holder for a crowdfunding status: the target and raised amounts, the days remaining and
 * the supporter count as ints, plus one free-text field. No ratio is derived here. For example, a
 * raised amount of 250 against a target of 1000 is only meaningful as 25% if a caller computes it
 * as 250*100/1000.
 */
package com.valvilia.bodhisattva.model;

public class FundingProgress {
	
	private int targetAmount; // 目标总额
	private int currentAmount; // 当前已筹集的额度
	private int countdown; // 倒数天数
	private int supportCount; // 支持人数
	private String extroInfo;
	
	public int getTargetAmount() {
		return targetAmount;
	}
	
	public void setTargetAmount(int targetAmount) {
		this.targetAmount = targetAmount;
	}
	
	public int getCurrentAmount() {
		return currentAmount;
	}
	
	public void setCurrentAmount(int currentAmount) {
		this.currentAmount = currentAmount;
	}
	
	public int getCountdown() {
		return countdown;
	}
	
	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public int getSupportCount() {
		return supportCount;
	}
	
	public void setSupportCount(int supportCount) {
		this.supportCount = supportCount;
	}
	
	public String getExtroInfo() {
		return extroInfo;
	}
	
	public void setExtroInfo(String extroInfo) {
		this.extroInfo = extroInfo;
	}
	
}
