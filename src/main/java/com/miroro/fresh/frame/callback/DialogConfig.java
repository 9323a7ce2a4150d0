/*
 * Holds the display settings for a dialog: its title, the confirm and cancel button captions,
 * whether a close button shows in the top-right corner, and a bottom button layout type. One of
 * these is what CommonDialogListener.customizeDialogStyle returns. The fields carry no rules of
 * their own, so any value, including null captions, is stored as given.
 */
package com.miroro.fresh.frame.callback;

public class DialogConfig {

	private String dialogTitle;
	private String sureBtnTitle;
	private String cancelBtnTitle;
	// 是否显示右上角的顶部关闭按钮
	private boolean isShowTopCloseBtn;
	// 底部按钮显示类型
	private Integer bottomShowType;

	public DialogConfig() {
		super();
	}

	/**
	 * @param dialogTitle
	 * @param sureBtnTitle
	 * @param cancelBtnTitle
	 */
	public DialogConfig(String dialogTitle, String sureBtnTitle, String cancelBtnTitle) {
		// With this constructor isShowTopCloseBtn keeps its default false and bottomShowType stays
		// null.
		this.dialogTitle = dialogTitle;
		this.sureBtnTitle = sureBtnTitle;
		this.cancelBtnTitle = cancelBtnTitle;
	}

	/**
	 * @param dialogTitle
	 * @param sureBtnTitle
	 * @param cancelBtnTitle
	 * @param isShowTopCloseBtn
	 *            是否显示右上角的顶部关闭按钮
	 * @param bottomShowType
	 *            底部按钮显示类型
	 */
	public DialogConfig(String dialogTitle, String sureBtnTitle, String cancelBtnTitle, boolean isShowTopCloseBtn,
						Integer bottomShowType) {
		this.dialogTitle = dialogTitle;
		this.sureBtnTitle = sureBtnTitle;
		this.cancelBtnTitle = cancelBtnTitle;
		this.isShowTopCloseBtn = isShowTopCloseBtn;
		this.bottomShowType = bottomShowType;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getSureBtnTitle() {
		return sureBtnTitle;
	}

	public void setSureBtnTitle(String sureBtnTitle) {
		this.sureBtnTitle = sureBtnTitle;
	}

	public String getCancelBtnTitle() {
		return cancelBtnTitle;
	}

	public void setCancelBtnTitle(String cancelBtnTitle) {
		this.cancelBtnTitle = cancelBtnTitle;
	}

	public boolean isShowTopCloseBtn() {
		return isShowTopCloseBtn;
	}

	public void setShowTopCloseBtn(boolean isShowTopCloseBtn) {
		this.isShowTopCloseBtn = isShowTopCloseBtn;
	}

	public Integer getBottomShowType() {
		return bottomShowType;
	}

	public void setBottomShowType(Integer bottomShowType) {
		this.bottomShowType = bottomShowType;
	}

}
