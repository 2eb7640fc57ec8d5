/*
 * Checks the start-up bootstrap. An empty database is seeded once, and a second context started on
 * the already seeded database does not seed again. An auto-DML script that fails aborts start-up
 * with a BaseException somewhere in the cause chain.
 */
package com.lc.ibps.base.db.bootstrap;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.URLUtil;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.constants.DbConstant;
import com.lc.ibps.base.db.example.ExampleApplication;
import com.lc.ibps.base.db.example.ExampleContexts;

import java.io.File;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class DatabaseInitializableTest {
	@Test
	void emptySchemaIsCreatedAndSeededOnlyOnce() {
		try (ConfigurableApplicationContext context = ExampleContexts.fresh()) {
			assertThat(seedRows(context)).isEqualTo(1);
		}
		// Started plainly, without fresh, so the database left by the first context is reused; a
		// count that is still 1 shows seeding is not repeated.
		try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class)) {
			assertThat(seedRows(context)).isEqualTo(1);
		}
	}

	@Test
	void failingScriptStopsStartUp() {
		// The broken script goes into the mysql auto-DML directory, resolved on the classpath, so
		// the next fresh start runs it; the finally block deletes it so later starts are not
		// affected.
		File broken = new File(URLUtil.getURL(DbConstant.getDirAutoDMLSQL("mysql")).getFile(), "broken.sql");
		FileUtil.writeUtf8String("INSERT INTO t_missing VALUES (1);", broken);
		try {
			Throwable failure = catchThrowable(() -> ExampleContexts.fresh().close());
			// indexOfThrowable returns -1 when no BaseException is in the chain, so a non-negative
			// index means one was found, however deeply it is wrapped.
			assertThat(ExceptionUtils.indexOfThrowable(failure, BaseException.class)).isNotNegative();
		} finally {
			FileUtil.del(broken);
		}
	}

	private static Integer seedRows(ConfigurableApplicationContext context) {
		return context.getBean(JdbcTemplate.class).queryForObject("SELECT COUNT(*) FROM t_demo WHERE NAME_ = ?", Integer.class, "seed");
	}
}
