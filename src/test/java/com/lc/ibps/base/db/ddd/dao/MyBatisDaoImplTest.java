/*
 * Exercises the write DAO on one context shared by the class, started with worker id 3 and
 * datacenter id 5. Single create, update and delete are checked to fill ids and audit fields. The
 * JDBC and MyBatis batch paths must insert and update every entity, and the id generators must
 * give distinct values. Every write is checked by reading the rows back through the query DAO.
 */
package com.lc.ibps.base.db.ddd.dao;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.lang.Snowflake;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.DemoDao;
import com.lc.ibps.base.db.example.DemoQueryDao;
import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.id.UUIDGenerator;
import com.lc.ibps.base.db.id.UniqueIdUtil;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class MyBatisDaoImplTest {
	private static ConfigurableApplicationContext context;
	private static DemoDao dao;
	private static DemoQueryDao queryDao;

	@BeforeAll
	static void start() {
		// These two ids are decoded below from a generated id, so they must match the expected 3
		// and 5.
		context = ExampleContexts.fresh("--id.worker-id=3", "--id.datacenter-id=5");
		dao = context.getBean(DemoDao.class);
		queryDao = context.getBean(DemoQueryDao.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void createUpdateAndDeleteFillIdsAndAuditFields() {
		Demo a = Demo.named("a");
		Demo b = Demo.named("b");
		Demo c = Demo.named("c");
		dao.create(a);
		dao.create(b);
		dao.create(c);
		Demo read = queryDao.get(a.getId());
		// The id set by create is a string of digits, not a UUID.
		assertThat(read.getId()).containsOnlyDigits();
		assertThat(read).extracting(Demo::getName, Demo::getCreateBy, Demo::getIp, Demo::getTenantId)
				.containsExactly("a", "example-user", "127.0.0.1", "t1");
		assertThat(read.getCreateTime()).isNotNull();

		read.setName("a2");
		dao.update(read);
		Demo updated = queryDao.get(a.getId());
		assertThat(updated).extracting(Demo::getName, Demo::getUpdateBy).containsExactly("a2", "example-user");
		assertThat(updated.getUpdateTime()).isNotNull();

		dao.delete(a.getId());
		assertThat(queryDao.get(a.getId())).isNull();
		// deleteByIds removes several rows in one call, so findByIds over both ids must then be
		// empty.
		dao.deleteByIds(b.getId(), c.getId());
		assertThat(queryDao.findByIds(List.of(b.getId(), c.getId()))).isEmpty();
	}

	@Test
	void batchPathsWriteAndUpdateEveryEntity() {
		// The lists cannot be resized, but the Demo objects in them can be changed, so the batch
		// calls can set their ids and the loop below can rename them.
		List<Demo> jdbc = List.of(Demo.named("j1"), Demo.named("j2"));
		List<Demo> mybatis = List.of(Demo.named("m1"), Demo.named("m2"));
		dao.createJdbcBatch(jdbc);
		dao.createMybatisBatch(mybatis);
		// The names are read back through the ids that the batch calls set on each entity, so this
		// check also proves the ids were filled in.
		assertThat(names(jdbc)).containsExactly("j1", "j2");
		assertThat(names(mybatis)).containsExactly("m1", "m2");

		jdbc.forEach(demo -> demo.setName(demo.getName() + "u"));
		mybatis.forEach(demo -> demo.setName(demo.getName() + "u"));
		dao.updateJdbcBatch(jdbc);
		dao.updateMybatisBatch(mybatis);
		assertThat(names(jdbc)).containsExactly("j1u", "j2u");
		assertThat(names(mybatis)).containsExactly("m1u", "m2u");
	}

	@Test
	void idGeneratorsGiveDistinctIds() {
		long first = context.getBean(IdGenerator.class).getUId();
		long second = UniqueIdUtil.getUId();
		assertThat(second).isNotEqualTo(first);
		Snowflake snowflake = new Snowflake();
		// Hutool's Snowflake decodes the worker and datacenter bits from the id itself, so a new
		// instance reads back the 3 and 5 passed at start.
		assertThat(snowflake.getWorkerId(first)).isEqualTo(3);
		assertThat(snowflake.getDataCenterId(first)).isEqualTo(5);

		UUIDGenerator uuids = new UUIDGenerator();
		assertThat(uuids.getId()).isNotEqualTo(uuids.getId());
		// 1000 calls that still give 1000 values after distinct() means no id was repeated in the
		// run.
		assertThat(Stream.generate(uuids::getUId).limit(1000).distinct().count()).isEqualTo(1000);
	}

	/**
	 * The names come back in the order findByIds returns them, not in the order of the ids passed,
	 * and the exact-order checks rely on that.
	 */
	private static List<String> names(List<Demo> demos) {
		List<String> ids = demos.stream().map(Demo::getId).collect(Collectors.toList());
		return queryDao.findByIds(ids).stream().map(Demo::getName).collect(Collectors.toList());
	}
}
