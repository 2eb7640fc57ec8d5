package com.lc.ibps.base.core.exception.spi;

/**
 * 异常解析扩展：把某一类异常转为可读的消息。实现类在 META-INF/services 中登记，由 java.util.ServiceLoader 加载。
 */
public abstract class AbstractSpiExceptionService {
	/**
	 * @return 所解析的异常类的全名
	 */
	public abstract String getClassName();

	/**
	 * Returns the readable message for an exception of the class named by getClassName.
	 */
	public abstract String doAnalysis(Exception ex);

	public abstract String doAnalysis(Throwable throwable);
}
