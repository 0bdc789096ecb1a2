/*
 * Wraps a service result as a success flag, a code, a message and a data payload. The
 * single-argument constructor builds a success using the code and message of TAXC_SUCCESS_CODE.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

/**
 * 服务调用结果：成功标识、编码、提示信息与数据。
 * Crosses service dispatch, so it stays Serializable.
 */
public class TaxResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private Boolean success;
	private String code;
	private String message;
	private T data;

	public TaxResult() {
	}

	/**
	 * 成功结果：编码与提示信息取 TaxcErrorCode.TAXC_SUCCESS_CODE
	 */
	public TaxResult(T data) {
		this(Boolean.TRUE, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage(), data);
	}

	/**
	 * Sets all four fields as given. A null success flag is allowed.
	 */
	public TaxResult(Boolean success, String code, String message, T data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * An unset flag counts as not successful.
	 */
	public boolean isSuccess() {
		// Null and FALSE both read as failure here, whatever code is set.
		return Boolean.TRUE.equals(success);
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
