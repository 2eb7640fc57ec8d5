package com.lc.ibps.base.core.bootstrap;

/**
 * 启动时执行的初始化任务。
 */
public abstract class AbstractInitializable {
	/**
	 * @return 执行顺序
	 */
	public abstract int getOrder();

	/**
	 * @return 任务类型
	 */
	public abstract String getType();

	/**
	 * @return 延迟毫秒数，负数表示不延迟
	 */
	public abstract long getDelay();

	/**
	 * 执行初始化。
	 */
	public abstract void initialize();
}
