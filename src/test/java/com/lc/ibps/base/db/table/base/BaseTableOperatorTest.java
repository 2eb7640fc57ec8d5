/*
 * Exercises the MySQL table operator's DDL on a default context. It adds columns of several types
 * with defaults, replaces a column, refuses bad defaults and creates an index named after its
 * table and column. Each test works on a newly created t_ddl that holds only an ID_ column, and
 * the results are read back from information_schema.
 */
package com.lc.ibps.base.db.table.base;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.table.ITableOperator;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class BaseTableOperatorTest {
	private static ConfigurableApplicationContext context;
	private static JdbcTemplate jdbc;
	private static BaseTableOperator operator;

	@BeforeAll
	static void start() {
		context = ExampleContexts.fresh();
		jdbc = context.getBean(JdbcTemplate.class);
		// Cast to BaseTableOperator because the index test calls createIndex with a column on this
		// type.
		operator = (BaseTableOperator) context.getBean(ITableOperator.class);
	}

	@BeforeEach
	void table() {
		// Dropping the table first gives every test the same bare table, whatever the previous
		// test added.
		jdbc.execute("DROP TABLE IF EXISTS t_ddl");
		jdbc.execute("CREATE TABLE t_ddl (ID_ VARCHAR(64))");
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void columnsAreAddedAndReplaced() throws SQLException {
		operator.addColumnBatch("t_ddl", List.of(column("c_text", "varchar", "it's"), column("c_num", "number", "1.5"), column("c_date", "date", "")));
		// column_type and the default, joined by a space: varchar of length 20, with the quote in
		// "it's" doubled in the stored default.
		assertThat(describe("c_text")).isEqualTo("varchar(20) 'it''s'");
		// "number" maps to decimal(20,2), and the default 1.5 is stored with two decimals as 1.50.
		assertThat(describe("c_num")).isEqualTo("decimal(20,2) 1.50");
		// "date" maps to datetime, and the empty default is reported as NULL.
		assertThat(describe("c_date")).isEqualTo("datetime NULL");

		// The old column c_num is replaced by c_int, so afterwards c_num is gone and c_int sits
		// beside the other columns.
		operator.updateColumnBatch("t_ddl", List.of("c_num"), List.of(column("c_int", "int", "7")));
		assertThat(jdbc.queryForList("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ?", String.class, "t_ddl"))
				.containsExactlyInAnyOrder("ID_", "c_text", "c_date", "c_int");
	}

	@Test
	void badDefaultsAreRefused() {
		DefaultColumn notNull = column("c_required", "varchar", null);
		// "N" marks the column as not nullable, and with a null default the operator refuses to
		// add it.
		notNull.setIsNull("N");
		assertThatThrownBy(() -> operator.addColumnBatch("t_ddl", List.of(notNull))).hasMessage("字段不允许为空时必须设置默认值！");
		// A number column's default must be numeric, so "abc" is refused.
		assertThatThrownBy(() -> operator.addColumnBatch("t_ddl", List.of(column("c_num", "number", "abc")))).hasMessage("数字类型字段默认值格式不正确！");
	}

	@Test
	void createIndexNamesItAfterTableAndColumn() throws SQLException {
		DefaultColumn id = column("ID_", "varchar", null);
		id.setTableName("t_ddl");
		// The index is named "idx_" plus the table plus "_" plus the column, which here gives
		// idx_t_ddl_ID_.
		operator.createIndex(id);
		assertThat(jdbc.queryForList("SELECT column_name FROM information_schema.statistics WHERE table_schema = DATABASE() AND index_name = ?", String.class, "idx_t_ddl_ID_"))
				.containsExactly("ID_");
	}

	/**
	 * Name, field and label are all the same; length 20 and 2 decimals produce the types expected
	 * in the assertions.
	 */
	private static DefaultColumn column(String name, String type, String defaultValue) {
		DefaultColumn column = new DefaultColumn(name, name, name);
		column.setColumnType(type);
		column.setCharLen(20);
		column.setDecimalLen(2);
		column.setDefaultValue(defaultValue);
		return column;
	}

	private static String describe(String column) {
		return jdbc.queryForObject("SELECT CONCAT(column_type, ' ', column_default) FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ? AND column_name = ?",
				String.class, "t_ddl", column);
	}
}
