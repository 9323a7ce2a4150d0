/*
 * Holds the values of one order: ids of the customer, coupon, employee, vehicle and address, plus
 * timestamps, code, state, counts, amounts, recipient and flags. Four string setters (receiveName,
 * reveivePhone, code, memo) trim surrounding whitespace and keep null as null. All other setters
 * store values as passed. The class is Serializable, and OrderInfoResult carries it as payload.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单信息表
 *
 *
 */
public class OrderInfo implements Serializable {
    /** 主键ID */
    private Long id;

    /** 客户id */
    private Long customId;

    /** 创建时间 */
    private Date createTime;

    /** 支付时间 */
    private Date payTime;

    /** 完成时间 */
    private Date completeTime;

    /** 订单号 */
    private String code;

    /** 订单状态 1:待付款 2:待发货 3:待收货 4:运输中 5:配送完成 6:已完成 7:已取消 */
    private Byte state;

    /** 总数 */
    private Integer goodsNum;

    /** 原价 */
    private BigDecimal priceFirst;

    /** 实付 */
    private BigDecimal priceTrue;

    /** 折扣 */
    private BigDecimal priceCut;

    /** 优惠券ID */
    private Long couponId;

    /** 希望送达时间 */
    private Date timeHope;

    /** 配送时间 */
    private Date timeEstimate;

    /** 配送员工ID */
    private Long employeeId;

    /** 配送车辆ID */
    private Long vehicleId;

    /** 配送地址ID */
    private Long addressId;

    /** 退货商品数量 */
    private Integer goodsReturnNum;

    /** 备注 */
    private String memo;

    /** 买家逻辑删除 0:未删除 1:删除 */
    private Byte buyerDelete;
    /** 自动收货时间 */
    private Date autoReceiptTime;

    /** 售后状态 0:未申请售后 1:申请售后中 */
    private Byte afterSaleState;
    /**售后视图 0:默认是没有售后申请次数 1:第一次申请售后 2：第二次申请售后*/
    private Integer orderRefundApplyNumber;

    /** 收件人姓名 */
    private String receiveName;
    /** 收件人电话 */
    private String reveivePhone;

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        // Trimming happens on write: "  A  " is stored as "A", and an all-space value such as "
        // " becomes the empty string, not null.
        this.receiveName = receiveName == null ? null : receiveName.trim();
    }

    public String getReveivePhone() {
        return reveivePhone;
    }

    public void setReveivePhone(String reveivePhone) {
        // Same rule as for the name: " 12 34 " is stored as "12 34", so inner spaces are kept and
        // only the ends are trimmed.
        this.reveivePhone = reveivePhone == null ? null : reveivePhone.trim();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomId() {
        return customId;
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The Date is kept by reference, so if the caller later changes the Date it passed, this
     * order's value changes too.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(Date completeTime) {
        this.completeTime = completeTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // The code is trimmed on write, so " X1 " is stored as "X1"; compare lookups by code
        // against the trimmed form.
        this.code = code == null ? null : code.trim();
    }

    public Byte getState() {
        return state;
    }

    /**
     * Boxed Byte, possibly null; comparing it to the byte constants in OrderConstants with ==
     * unboxes it and throws NullPointerException when unset.
     */
    public void setState(Byte state) {
        this.state = state;
    }

    public Integer getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    public BigDecimal getPriceFirst() {
        return priceFirst;
    }

    /**
     * The three amounts are set independently; no setter computes one from the others or rejects
     * null or negative values.
     */
    public void setPriceFirst(BigDecimal priceFirst) {
        this.priceFirst = priceFirst;
    }

    public BigDecimal getPriceTrue() {
        return priceTrue;
    }

    public void setPriceTrue(BigDecimal priceTrue) {
        this.priceTrue = priceTrue;
    }

    public BigDecimal getPriceCut() {
        return priceCut;
    }

    public void setPriceCut(BigDecimal priceCut) {
        this.priceCut = priceCut;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Date getTimeHope() {
        return timeHope;
    }

    public void setTimeHope(Date timeHope) {
        this.timeHope = timeHope;
    }

    public Date getTimeEstimate() {
        return timeEstimate;
    }

    public void setTimeEstimate(Date timeEstimate) {
        this.timeEstimate = timeEstimate;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Integer getGoodsReturnNum() {
        return goodsReturnNum;
    }

    public void setGoodsReturnNum(Integer goodsReturnNum) {
        this.goodsReturnNum = goodsReturnNum;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        // The memo is trimmed the same way; a memo of only spaces ends up as an empty string,
        // which is different from null.
        this.memo = memo == null ? null : memo.trim();
    }

    public Byte getBuyerDelete() {
        return buyerDelete;
    }

    /**
     * Stored as given; no check limits the value to the 0 or 1 that the field's comment describes.
     */
    public void setBuyerDelete(Byte buyerDelete) {
        this.buyerDelete = buyerDelete;
    }

    public Date getAutoReceiptTime() {
        return autoReceiptTime;
    }

    public Byte getAfterSaleState() {
        return afterSaleState;
    }

    public void setAfterSaleState(Byte afterSaleState) {
        this.afterSaleState = afterSaleState;
    }

    /**
     * This setter pairs with getAutoReceiptTime above and stores the Date reference directly.
     */
    public void setAutoReceiptTime(Date autoReceiptTime) {
        this.autoReceiptTime = autoReceiptTime;
    }

    public Integer getOrderRefundApplyNumber() {
        return orderRefundApplyNumber;
    }

    /**
     * Stored as given, with no check against the 0 to 2 range described on the field.
     */
    public void setOrderRefundApplyNumber(Integer orderRefundApplyNumber) {
        this.orderRefundApplyNumber = orderRefundApplyNumber;
    }
}
