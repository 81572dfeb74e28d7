/*
 * Holds the relative request paths that MobileApi passes to BaseHttp.post. Most are built by
 * prefixing SERVER, so changing SERVER moves those paths together.
 */
package com.velneren.logistics.driver.http;

/**
 * 服务端地址
 * 
 * 
 */
public class Urls {
	/**
	 * Prefix of most paths; for example, BANNER_LIST becomes "/app/v1/banner/list". Constants
	 * written as full literals, such as the v2 auth paths, and USESAY do not follow a change here.
	 */
	public static final String SERVER="/app/v1/";

	
	public static final String BANNER_LIST=SERVER+"banner/list";//轮播
	public static final String CAR_TYPE_LIST=SERVER+"vehicle/list";//车型列表
	public static final String UPDATE_CLIENT_ID=SERVER+"user/updateClientId";//新增个推ID更新
	public static final String UPDATE_LOCATION=SERVER+"user/updateLocation";//更新定位信息
	public static final String ONLINE=SERVER+"user/online";//上线
	public static final String OFFLINE=SERVER+"user/offline";//下线
	public static final String CURRENT_ORDER_LIST=SERVER+"order/currorderlist";//当前订单列表
	public static final String TODAY_ORDER=SERVER+"order/todayorder";//今日订单
	public static final String CURRENT_ORDER=SERVER+"order/currorder";//当前订单
	public static final String HISTORY_ORDER_LIST=SERVER+"order/list";//历史订单列表
	public static final String ALWAYS_LINE_LIST=SERVER+"line/query";//常跑线路列表
	public static final String RECOMMEND=SERVER+"invite/sendInviteSms";//推荐
	public static final String ADD_ALWAYS_LINE=SERVER+"line/add";//添加常跑线路
	public static final String FEEDBACK=SERVER+"opinion/add";//意见反馈
	public static final String DELETE_ALWAYS_LINE=SERVER+"line/delete";//删除常跑线路
	public static final String HANDLE_INVITE=SERVER+"invite/handleInvite";//常跑线路推送
	public static final String ORDER_DETAIL=SERVER+"order/detail";//订单详情
	public static final String HANDLE_ORDER=SERVER+"order/handleOrder";//处理订单
	public static final String LOGIN=SERVER+"user/login";//登录
	public static final String LOGIN_OUT=SERVER+"user/logout";//退出登录
	public static final String REGIST=SERVER+"user/regist";//注册
	public static final String RECIVEMYPFROFILE=SERVER+"user/getInfo";//恢复我的资料
	public static final String UPMYPROFILE=SERVER+"user/updateInfo";//更新我的资料（公用）
	public static final String HEADPHOTOUP=SERVER+"user/updateHeadPortrait";//头像上传
	/**
	 * Written as a full "/app/v2/" literal rather than built from SERVER, so it does not follow
	 * SERVER; getDriverAuth's path stays on v1.
	 */
	public static final String GETVEHICLEAUTH="/app/v2/auth/getAuth";//恢复车辆认证
	public static final String GETDRIVERAUTH=SERVER+"auth/getDriverAuth";//恢复我的认证
	
	public static final String UPDATA=SERVER+"user/data";
	public static final String VERIFY=SERVER+"user/sendcode";//注册验证
	public static final String NEXT=SERVER+"pwd/checkCode";//找回密码-下一步
	public static final String NEWPWD=SERVER+"pwd/setPwd";//输入新密码
	/**
	 * Also uses v2, like GETVEHICLEAUTH; this is the endpoint MobileApi.caraudit posts to.
	 */
	public static final String CARAUDIT="/app/v2/auth/updateAuth";//车辆认证
	public static final String MYAUDIT=SERVER+"auth/updateDriverAuth";//个人认证
	/**
	 * Has neither the SERVER prefix nor a leading slash, so it is a different kind of path from
	 * the request constants above.
	 */
	public static final String USESAY="res/app/introduction.html";// 使用条款
	/**
	 * Shared by MobileApi.parksList and MobileApi.parksInMap, which differ only in the JSON they
	 * send.
	 */
	public static final String PARK_LIST = SERVER + "park/around";// 停车场列表
}
