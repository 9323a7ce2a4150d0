/*
 * Describes one cart entry for display: it extends GoodsCarInfo with goods, shop, price range,
 * stock, receiving address and takeaway fields. It holds no logic; each accessor reads or writes
 * its own field, so values such as freshGoodsMiniprice and freshGoodsHighprice are kept exactly as
 * set, with no check that the first is the lower. Every field is a nullable wrapper or reference
 * except checked, a primitive boolean that starts as false.
 */
package com.miroro.fresh.business.bean.freshshopcar;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物车信息参数
 */
public class GoodsCarInfoVO extends GoodsCarInfo implements Serializable {
    private String goodsPic;
    private String goodsName;
    private Byte goodsState;
    /**
     * goodsPrice, firstCost and the min/max prices are BigDecimal, so equals treats 5.0 and 5.00
     * as different while compareTo treats them as equal.
     */
    private BigDecimal goodsPrice;
    /**
     * detailAddress, addressName and addressNameDetail are independent Strings; none is built from
     * another here.
     */
    private String detailAddress;
    private String shopName;
    private BigDecimal firstCost;
    /**
     * Kept apart from goodsName; the class never copies one into the other, so the two can differ.
     */
    private String freshGoodsName; //商品名称
    private String freshGoodsCoverImage; //商品封面
    private BigDecimal freshGoodsMiniprice; //商品最小价格
    private BigDecimal freshGoodsHighprice; //商品最大价格
    private Byte goodsDeleted; //商品是否删除0/1
    /**
     * addressId is not tied to the address text fields, and setting it changes nothing else.
     */
    private Long addressId; //地址id
    private String addressName; //地址名称
    /**
     * A Byte rather than a boolean, so the accessor pair is getIsTakeaway/setIsTakeaway, and an
     * unset value reads as null.
     */
    private Byte isTakeaway; //是否外卖
    private String customName; //收货人
    private String customPhone; //收货电话
    private String addressNameDetail; //详细地址
    private Long foodsOrderId; //美食订单id
    /**
     * limitation and stock are separate nullable counts; nothing here checks a quantity against
     * either, and unboxing a null one throws NullPointerException.
     */
    private Integer limitation; //限购数量
    private Integer stock; //库存
    /**
     * Primitive, so a new object reads false without any setter call; its getter uses the is
     * prefix.
     */
    private boolean checked;


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }



    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
    /**
     * Declared after its accessors; Java resolves fields anywhere in the class body, so the order
     * has no effect.
     */
    private String introduce; //简介



    /**
     * The matching setter sits further down, between setCustomPhone and getDetailAddress.
     */
    public Long getFoodsOrderId() {
        return foodsOrderId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Integer getLimitation() {
        return limitation;
    }

    public void setLimitation(Integer limitation) {
        this.limitation = limitation;
    }

    public BigDecimal getFirstCost() {
        return firstCost;
    }

    public void setFirstCost(BigDecimal firstCost) {
        this.firstCost = firstCost;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public String getAddressNameDetail() {
        return addressNameDetail;
    }

    public void setAddressNameDetail(String addressNameDetail) {
        this.addressNameDetail = addressNameDetail;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomPhone() {
        return customPhone;
    }

    public void setCustomPhone(String customPhone) {
        this.customPhone = customPhone;
    }

    public void setFoodsOrderId(Long foodsOrderId) {
        this.foodsOrderId = foodsOrderId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getFreshGoodsName() {
        return freshGoodsName;
    }

    public void setFreshGoodsName(String freshGoodsName) {
        this.freshGoodsName = freshGoodsName;
    }

    public String getFreshGoodsCoverImage() {
        return freshGoodsCoverImage;
    }

    public void setFreshGoodsCoverImage(String freshGoodsCoverImage) {
        this.freshGoodsCoverImage = freshGoodsCoverImage;
    }

    public BigDecimal getFreshGoodsMiniprice() {
        return freshGoodsMiniprice;
    }

    public void setFreshGoodsMiniprice(BigDecimal freshGoodsMiniprice) {
        this.freshGoodsMiniprice = freshGoodsMiniprice;
    }

    public BigDecimal getFreshGoodsHighprice() {
        return freshGoodsHighprice;
    }

    public void setFreshGoodsHighprice(BigDecimal freshGoodsHighprice) {
        this.freshGoodsHighprice = freshGoodsHighprice;
    }

    public Byte getGoodsDeleted() {
        return goodsDeleted;
    }

    public void setGoodsDeleted(Byte goodsDeleted) {
        this.goodsDeleted = goodsDeleted;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Byte getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(Byte goodsState) {
        this.goodsState = goodsState;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Byte getIsTakeaway() {
        return isTakeaway;
    }

    public void setIsTakeaway(Byte isTakeaway) {
        this.isTakeaway = isTakeaway;
    }

}
