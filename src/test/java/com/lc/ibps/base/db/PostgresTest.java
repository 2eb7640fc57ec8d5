/*
 * Runs the database layer against PostgreSQL, with one context started under the postgres profile
 * and shared with its JdbcTemplate by every test in the class. The tests check that the PostgreSQL
 * table metadata bean is chosen and that the emptied schema holds exactly one "seed" row. They
 * also check that created and updated entities and query filters carry the db type "postgres", and
 * that adding a column and an index produces the expected entries in the PostgreSQL catalog.
 */
package com.lc.ibps.base.db;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.DemoDao;
import com.lc.ibps.base.db.example.DemoQueryDao;
import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.table.impl.postgres.PostgresTableMeta;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.db.table.model.DefaultIndex;
import com.lc.ibps.base.framework.table.IIndexOperator;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.ITableOperator;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class PostgresTest {
	private static ConfigurableApplicationContext context;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void start() {
		// fresh empties the schema before any bean exists, so the seed row counted below was
		// written by this start-up alone.
		context = ExampleContexts.fresh("--spring.profiles.active=postgres");
		jdbc = context.getBean(JdbcTemplate.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void emptySchemaIsCreatedAndSeeded() {
		assertThat(context.getBean(ITableMeta.class)).isInstanceOf(PostgresTableMeta.class);
		// Exactly one row named "seed" shows the bootstrap seeded the empty schema once.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM t_demo WHERE NAME_ = ?", Integer.class, "seed")).isEqualTo(1);
	}

	@Test
	void entitiesAndQueriesCarryTheDbType() {
		DemoDao dao = context.getBean(DemoDao.class);
		Demo demo = Demo.named("pg");
		dao.create(demo);
		assertThat(demo.getDbtype()).isEqualTo("postgres");
		// The db type is cleared before update, so the assertion after update shows that update
		// sets it again.
		demo.setDbtype(null);
		demo.setName("pg2");
		dao.update(demo);
		assertThat(demo.getDbtype()).isEqualTo("postgres");

		DefaultQueryFilter filter = new DefaultQueryFilter();
		// An IN clause over the single value "pg2" matches only the renamed row, so exactly its id
		// is expected.
		filter.getFieldLogic().getWhereClauses().add(new DefaultQueryField("NAME_", "name", QueryOP.IN, "pg2"));
		assertThat(context.getBean(DemoQueryDao.class).queryByQueryFilter(filter)).extracting(Demo::getId).containsExactly(demo.getId());
		// The query writes the db type into the filter's own params map, which this line checks.
		assertThat(filter.getParams()).containsEntry("dbtype", "postgres");
	}

	@Test
	void columnAndIndexAreCreatedInPostgresSql() throws SQLException {
		jdbc.execute("CREATE TABLE t_ddl (ID_ VARCHAR(64))");
		DefaultColumn column = new DefaultColumn("amount", "c_amount", "amount");
		// A "number" column of length 10 with 2 decimals and default 2.5: the catalog reports
		// data_type "numeric", and joined with the default by a space that gives "numeric 2.5".
		column.setColumnType("number");
		column.setCharLen(10);
		column.setDecimalLen(2);
		column.setDefaultValue("2.5");
		context.getBean(ITableOperator.class).addColumnBatch("t_ddl", List.of(column));
		assertThat(jdbc.queryForObject("SELECT data_type || ' ' || column_default FROM information_schema.columns WHERE table_schema = current_schema() AND table_name = ? AND column_name = ?",
				String.class, "t_ddl", "c_amount")).isEqualTo("numeric 2.5");

		DefaultIndex index = new DefaultIndex();
		index.setTableName("t_ddl");
		index.setIndexName("idx_t_ddl_c_amount");
		index.setColumnList(List.of("c_amount"));
		context.getBean(IIndexOperator.class).createIndex(index);
		// indexdef holds the whole CREATE INDEX text, so only its trailing column list is checked.
		assertThat(jdbc.queryForObject("SELECT indexdef FROM pg_indexes WHERE indexname = ?", String.class, "idx_t_ddl_c_amount")).endsWith("(c_amount)");
	}
}
