/*
 * Turns a MyBatis PersistenceException into a readable message by searching its cause chain. Each
 * doAnalysis overload walks getCause() twice, once for the nearest InvocationTargetException and
 * once for the nearest IllegalArgumentException. It then builds either a missing-mapper-statement
 * message or a missing-MySQL-table message. If neither applies, it uses the exception's own text.
 * The last line of each overload falls back to that raw message whenever nothing was appended, so
 * an empty result never comes back for a non-null message.
 */
package com.lc.ibps.base.db.exception.spi;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.mysql.jdbc.MysqlErrorNumbers;
import com.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException;

import java.lang.reflect.InvocationTargetException;

import org.apache.ibatis.exceptions.PersistenceException;

/**
 * 数据库异常解析器
 */
public class SpiExceptionServicePersistenceException extends AbstractSpiExceptionService {
	@Override
	public String getClassName() {
		return PersistenceException.class.getName();
	}

	@Override
	public String doAnalysis(Exception ex) {
		StringBuilder message = new StringBuilder();
		PersistenceException cause = (PersistenceException) ex;
		
		// mysql jdbc驱动的异常
		Throwable mysqlseeCause = cause.getCause();
		// Stops at the first InvocationTargetException in the chain, or leaves null when the chain
		// ends without one.
		while(null != mysqlseeCause && !(mysqlseeCause instanceof InvocationTargetException)) {
			mysqlseeCause = mysqlseeCause.getCause();
		}
		
		// ibatis绑定的异常
		Throwable iaeCause = cause.getCause();
		// A separate walk from the top of the chain, so the two searches are independent and both
		// may find something.
		while(null != iaeCause && !(iaeCause instanceof IllegalArgumentException)) {
			iaeCause = iaeCause.getCause();
		}
		
		String error = cause.getMessage();
		// The IllegalArgumentException branch wins over the driver branch. If its message lacks
		// the phrase, the result is the exception's own message.
		if(null != iaeCause && iaeCause instanceof IllegalArgumentException) {
			error = iaeCause.getMessage();
			String mapped = "Mapped Statements collection does not contain value for";
			if(null != error && error.contains(mapped)) {
				int idx = error.lastIndexOf(mapped);
				// The + 1 skips the separator after the phrase; e.g. "...does not contain value
				// for x.y.get" gives "x.y.get".
				String statement = error.substring(idx + mapped.length() + 1);
				// 缺少Mybatis配置
				message.append("mapper文件缺少SQL语句映射'");
				message.append(statement);
				message.append("'");
			}
		} else if(null != mysqlseeCause && mysqlseeCause instanceof InvocationTargetException) {
			InvocationTargetException itEx = (InvocationTargetException) mysqlseeCause;
			Throwable te = itEx.getTargetException();
			if(te instanceof MySQLSyntaxErrorException) {
				MySQLSyntaxErrorException mysqlsee = (MySQLSyntaxErrorException) te;
				int code = mysqlsee.getErrorCode();
				// Only "table doesn't exist" is named; other codes give the exception's own message.
				if(MysqlErrorNumbers.ER_NO_SUCH_TABLE == code) {
					error = mysqlsee.getMessage();
					// Group 0 is the whole match, quotes included: the first single-quoted token
					// that starts with a letter or underscore and continues with letters, digits,
					// underscores or dots; e.g. "Table 'db.t_user' doesn't exist" gives
					// "'db.t_user'".
					String tableName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_\\.]*'", error, 0);
					message.append("数据库表").append(tableName).append("不存在！");
				}
			}
		}else {
			message.append(ex.getMessage());
		}
		// An empty builder means no branch produced text, so the original message is used instead.
		return message.length() > 0 ? message.toString() : ex.getMessage();
	}
	
	/**
	 * Same steps as the Exception overload, applied to any Throwable of the handled type.
	 */
	@Override
	public String doAnalysis(Throwable throwable) {
		StringBuilder message = new StringBuilder();
		PersistenceException cause = (PersistenceException) throwable;
		
		// mysql jdbc驱动的异常
		Throwable mysqlseeCause = cause.getCause();
		while(null != mysqlseeCause && !(mysqlseeCause instanceof InvocationTargetException)) {
			mysqlseeCause = mysqlseeCause.getCause();
		}
		
		// ibatis绑定的异常
		Throwable iaeCause = cause.getCause();
		while(null != iaeCause && !(iaeCause instanceof IllegalArgumentException)) {
			iaeCause = iaeCause.getCause();
		}
		
		String error = cause.getMessage();
		if(null != iaeCause && iaeCause instanceof IllegalArgumentException) {
			error = iaeCause.getMessage();
			String mapped = "Mapped Statements collection does not contain value for";
			if(null != error && error.contains(mapped)) {
				int idx = error.lastIndexOf(mapped);
				String statement = error.substring(idx + mapped.length() + 1);
				// 缺少Mybatis配置
				message.append("mapper文件缺少SQL语句映射'");
				message.append(statement);
				message.append("'");
			}
		} else if(null != mysqlseeCause && mysqlseeCause instanceof InvocationTargetException) {
			InvocationTargetException itEx = (InvocationTargetException) mysqlseeCause;
			Throwable te = itEx.getTargetException();
			if(te instanceof MySQLSyntaxErrorException) {
				MySQLSyntaxErrorException mysqlsee = (MySQLSyntaxErrorException) te;
				int code = mysqlsee.getErrorCode();
				if(MysqlErrorNumbers.ER_NO_SUCH_TABLE == code) {
					error = mysqlsee.getMessage();
					String tableName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_\\.]*'", error, 0);
					message.append("数据库表").append(tableName).append("不存在！");
				}
			}
		}else {
			message.append(throwable.getMessage());
		}
		return message.length() > 0 ? message.toString() : throwable.getMessage();
	}
}
