/*
 * Reply envelope with an integer code and a data string, mapped through JsonNode keys.
 */
package cn.zalvovo.report.comm;

/**
 * <p>请求返回结果的通用类</p>
 * <p>由于请求结果返回的Json字符串中的数据要进行处理才能得到真正的实体类,所以当解析为此类后提取出Json中的data属性的Json字符串;</p>
 * 
 *
 */
public class GeneralResponse 
{
	@JsonNode(key="code")
	public int code;
	@JsonNode(key="data")
	public String data;
}
