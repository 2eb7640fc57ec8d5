/*
 * Checks the beans the database configuration puts into a default context, looked up by bean name
 * or type. These are the id generator, the MyBatis session factory with the Demo statements, the
 * common DAO, the MySQL dialect, and the MySQL table metadata, index operator and table operator.
 * A second test runs the example's main method and inspects its console output, which is captured
 * by OutputCaptureExtension.
 */
package com.lc.ibps.base.db.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.ExampleApplication;
import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.id.DefaultIdGenerator;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.db.mybatis.CommonDao;
import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.mybatis.DialectEnum;
import com.lc.ibps.base.db.table.impl.mysql.MySQLIndexOperator;
import com.lc.ibps.base.db.table.impl.mysql.MySQLTableMeta;
import com.lc.ibps.base.db.table.impl.mysql.MySQLTableOperator;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

@ExtendWith(OutputCaptureExtension.class)
class DatabaseConfigureTest {
	@Test
	void contextHoldsEveryBeanOfTheConfiguration() {
		try (ConfigurableApplicationContext context = ExampleContexts.fresh()) {
			assertThat(context.getBean("idGenerator")).isInstanceOf(DefaultIdGenerator.class);
			// The static UniqueIdUtil is called while the context is open and must return a
			// positive id.
			assertThat(UniqueIdUtil.getUId()).isPositive();
			SqlSessionFactory factory = context.getBean(SqlSessionFactory.class);
			// Mapped statement names are the Demo class name plus the statement id, which is the
			// namespace both Demo DAOs return.
			assertThat(factory.getConfiguration().getMappedStatementNames()).contains(Demo.class.getName() + ".create", Demo.class.getName() + ".query");
			assertThat(context.getBean("commonDao")).isInstanceOf(CommonDao.class);
			assertThat(context.getBean("dialect", Dialect.class).getDialectEnum()).isEqualTo(DialectEnum.MySQL);
			assertThat(context.getBean("tableMeta")).isInstanceOf(MySQLTableMeta.class);
			assertThat(context.getBean("indexOperator")).isInstanceOf(MySQLIndexOperator.class);
			assertThat(context.getBean("tableOperator")).isInstanceOf(MySQLTableOperator.class);
		}
	}

	@Test
	void exampleWritesRowsAndReadsThemBack(CapturedOutput output) {
		// main opens and closes its own context and prints one line per created row and the JSON
		// of each row read back; the JSON fragments show the name and the createBy audit value
		// taken from ExampleContext.
		ExampleApplication.main(new String[0]);
		assertThat(output).contains("created apple", "created cherry", "read back", "\"name\":\"banana\"", "\"createBy\":\"example-user\"");
	}
}
