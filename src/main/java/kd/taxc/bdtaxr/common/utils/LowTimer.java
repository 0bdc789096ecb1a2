/*
 * Measures elapsed wall-clock time in milliseconds since construction or the last reset(), with a
 * seconds view derived from it, e.g. 1500 ms gives 1.5.
 */
package kd.taxc.bdtaxr.common.utils;

/**
 * 低精度计时器
 */
public class LowTimer {
	/**
	 * 记录开始执行时间
	 */
	private long startTime = 0;

	/**
	 * 默认构造函数
	 */
	public LowTimer() {
		this.reset();
	}

	/**
	 * 重置计时器
	 */
	public final void reset() {
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * 取耗时-单位(ms)
	 * @return long 耗时
	 */
	public long msValue() {
		return System.currentTimeMillis() - startTime;
	}
	
	/**
	 * 取耗时-单位(S)返回float
	 */
	public float Value() {
		return this.msValue()/1000F;
	}
}
