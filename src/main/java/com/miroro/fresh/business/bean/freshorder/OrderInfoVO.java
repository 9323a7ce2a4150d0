/*
 * Carries one order for display and querying: it extends OrderInfo with flat fields for goods,
 * customer, address, staff, delivery and after-sale data, plus the nested detail lines in list. It
 * holds no logic. Each accessor reads or writes its own field directly, so values stay exactly as
 * the caller set them, with no formatting, parsing, range check or default. Times come in two
 * forms: confirmTime is a Date, while the *Str fields and startTime/endTime are preformatted
 * Strings. Reference-typed values such as list, afterSaleArray and confirmTime are stored and
 * returned as the same objects, so a change made through either side is seen by both.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单信息
 */
public class OrderInfoVO extends OrderInfo implements Serializable{
    private String goodName;//商品名称
    private String goodCode;//商品编号
    private String userName;//用户名
    /**
     * Kept apart from userName, so the two may hold different values; the class never fills one
     * from the other.
     */
    private String customName;//用户名
    /**
     * everyPrice and payPrice are BigDecimal, so equals treats 5.0 and 5.00 as different while
     * compareTo treats them as equal.
     */
    private BigDecimal everyPrice;//商品单价
    private BigDecimal payPrice;//实付款
    /**
     * address and addressDetail are separate Strings, and nothing here joins them.
     */
    private String address;
    private String addressDetail;
    /**
     * Held as text, so whatever string is set is returned unchanged; this class keeps no Date
     * alongside it.
     */
    private String completeTimeStr;
    private Integer everyNum;//商品数量
    /**
     * manageName and mamagePhone are independent fields; the property name is mamagePhone exactly
     * as written, so any mapping by bean property must use getMamagePhone/setMamagePhone.
     */
    private String manageName;
    private String mamagePhone;
    /**
     * The three employee fields are plain Strings; employeeNum is text, so a value such as 007
     * keeps its leading zeros.
     */
    private String employeeName;
    private String employeeNum;
    private String employeePhone;
    private String payTimeStr;// 付款时间
    private String createTimeStr;// 创建时间
    /**
     * Query bounds kept as raw Strings; nothing here parses or compares them, so their format and
     * order are whatever the caller set.
     */
    private String startTime;// 创建时间开始
    private String endTime;// 创建时间结束
    private BigDecimal sum; // 金额
    /**
     * Null until setList is called; the setter keeps the caller's list itself, so later adds to
     * that list show through getList.
     */
    private List<OrderDetailInfoVO> list;//订单详情参数
    /**
     * finishOrder and duringOrder are Byte wrappers, so an unset flag reads as null rather than 0,
     * and unboxing a null one into byte throws NullPointerException.
     */
    private Byte finishOrder; // 已完成订单 参数
    private Byte duringOrder;// 进行中订单
    /**
     * Stored independently of list; nothing here keeps it equal to list.size().
     */
    private Integer total; //订单集合个数
    private Byte everyReturnState;//退款申请状态
    /**
     * The Date is stored by reference; calling setTime on it after setConfirmTime also changes
     * what getConfirmTime returns.
     */
    private Date confirmTime;//配送员确定时间
    private Byte deliveryState; //配送状态
    /**
     * Array of wrappers, so single entries may be null; the array object itself is shared with the
     * caller on both set and get.
     */
    private Byte[] afterSaleArray; //售后状态
    private Byte everyState;// 退款申请状态
    private String distributorPhone; //经销商电话
    /**
     * A Long, unlike the BigDecimal amounts above, so it holds whole numbers only and carries no
     * scale.
     */
    private Long everyReturnPrice; //退款金额

    private String everyReturnReason; // 售后原因
    /**
     * Held as a single String; nothing here splits or checks it.
     */
    private String everyReturnImage;
    private Byte everyReturnType; //售后方式
    private String confirmOption; //审核结果
    /**
     * vehicleTypeId and vehicleTypeName are set separately; the class does not derive one from the
     * other.
     */
    private Long vehicleTypeId; //车辆类型
    private String vehicleTypeName;
    private Long detailId; //详情id
    private BigDecimal singlePrice; //原价


    public List<OrderDetailInfoVO> getList() {
        return list;
    }

    public void setList(List<OrderDetailInfoVO> list) {
        this.list = list;
    }

    public Byte getFinishOrder() {
        return finishOrder;
    }

    public void setFinishOrder(Byte finishOrder) {
        this.finishOrder = finishOrder;
    }

    public Byte getDuringOrder() {
        return duringOrder;
    }

    public void setDuringOrder(Byte duringOrder) {
        this.duringOrder = duringOrder;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }



    public Byte getEveryReturnState() {
        return everyReturnState;
    }

    public void setEveryReturnState(Byte everyReturnState) {
        this.everyReturnState = everyReturnState;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getMamagePhone() {
        return mamagePhone;
    }

    public void setMamagePhone(String mamagePhone) {
        this.mamagePhone = mamagePhone;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getEmployeePhone() {
        return employeePhone;
    }

    public void setEmployeePhone(String employeePhone) {
        this.employeePhone = employeePhone;
    }

    public Byte getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(Byte deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getCompleteTimeStr() {
        return completeTimeStr;
    }

    public void setCompleteTimeStr(String completeTimeStr) {
        this.completeTimeStr = completeTimeStr;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public BigDecimal getEveryPrice() {
        return everyPrice;
    }

    public void setEveryPrice(BigDecimal everyPrice) {
        this.everyPrice = everyPrice;
    }

    public Integer getEveryNum() {
        return everyNum;
    }

    public void setEveryNum(Integer everyNum) {
        this.everyNum = everyNum;
    }

    public String getPayTimeStr() {
        return payTimeStr;
    }

    public void setPayTimeStr(String payTimeStr) {
        this.payTimeStr = payTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(BigDecimal sum) {
        this.sum = sum;
    }

    public Byte[] getAfterSaleArray() {
        return afterSaleArray;
    }

    public void setAfterSaleArray(Byte[] afterSaleArray) {
        this.afterSaleArray = afterSaleArray;
    }

    public Byte getEveryState() {
        return everyState;
    }

    public void setEveryState(Byte everyState) {
        this.everyState = everyState;
    }

    public Long getEveryReturnPrice() {
        return everyReturnPrice;
    }

    public void setEveryReturnPrice(Long everyReturnPrice) {
        this.everyReturnPrice = everyReturnPrice;
    }

    public String getEveryReturnReason() {
        return everyReturnReason;
    }

    public void setEveryReturnReason(String everyReturnReason) {
        this.everyReturnReason = everyReturnReason;
    }

    public String getEveryReturnImage() {
        return everyReturnImage;
    }

    public void setEveryReturnImage(String everyReturnImage) {
        this.everyReturnImage = everyReturnImage;
    }

    public Byte getEveryReturnType() {
        return everyReturnType;
    }

    public void setEveryReturnType(Byte everyReturnType) {
        this.everyReturnType = everyReturnType;
    }

    public String getConfirmOption() {
        return confirmOption;
    }

    public void setConfirmOption(String confirmOption) {
        this.confirmOption = confirmOption;
    }

    public Long getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(Long vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public BigDecimal getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(BigDecimal singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getDistributorPhone() {
        return distributorPhone;
    }

    public void setDistributorPhone(String distributorPhone) {
        this.distributorPhone = distributorPhone;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }


}
