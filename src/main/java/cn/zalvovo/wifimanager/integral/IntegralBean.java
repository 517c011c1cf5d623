/*
 * Plain holder for one exchange option. IntegralAdapter reads every field except id, and both
 * flags start false.
 */
package cn.zalvovo.wifimanager.integral;

/*******************************************************************************
 * Description: 积分兑换项
 *******************************************************************************/
public class IntegralBean {
	public int id;
	// 兑换分钟或流量
	public int data;
	// 使用积分
	public int integral;
	// 是否被选中
	public boolean isSelection = false;
	// 是否可以兑换
	public boolean isCanExc = false;
}
