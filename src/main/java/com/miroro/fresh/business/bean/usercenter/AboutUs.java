/*
 * Holds one record with an id, three Byte category or flag fields, and two text fields; only the
 * two text setters do more than assign.
 */
package com.miroro.fresh.business.bean.usercenter;

public class AboutUs {
	private Long id;// 关于id

	private Byte customer; // 按终端分类

	private Byte content; // 按内容分类

	private String description; // 描述

	private String detail; // 详细

	private Byte deleted; // 是否删除

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Byte getCustomer() {
		return customer;
	}

	public void setCustomer(Byte customer) {
		this.customer = customer;
	}

	public Byte getContent() {
		return content;
	}

	public void setContent(Byte content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		// Trims surrounding whitespace before storing, so "  Intro " is kept as "Intro"; a null
		// argument stays null instead of throwing.
		this.description = description == null ? null : description.trim();
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		// Follows the same trim-or-keep-null rule as setDescription.
		this.detail = detail == null ? null : detail.trim();
	}

	public Byte getDeleted() {
		return deleted;
	}

	public void setDeleted(Byte deleted) {
		this.deleted = deleted;
	}

}
