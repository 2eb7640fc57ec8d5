/*
 * Turns a MyBatis-Spring system exception into a readable message. getClassName reports which
 * exception class this analyser handles, and each doAnalysis overload casts its input to that type
 * and looks for the "Mapped Statements collection does not contain value for" phrase. When the
 * phrase is found, the text after it is reported as a missing mapper statement. Otherwise the
 * exception's own message is returned unchanged. Both overloads repeat the same steps, so a change
 * to one belongs in the other.
 */
package com.lc.ibps.base.db.exception.spi;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;

import org.mybatis.spring.MyBatisSystemException;

/**
 * 平台内部的异常解析扩展器
 */
@SuppressWarnings("rawtypes")
public class SpiExceptionServiceMyBatisSystemException extends AbstractSpiExceptionService {

	@Override
	public String getClassName() {
		return MyBatisSystemException.class.getName();
	}

	@Override
	public String doAnalysis(Exception ex) {
		StringBuilder message = new StringBuilder();
		// The cast throws ClassCastException for any other type, so callers must route only
		// exceptions matching getClassName here.
		MyBatisSystemException cause = (MyBatisSystemException) ex;
		String error = cause.getMessage();
		String mapped = "Mapped Statements collection does not contain value for";
		if(error.contains(mapped)) {
			int idx = error.lastIndexOf(mapped);
			// lastIndexOf takes the final occurrence, and the + 1 skips the one separator
			// character after the phrase; e.g. "...does not contain value for a.b.save" yields
			// "a.b.save".
			String statement = error.substring(idx + mapped.length() + 1);
			// 缺少Mybatis配置
			message.append("mapper文件缺少SQL语句映射'");
			message.append(statement);
			message.append("'");
		} else {
			message.append(ex.getMessage());
		}
		return message.toString();
	}
	
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		MyBatisSystemException cause = (MyBatisSystemException) throwable;
		String error = cause.getMessage();
		String mapped = "Mapped Statements collection does not contain value for";
		if(error.contains(mapped)) {
			int idx = error.lastIndexOf(mapped);
			String statement = error.substring(idx + mapped.length() + 1);
			// 缺少Mybatis配置
			message.append("mapper文件缺少SQL语句映射'");
			message.append(statement);
			message.append("'");
		} else {
			message.append(throwable.getMessage());
		}
		return message.toString();
	}

}
