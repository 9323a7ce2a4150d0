/*
 * Extends GoodsInfo with fields that travel alongside a goods record: a customId, a list of type
 * ids, ordering flags for price and sales in each direction, a typeName and a list of
 * SystemFileNew detail files. Every member is a bare getter or setter with no checks, so each
 * field starts null and stays null until set. The two lists are stored and returned by reference,
 * so a caller that mutates a list after setting it changes what this object holds.
 */
package com.miroro.fresh.business.bean.goods;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoVo extends GoodsInfo implements Serializable {
	private Long customId;

	private List<Long> typeIdList;

	/**
	 * The four order flags are boxed Byte values, so null is a state distinct from any set number,
	 * and code that unboxes them must handle null first.
	 */
	private Byte orderByPriceDown;

	private Byte orderByPriceUp;

	private Byte orderBySaleDown;
	private Byte orderBySaleUp;

	private String typeName;
	private List<SystemFileNew> detailFile;

	public Long getCustomId() {
		return customId;
	}

	public void setCustomId(Long customId) {
		this.customId = customId;
	}

	public List<Long> getTypeIdList() {
		return typeIdList;
	}

	public void setTypeIdList(List<Long> typeIdList) {
		this.typeIdList = typeIdList;
	}

	public Byte getOrderByPriceDown() {
		return orderByPriceDown;
	}

	public void setOrderByPriceDown(Byte orderByPriceDown) {
		this.orderByPriceDown = orderByPriceDown;
	}

	public Byte getOrderBySaleDown() {
		return orderBySaleDown;
	}

	public void setOrderBySaleDown(Byte orderBySaleDown) {
		this.orderBySaleDown = orderBySaleDown;
	}

	public String getTypeName() {
		return typeName;
	}

	public Byte getOrderByPriceUp() {
		return orderByPriceUp;
	}

	public void setOrderByPriceUp(Byte orderByPriceUp) {
		this.orderByPriceUp = orderByPriceUp;
	}

	public Byte getOrderBySaleUp() {
		return orderBySaleUp;
	}

	public void setOrderBySaleUp(Byte orderBySaleUp) {
		this.orderBySaleUp = orderBySaleUp;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<SystemFileNew> getDetailFile() {
		return detailFile;
	}

	public void setDetailFile(List<SystemFileNew> detailFile) {
		this.detailFile = detailFile;
	}

	
}
