/*
 * Default address table for the city picker, held as parallel arrays that are walked by position
 * rather than by id; it holds no logic, and a reader uses the same indices in PROVINCES, CITIES
 * and COUNTIES to go from a province to its counties.
 */
package com.external.yh.picker;

/**
 * 城市选择器的默认地址表。各数组按下标一一对应：
 * CITIES[i]是PROVINCES[i]下的城市，COUNTIES[i][j]是CITIES[i][j]下的区县，
 * P_ID[i]、C_ID[i][j]是对应的省、市id。
 */
public class AddressData {

	/**
	 * The last entry, 全国, has a single city and a single county, both labelled 全境.
	 */
	public static final String[] PROVINCES = new String[] { "北京市", "上海市",
			"广东省", "浙江省", "江苏省", "全国" };

	public static final int[] P_ID = new int[] { 1, 2, 3, 4, 5, 6 };

	public static final String[][] CITIES = new String[][] {
			{ "北京市" },
			{ "上海市" },
			{ "广州市", "深圳市", "佛山市" },
			{ "杭州市", "宁波市" },
			{ "南京市", "苏州市" },
			{ "全境" } };

	/**
	 * City ids run on across provinces instead of restarting at 1, so an id alone names a city:
	 * 深圳市 at CITIES[2][1] has C_ID[2][1] = 4.
	 */
	public static final int[][] C_ID = new int[][] {
			{ 1 },
			{ 2 },
			{ 3, 4, 5 },
			{ 6, 7 },
			{ 8, 9 },
			{ 10 } };

	/**
	 * No county ids are kept here; each inner array follows the order of its city, so
	 * COUNTIES[3][1] holds the counties of 宁波市.
	 */
	public static final String[][][] COUNTIES = new String[][][] {
			{ { "东城区", "西城区", "朝阳区", "海淀区", "丰台区" } },
			{ { "黄浦区", "徐汇区", "长宁区", "浦东新区", "闵行区" } },
			{ { "越秀区", "天河区", "海珠区", "白云区" },
					{ "福田区", "罗湖区", "南山区", "宝安区" },
					{ "禅城区", "南海区", "顺德区" } },
			{ { "上城区", "西湖区", "拱墅区", "滨江区" },
					{ "海曙区", "江北区", "鄞州区" } },
			{ { "玄武区", "秦淮区", "鼓楼区", "建邺区" },
					{ "姑苏区", "虎丘区", "吴中区", "相城区" } },
			{ { "全境" } } };
}
