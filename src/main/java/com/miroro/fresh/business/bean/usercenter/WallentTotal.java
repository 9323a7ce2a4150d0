/*
 * Holds three BigDecimal totals for invest, receive and pay. Nothing here computes them, and each
 * stays null until its setter runs.
 */
package com.miroro.fresh.business.bean.usercenter;

import java.math.BigDecimal;

public class WallentTotal {
	/**
	 * BigDecimal keeps exact decimal amounts; compare these with compareTo, because equals also
	 * checks scale, so 1.0 and 1.00 are not equal.
	 */
	private BigDecimal investTotal;

	private BigDecimal receiveTotal;

	private BigDecimal payTotal;

	public BigDecimal getInvestTotal() {
		return investTotal;
	}

	public void setInvestTotal(BigDecimal investTotal) {
		this.investTotal = investTotal;
	}

	public BigDecimal getReceiveTotal() {
		return receiveTotal;
	}

	public void setReceiveTotal(BigDecimal receiveTotal) {
		this.receiveTotal = receiveTotal;
	}

	public BigDecimal getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(BigDecimal payTotal) {
		this.payTotal = payTotal;
	}
}
