/*
 * Server endpoint paths, held relative to one of two roots. Both roots are read from the system
 * properties dpmm.php.root and dpmm.java.root, with defaults that end in a slash. The relative
 * paths have no leading slash, so joining a root and a path gives a single separator.
 * REQUEST_MODIFY_PHOTO is the only constant already joined to a root. Path prefixes mix cases,
 * such as Order/ and order/, and each string is kept exactly as written.
 */
package com.galnovik.dpmm.api;

public class HttpApi {

    /**
     * JAVA后台版本升级的接口
     */
    public static final String COMMON_UPGRADE = "user/check/version";

    /**
     * 根路径 (the system properties dpmm.php.root and dpmm.java.root point them elsewhere, e.g. at the stand-in server)
     */
    public static final String ROOT_URL = System.getProperty("dpmm.php.root", "http://shop.example/api.php/");
    /**
     * Both roots are static finals, so the properties are read once, when the class loads; setting
     * them afterwards has no effect.
     */
    public static final String ROOT_URL_FOR_JAVA = System.getProperty("dpmm.java.root", "http://www.shop.example/dmall/gw/");//JAVA后台根路径


    /**
     * 用户 登入 页
     */
    public static final String GET_CODE = "Login/send";//获取验证码
    public static final String GET_REGISTER = "Login/register";//注册
    public static final String GET_LOGIN = "Login/login";//登入
    /**
     * A second login path beside GET_LOGIN; the two are separate endpoints.
     */
    public static final String GET_LOGIN_JAVA = "user/login";//登入
    public static final String GET_FORGET_PWD = "Login/forget";//忘记密码
    public static final String SIGN_OUT = "Login/logout";//退出

    /**
     * 主页
     */
    public static final String GET_BANNER = "banner/index";//获取banner接口
    public static final String GET_CLASS_INDE = "class/class_Android";//分类数据接口
    public static final String GET_GOODS_INDEX = "goods/index";//某品牌下所有商品接口

    public static final String GET_REALTIME_INDEX = "RtLive/getList";//主页 获取实时头条数据接口

    /**
     * 发图和物流的地址
     */
    public static final String GET_RELAY_IMGS = "relay/replay_img";
    public static final String REQUEST_SEND_RECORD = "relay/index";
    public static final String REQUEST_RELAY = "relay/addReplayRecord";
    public static final String REQUEST_BATCH_RELAY_GOODS = "relay/relay_batch";
    /**
     * Used by LogisticsModel with the order_no parameter; the name's spelling is kept as it
     * stands.
     */
    public static final String LOGISITICS = "order/express";


    /**
     * 地址信息的管理的接口地址
     */
    public static final String SEARCH_ADDRESS = "user/search/addr";
    public static final String ADD_NEW_ADDRESS = "Address/add_address";//添加收货地址
    public static final String MODIFY_ADDRESS = "Address/upd_address";//修改收货地址
    public static final String REQUEST_DELETE_ADDRESS = "Address/del_address";//删除收货地址
    public static final String REQUEST_SET_DEFAULT_ADDRESS = "Address/index_my";//设为默认收货地址
    public static final String GET_ALL_ADDRESS = "Address/index";//获取所有地址接口

    /**
     * 用户管理
     */
    public static final String REQUEST_USR_INFO = "user/index";//获取用户信息
    public static final String MODIFY_PASSWORD = "user/upd_password";//修改密码
    /**
     * Already joined with ROOT_URL when the class loads, so it is used as a full URL and carries
     * whatever root was in effect at that time.
     */
    public static final String REQUEST_MODIFY_PHOTO = HttpApi.ROOT_URL + "user/upd_img"; //修改头像
    public static final String REQUEST_MODIFY_NICKNAME = "user/upd_user"; //修改用户昵称
    /**
     * 分享列表接口
     */
    public static final String GET_SHARE_LIST = "commodity/share/link";

    /**
     * 购物车
     */
    public static final String ADD_CART = "Cart/add_cart"; //加入购物车
    public static final String GEI_CART_LIST = "Cart/index_cart"; //获取购物车
    public static final String MODIF_CART_NUMBER = "Cart/upd_number"; //修改购物车数量
    public static final String DELETE_CART_DATA = "Cart/del_cart"; //删除购物车数据

    /**
     * 搜索功能
     */
    public static final String SEARCH_ALL_GOODS = "goods/search"; //搜索全部品牌


    /**
     * 提示再来一单展示需要购买的商品
     */
    public static final String REBUY_TIP = "order/emption";

    /**
     * 获取某品牌商品
     */
    public static final String REQUEST_GOODS_BY_BRAND= "class/getGoodsByBrand";

    /**
     * order 相关接口
     */
    public static final String  SUBIMT_PLACE_ORDER= "Order/add_order";//提交订单

    public static final String  WAITTING_PAY_ORDER_NUMBER= "Order/order_num";//待付款订单数量

    public static final String  REQUEST_ORDER_LIST= "order/display_order";//订单列表

    public static final String  ORDER_DETAIL= "order/order_detail";//订单详情

    public static final String  REBUY_ENTER_BUY= "order/again";//再次购买

    public static final String  DELETE_ORDER = "order/delOrder";//删除订单

    public static final String  REQUEST_CANCEL_ORDER = "order/cancel_order";//取消订单

    /**
     * Differs from REQUEST_CANCEL_ORDER only by the slash in cancel/order, so the two are easy to
     * mix up.
     */
    public static final String  REQUEST_CANCEL_ORDER_FOR_COMPLETED = "order/cancel/order";//订购完成 取消订单


    public static final String GET_STOCK = "Stock/getStock";//获取商品库存


    /**
     * 提交备注
     */
    public static final String SUMBIT_REMARKS = "Cart/add_remark";


    /**
     * 客服
     */
    public static final String  CUSTOMER_SERVICE_SUBMIT_QUESTION= "Order/after_sale_order";//提交问题接口

    //售后管理 订单列表查询
    public static final String  CUSTOMER_SERVICE_ORDER_LIST= "Order/after_sale_details";

    //售后物流查询 根据商品类型和订单id
    public static final String  CUSTOMER_SERVICE_GOODS_INFO= "Order/after_sale_order_info";
}
