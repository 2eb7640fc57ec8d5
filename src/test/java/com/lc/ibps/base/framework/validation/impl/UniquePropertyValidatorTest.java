/*
 * Checks the unique-property validator carried by the Demo DAO. Once a rule on the NAME_ column of
 * t_demo is registered, create, both batch paths and update refuse a value that is already in the
 * table or repeated within the same call. Primary-key rules and ReflectionUtil's defaults for null
 * fields are checked as well.
 */
package com.lc.ibps.base.framework.validation.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.DemoDao;
import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.validation.utils.ReflectionUtil;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class UniquePropertyValidatorTest {
	private static ConfigurableApplicationContext context;
	private static DemoDao dao;
	private static UniquePropertyValidation names;

	@BeforeAll
	static void start() {
		context = ExampleContexts.fresh();
		dao = context.getBean(DemoDao.class);
		// Property name, column NAME_ and a label; the label is what appears in the refusal
		// message.
		DefaultColumn name = new DefaultColumn("name", "NAME_", "名称");
		name.setTableName("t_demo");
		names = new UniquePropertyValidation(Demo.class, name);
	}

	@BeforeEach
	void registerNames() {
		// The validator belongs to the shared DAO, so registering the rule here puts every test's
		// writes under the name check.
		dao.getUniquePropertyValidator().addValidation(names);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void createOfAnExistingValueIsRefused() {
		dao.create(Demo.named("u1"));
		assertThatThrownBy(() -> dao.create(Demo.named("u1"))).isInstanceOf(BaseException.class).hasMessageContaining("数据['名称'='u1']已存在！");
		// Still one row, so the refused create wrote nothing.
		assertThat(rows("u1")).isEqualTo(1);
	}

	@Test
	void batchesHoldingEqualValuesAreRefused() {
		assertThatThrownBy(() -> dao.createJdbcBatch(List.of(Demo.named("b1"), Demo.named("b1")))).hasMessageContaining("数据['名称'='b1']已存在！");
		assertThatThrownBy(() -> dao.createMybatisBatch(List.of(Demo.named("b2"), Demo.named("b2")))).hasMessageContaining("数据['名称'='b2']已存在！");
		// Each batch fails on the value repeated inside the batch itself, and neither writes a
		// row, so both counts are zero.
		assertThat(rows("b1") + rows("b2")).isZero();
	}

	@Test
	void updateKeepsItsOwnValueButCannotTakeAnothersAndIsThenReset() {
		Demo first = Demo.named("x1");
		Demo second = Demo.named("x2");
		dao.create(first);
		dao.create(second);
		// Updating first with its own unchanged name passes, because in update mode the row's own
		// value does not count as a clash.
		dao.update(first);
		second.setName("x1");
		// second takes x1, which first already holds, so the update is refused.
		assertThatThrownBy(() -> dao.update(second)).hasMessageContaining("数据['名称'='x1']已存在！");

		Demo third = Demo.named("x3");
		dao.create(third);
		// Update mode was reset: the same row created again is checked as a create, so its own row counts.
		Demo again = Demo.named("x3");
		again.setId(third.getId());
		assertThatThrownBy(() -> dao.create(again)).hasMessageContaining("数据['名称'='x3']已存在！");
	}

	@Test
	void primaryKeyFallbackChecksTheCallAndTheTable() {
		UniquePropertyValidator validator = dao.getUniquePropertyValidator();
		// A rule built from the class alone lets a batch of two new, distinct entities through,
		// and both rows are written.
		validator.addValidation(new UniquePropertyValidation(Demo.class));
		dao.createMybatisBatch(List.of(Demo.named("p1"), Demo.named("p2")));
		assertThat(rows("p1") + rows("p2")).isEqualTo(2);

		DefaultColumn pk = new DefaultColumn("id", "ID_", "主键");
		pk.setTableName("t_demo");
		// A rule on the primary key column ID_: id "1" already exists in t_demo, so creating
		// another row with that id is refused.
		validator.addValidation(new UniquePropertyValidation(pk, Demo.class));
		Demo seed = Demo.named("p3");
		seed.setId("1");
		assertThatThrownBy(() -> dao.create(seed)).hasMessageContaining("数据['主键'='1']已存在！");
	}

	@Test
	void reflectionDefaultsForNullFields() {
		class Fields {
			String text;
			Integer number;
			Long big;
			Date date;
		}
		Fields fields = new Fields();
		// A null String reads as "", a null Integer as 0 and a null Long as 0L; Date has no
		// default, so it raises BaseException.
		assertThat(ReflectionUtil.getFieldValueIfNullReturnDefault(fields, "text")).isEqualTo("");
		assertThat(ReflectionUtil.getFieldValueIfNullReturnDefault(fields, "number")).isEqualTo(0);
		assertThat(ReflectionUtil.getFieldValueIfNullReturnDefault(fields, "big")).isEqualTo(0L);
		assertThatThrownBy(() -> ReflectionUtil.getFieldValueIfNullReturnDefault(fields, "date")).isInstanceOf(BaseException.class);
	}

	/**
	 * Counts the t_demo rows with the given name through plain JDBC, apart from the DAO and its
	 * validator.
	 */
	private static int rows(String name) {
		return context.getBean(JdbcTemplate.class).queryForObject("SELECT COUNT(*) FROM t_demo WHERE NAME_ = ?", Integer.class, name);
	}
}
