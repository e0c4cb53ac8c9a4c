package com.melvivan.entities;

/**
 * Error report. Every field is text, including the code and the time.
 */
public class ErrorData {
	public String err_code;//错误码
	public String err_desc;//错误码的描述
	public String app_data_sample;//人工输入的操作描述
	public String api_addr;//调用api地址
	public String api_params;//调用api参数
	public String api_return;//调用api返回值
	public String err_time;//错误发生的日期
	/**
	 * Starts as "none", so a report always carries a version; the other fields start null.
	 */
	public String version="none";//手机版本
	public String lang;//语言
	/** Read back from the local error cache (so not cached again when sending fails). */
	public transient boolean isCache;
	@Override
	public String toString() {
		return "ErrorData{" +
				"err_code='" + err_code + '\'' +
				", err_desc='" + err_desc + '\'' +
				", app_data_sample='" + app_data_sample + '\'' +
				", api_addr='" + api_addr + '\'' +
				", api_params='" + api_params + '\'' +
				", api_return='" + api_return + '\'' +
				", err_time='" + err_time + '\'' +
				", version='" + version + '\'' +
				", lang='" + lang + '\'' +
				'}';
	}
}
