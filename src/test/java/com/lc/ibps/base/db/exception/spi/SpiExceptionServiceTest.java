/*
 * Checks the exception analysis services found through Java's ServiceLoader. Each service is
 * picked by the exception class name it reports and must turn a real failure from the example
 * context into a readable message. The failures are a missing mapped statement, selectOne over two
 * rows and a query on a missing table. A PersistenceException without a recognised cause must keep
 * its own message.
 */
package com.lc.ibps.base.db.exception.spi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.DemoDao;
import com.lc.ibps.base.db.example.ExampleContexts;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ServiceLoader;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.exceptions.TooManyResultsException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.MyBatisSystemException;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

class SpiExceptionServiceTest {
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() {
		context = ExampleContexts.fresh();
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void missingStatementIsNamed() {
		String statement = Demo.class.getName() + ".missing";
		// A statement id with no mapping in the Demo namespace makes MyBatis fail, and the Spring
		// template throws that failure as MyBatisSystemException.
		MyBatisSystemException failure = catchThrowableOfType(() -> context.getBean(SqlSessionTemplate.class).selectList(statement), MyBatisSystemException.class);
		// The expected message carries the full statement id.
		assertThat(service(MyBatisSystemException.class).doAnalysis(failure)).isEqualTo("mapper文件缺少SQL语句映射'" + statement + "'");
	}

	@Test
	void selectOneOverTwoRowsIsNotUnique() {
		// Together with the bootstrap's seed row this makes two rows, so selectOne on find cannot
		// return a single result.
		context.getBean(DemoDao.class).create(Demo.named("second"));
		Throwable failure = catchThrowable(() -> context.getBean(SqlSessionTemplate.class).selectOne(Demo.class.getName() + ".find"));
		// The TooManyResultsException is taken out of its wrapping chain, because the service is
		// given that exception itself.
		TooManyResultsException cause = ExceptionUtils.throwableOfType(failure, TooManyResultsException.class);
		assertThat(service(TooManyResultsException.class).doAnalysis(cause)).isEqualTo("数据查询结果不唯一，只需要一条却查询出多条结果！");
	}

	@Test
	void missingTableIsNamedAndOtherMessagesPassThrough() {
		// The driver's own SQLException is taken from Spring's translated exception, so it can be
		// wrapped again by hand below.
		SQLException missing = catchThrowableOfType(() -> context.getBean(JdbcTemplate.class).queryForList("SELECT * FROM t_missing"), BadSqlGrammarException.class)
				.getSQLException();
		AbstractSpiExceptionService service = service(PersistenceException.class);
		// Wrapped as PersistenceException around InvocationTargetException around the
		// SQLException, the error yields a message naming the missing table with the database
		// prefix "ibps".
		assertThat(service.doAnalysis(new PersistenceException(new InvocationTargetException(missing)))).isEqualTo("数据库表'ibps.t_missing'不存在！");
		// With no cause, the exception's own message "plain" is returned unchanged.
		assertThat(service.doAnalysis((Throwable) new PersistenceException("plain"))).isEqualTo("plain");
		// A cause that is not an InvocationTargetException is not analysed, so the outer message
		// "p" comes back.
		assertThat(service.doAnalysis(new PersistenceException("p", new IllegalArgumentException()))).isEqualTo("p");
		// An empty SQLException inside the InvocationTargetException is not recognised either, so
		// "p" is returned again.
		assertThat(service.doAnalysis(new PersistenceException("p", new InvocationTargetException(new SQLException())))).isEqualTo("p");
	}

	/**
	 * Instantiates each registered provider and takes the first whose getClassName equals the
	 * given class name; orElseThrow fails the test if none is registered.
	 */
	private static AbstractSpiExceptionService service(Class<?> exceptionClass) {
		return ServiceLoader.load(AbstractSpiExceptionService.class).stream().map(ServiceLoader.Provider::get)
				.filter(service -> service.getClassName().equals(exceptionClass.getName())).findFirst().orElseThrow();
	}
}
