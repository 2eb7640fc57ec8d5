/*
 * Replaces MyBatis's selectOne "too many results" message with a fixed notice that the query
 * returned several rows where one was expected. Any other TooManyResultsException message passes
 * through unchanged. The Exception and Throwable overloads run identical logic.
 */
package com.lc.ibps.base.db.exception.spi;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;

import org.apache.ibatis.exceptions.TooManyResultsException;

/**
 * 数据库异常解析器
 */
@SuppressWarnings("rawtypes")
public class SpiExceptionServiceTooManyResultsException extends AbstractSpiExceptionService {
	@Override
	public String getClassName() {
		return TooManyResultsException.class.getName();
	}

	@Override
	public String doAnalysis(Exception ex) {
		StringBuilder message = new StringBuilder();
		TooManyResultsException cause = (TooManyResultsException) ex;
		String error = cause.getMessage();
		// A prefix test, so the row count that MyBatis appends after "but found" does not matter;
		// e.g. "...but found: 3" still matches.
		if(error.startsWith("Expected one result (or null) to be returned by selectOne(), but found")) {
			message.append("数据查询结果不唯一，只需要一条却查询出多条结果！");
		} else {
			message.append(ex.getMessage());
		}
		return message.toString();
	}
	
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		TooManyResultsException cause = (TooManyResultsException) throwable;
		String error = cause.getMessage();
		if(error.startsWith("Expected one result (or null) to be returned by selectOne(), but found")) {
			message.append("数据查询结果不唯一，只需要一条却查询出多条结果！");
		} else {
			message.append(throwable.getMessage());
		}
		return message.toString();
	}
	
}
