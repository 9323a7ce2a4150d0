/*
 * Holds the server base addresses and the relative paths of every endpoint the app calls. The two
 * bases are read once from the system properties fresh.base.url and fresh.img.url when the class
 * loads, falling back to built-in defaults if a property is unset. Because they are static final,
 * changing a property after the class has loaded has no effect. Callers join a base and a path
 * with getUrl, getCommonApiUrl or getImageUrl, which are plain string concatenation with no slash
 * handling.
 */
package com.miroro.fresh.frame.base;

/**
 * 这里是所有请求的方法名
 */
public class BaseUrl {
    
    //    正式
    public final static String BASE_URL = System.getProperty("fresh.base.url", "http://203.0.113.10:8084/");

    /**
     * Unlike the other paths this one has no api/ prefix, so it sits directly under the base
     * address.
     */
    public final static String UPLOAD_MULTIPLE_FILES = "app/fileUpload";    //上传多个文件

    /**
     * Image paths returned by the server are joined onto this base, which is read from its own
     * property independently of BASE_URL.
     */
    public final static String BASE_IMG_URL = System.getProperty("fresh.img.url", "http://203.0.113.10:8088/web/");    //默认图片地址前缀头

    /**
     * The default base ends in a slash, so paths here start without one; for example,
     * getUrl(LOGIN_BY_MOBILE) yields the base followed directly by api/login/loginBuyer.
     */
    public static String getUrl(String method) {
        return BASE_URL + method;
    }

    //    通用数据接口
    public static String getCommonApiUrl(String method) {
        // Inserts its own /api/ segment, so the method passed in should not start with api/; every
        // path constant in this class already has that prefix and so belongs with getUrl instead.
        return BASE_URL + "/api/" + method;
    }

    /**
     * Joins a relative image path onto BASE_IMG_URL, with no check for a leading slash or for a
     * path that is already absolute.
     */
    public static String getImageUrl(String method) {
        return BASE_IMG_URL + method;
    }

    //    登录
    public final static String LOGIN_BY_MOBILE = "api/login/loginBuyer";            //通过手机号登录
    public final static String LOGIN_BY_SYSTEM = "api/login/loginBySystem";         //通过游客版验证登录
    public final static String WX_MOBILE = "api/login/wxBindPhone";         //微信登录绑定手机号
    public final static String GET_CODE = "api/login/getLoginCode";
    /**
     * The request goes to whatever path the value holds, here versionRenew under the login module;
     * the constant name does not change that.
     */
    public final static String ALL_UNPAID_LIST = "api/login/versionRenew";
    public final static String WECHAT_LOGIN = "api/login/login";         //微信登录接口
    public final static String UPDATE_CLIENTID = "api/login/updateClientId";         //上传客户端ID
    /**
     * The first path segment after api/ names the server module; this group mixes userPersonCenter
     * and userRestaurant paths.
     */
    public final static String USER_INFO = "api/userPersonCenter/userPersonInfoDetail";         //获取个人信息
    public final static String USER_TRANSFER = "api/userPersonCenter/userTransferMoney";         //转账
    public final static String USER_QRCODE = "api/userPersonCenter/userQRCode";         //获取二维码信息
    public final static String GET_NEAREST_SHOPINFO = "api/userRestaurant/getRestaurantClose";         //获取最近的餐厅信息
    //    个人中心
    public final static String USER_LONGIN_OUT = "api/userPersonCenter/outOfLogin";         //用户退出
    public final static String USER_CHARGTOTAL = "api/userPersonCenter/userPersonAccountTotal";         //用户消费充值总额
    public final static String USER_INOUTLIST = "api/userPersonCenter/userPersonAccountList";         //用户综合收支明细列表
    public final static String USER_CHARGELIST = "api/userPersonCenter/userPersonInvestList";         //用户投资理财收支明细列表
    public final static String USER_WALLET = "api/userPersonCenter/userPersonWalletInfo";         //个人钱包信息
    public final static String USER_CHARGE = "api/userPersonCenter/charge";         //手机余额充值
    public final static String USER_INFOEDIT = "api/userPersonCenter/editUserPersonInfo";         //修改个人信息
    public final static String ABOUT_US = "api/userPersonCenter/aboutUs";         //关于我们
    public final static String HOMEPAGE_BANNER = "api/userPersonCenter/advertisementApp";         //广告
    public final static String USER_MESSAGE = "api/userPersonCenter/personCenterNotice";         //公司公告
    /**
     * Although grouped with the personal-center paths, this one is under the userRestaurant
     * module.
     */
    public final static String INFORM_DETAIL = "api/userRestaurant/getInformDetail";         //获取公告详细
    public final static String USER_MESSAGE_NUM = "api/userPersonCenter/noticeNotReadNum";         //用户每日获取公告未读数量
    public final static String USER_MESSAGE_READ = "api/userPersonCenter/editNoticeNotReadNum";         //用户确认已读消息
    public final static String READ_CARD = "api/userPersonCenter/readCardState";         //用户获取卡号,暂时备用
    public final static String UPDATE_CARD = "api/userPersonCenter/changeCardState";         //更新卡状态
    public final static String USER_QRCODE_UPDATE = "api/userPersonCenter/updateQrCode";         //更新二维码
    public final static String USER_ORDER_NUM = "api/userPersonCenter/freshOrderNum";         //个人中心未读订单数量
    /**
     * Takeaway order list, also served by the userRestaurant module.
     */
    public final static String WAIMAI_ORDER_LIST = "api/userRestaurant/allTakeawayGoodsOrderInfo";         //外卖订单列表

    //    餐厅相关
    public final static String DININGROOM_LIST = "api/userRestaurant/getRestaurantPage";         //餐厅列表
    public final static String DININGROOM_INFORMATION = "api/userRestaurant/informationNotice";         //餐厅资讯消息
    public final static String DININGROOM_TYPE = "api/userRestaurant/foodTypeList";         //餐厅菜品分类
    public final static String DININGROOM_FOODS = "api/userRestaurant/foodInfoList";         //餐厅菜品列表
    public final static String DININGROOM_CARNUM = "api/userRestaurant/countTakeawayToGoodsCarNum";         //餐厅购物车数量
    public final static String GET_VOTEINFO = "api/userRestaurant/voteInfo";         //餐厅获取评价信息
    public final static String SUBMIT_VOTEINFO = "api/userRestaurant/submitVote";         //餐厅提交评价信息
    public final static String APPLY_SUBMIT = "api/userRestaurant/UserApplicationRestaurant"; //用户餐厅申请
    //    购物车相关
    public final static String ADD_TO_SHOPPINGCAR = "api/userRestaurant/addTakeawayToGoodsCar";         //放入购物车
    public final static String SHOPPING_CAR = "api/userRestaurant/takeawayToGoodsCarInfo";         //购物车商品列表
    public final static String CANCEL_ORDER = "api/userRestaurant/editTakeawayOrderState";         //取消订单
    public final static String DELETE_ORDER = "api/userRestaurant/deleteTakeawayOrderState";         //删除订单
    public final static String SHOPCAR_CHANGECARNUM = "api/userRestaurant/editTakeawayToGoodsCarNum";         //修改数量
    /**
     * Creates the order before payment; PAYMENT_ORDER then pays it.
     */
    public final static String DELIVERY_ORDER = "api/userRestaurant/takeawayGoodsOrderInfo";         //生成订单（付款前）
    public final static String PAYMENT_ORDER = "api/userRestaurant/payTakeawayGoodsOrderInfo";         //订单付款
    public final static String PAYMENT_ORDER_DETAIL = "api/userRestaurant/takeawayGoodsOrderInfoDetail";         //订单详情
    public final static String SHOPCAR_DELETE = "api/userRestaurant/deleteTakeawayToGoodsCar";         //购物车删除

    //    商贸生鲜相关
    public final static String FRESH_GOODS = "api/userFreshProduce/freshProduceList";         //生鲜列表
    public final static String FRESH_GOODS_DETAIL = "api/userFreshProduce/freshGoodsDetail";         //商品详细
    public final static String FRESH_ADDCAR = "api/userFreshProduce/addFreshToGoodsCar";         //生鲜加入购物车
    /**
     * The same comment appears on the next constant, but the two paths point to different
     * endpoints, countFreshGoodsCarNum and goodsNum.
     */
    public final static String FRESH_CARNUM = "api/userFreshProduce/countFreshGoodsCarNum";         //生鲜购物车数量
    public final static String FRESH_CARNUM_QUANTITY = "api/userFreshProduce/goodsNum";         //生鲜购物车数量
    public final static String FRESH_CARLIST = "api/userFreshProduce/freshGoodsCarInfo";         //购物车生鲜商品列表
    public final static String FRESH_CHANGECARNUM = "api/userFreshProduce/editFreshToGoodsCarNum";         //修改数量
    /**
     * Two ways of creating an order: from the cart here, or straight from a product detail with
     * FRESH_ORDER_SURE.
     */
    public final static String FRESH_CARORDER_SURE = "api/userFreshProduceOrder/freshGoodsOrderByGoodsCar";         //购物车生成订单
    public final static String FRESH_ORDER_SURE = "api/userFreshProduceOrder/freshGoodsOrderByDetail";         //立即付款
    public final static String FRESH_ORDER_PAY = "api/userFreshProduceOrder/payFreshOrderOrderInfo";         //付款
    public final static String FRESH_ORDER_LIST = "api/userFreshProduceOrder/freshOrderList";         //获取订单列表
    public final static String FRESH_ORDER_DETAIL = "api/userFreshProduceOrder/freshOrderDetail";         //获取订单详情
    public final static String FRESH_ORDER_RETURN = "api/userFreshProduceOrder/freshOrderReturn";         //申请退货
    /**
     * This and the next constant point to different return endpoints, freshOrderReturnDetail and
     * freshOrderReturnDetailNew.
     */
    public final static String FRESH_ORDER_RETURN_DETAIL = "api/userFreshProduceOrder/freshOrderReturnDetail";         //申请退货参数详情
    public final static String FRESH_ORDER_RETURN_DETAIL_NEW = "api/userFreshProduceOrder/freshOrderReturnDetailNew";         //申请退货
    public final static String FRESH_ORDER_RETURN_EDIT = "api/userFreshProduceOrder/editFreshOrderReturn";         //申请退货编辑
    public final static String FRESH_ORDER_COMMENT = "api/userFreshProduceOrder/freshOrderReview";         //订单评论
    public final static String USER_COMMENT_LIST = "api/userFreshProduceOrder/freshOrderReviewList";         //订单评论列表
    public final static String FRESH_ORDER_STATE_CHANGE = "api/userFreshProduceOrder/editFreshOrderState";         //订单状态变更
    public final static String FRESH_GOODS_COMMENT = "api/userFreshProduce/goodsCommentByGoodId";         //商品评论列表
    /**
     * Although grouped with the fresh-produce paths, this one is under the userPersonCenter
     * module.
     */
    public final static String FRESH_GOODS_COMMENT_DETAIL = "api/userPersonCenter/getComments";         //商品评论详情
    /**
     * Address list and address editing share the userFreshProduce module; FRESH_SHOP_CHANGE
     * handles both changing and adding an address.
     */
    public final static String FRESH_SHOP = "api/userFreshProduce/getFreshGoodsOrderReceiveAddress";         //个人收货地址列表
    public final static String FRESH_SHOPCAR_DELETE = "api/userFreshProduce/deleteFreshToGoodsCar";         //购物车删除
    public final static String FRESH_SHOP_CHANGE = "api/userFreshProduce/editFreshGoodsOrderReceiveAddress";         //修改收货地址／添加
    public final static String FRESH_SHOP_STORE = "api/userFreshProduce/freshProduceShopList";         //查询可用的商铺

    public final static String FRESH_TYPE = "api/userFreshProduce/freshTypeList";//生鲜商品类型列表
    public final static String FRESH_RETURN_REASON = "api/userFreshProduceOrder/returnReason";//退货原因
    /**
     * Second upload path, under the order module; UPLOAD_MULTIPLE_FILES sits at the root of the
     * base address instead.
     */
    public final static String IMAGE_UPLOAD = "api/userFreshProduceOrder/fileUpload";         //图片上传
    public final static String FRESH_ORDER_RETURN_MONEY = "api/userFreshProduceOrder/freshOrderReturnMoney";         //退款申请
    /**
     * Search history is read and cleared through two separate paths in the userFreshProduce
     * module.
     */
    public final static String FRESH_SEARCH_HISTORY = "api/userFreshProduce/searchRecord";         //搜索历史
    public final static String FRESH_SEARCH_DELETE = "api/userFreshProduce/deleteSearchRecord";         //搜索清空


}
