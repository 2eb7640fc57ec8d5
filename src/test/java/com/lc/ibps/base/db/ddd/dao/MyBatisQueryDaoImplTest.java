/*
 * Exercises the query DAO with tenancy on, over rows written once before all tests. Filters,
 * sorting, paging, id lists and counts are checked first. The tenancy test then shows that a super
 * user sees every tenant's rows and other users see only rows of their tenant ids. A user with no
 * tenant ids, or no login at all, gets an error instead. Tests change the user and tenant ids in
 * ExampleContext, and these are restored to a super user of t1 after each test.
 */
package com.lc.ibps.base.db.ddd.dao;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.example.Demo;
import com.lc.ibps.base.db.example.DemoDao;
import com.lc.ibps.base.db.example.DemoQueryDao;
import com.lc.ibps.base.db.example.ExampleContext;
import com.lc.ibps.base.db.example.ExampleContexts;
import com.lc.ibps.base.db.model.DefaultFieldSort;
import com.lc.ibps.base.db.model.DefaultQueryField;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.db.ognl.Ognl;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Rows: seed and q1, o'q of tenant t1; q2, q3 of tenant t2. Tenancy is on; the user is a super user unless a test says.
 */
class MyBatisQueryDaoImplTest {
	private static ConfigurableApplicationContext context;
	private static DemoQueryDao queryDao;
	private static ExampleContext user;
	private static Demo q1;
	private static Demo q3;

	@BeforeAll
	static void start() {
		context = ExampleContexts.fresh("--tenant.enabled=true");
		queryDao = context.getBean(DemoQueryDao.class);
		user = context.getBean(ExampleContext.class);
		DemoDao dao = context.getBean(DemoDao.class);
		q1 = Demo.named("q1");
		dao.create(q1);
		// A name holding a quote shows that filter values reach the SQL as parameters and are not
		// pasted into the SQL text.
		dao.create(Demo.named("o'q"));
		Demo q2 = Demo.named("q2");
		// The tenant t2 set here survives create; the other rows read back under t1.
		q2.setTenantId("t2");
		dao.create(q2);
		q3 = Demo.named("q3");
		q3.setTenantId("t2");
		dao.create(q3);
	}

	/**
	 * Restoring the super user after every test stops a changed user, even from a failing test,
	 * from leaking into the next.
	 */
	@AfterEach
	void superUser() {
		user.setCurrentUser(() -> true);
		user.setCurrentTenantIds("t1");
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void queryFilterSelectsSortsAndPagesWithItsValuesAsParameters() {
		DefaultQueryFilter filter = in("q1,o'q,q3");
		filter.getFieldSortList().add(new DefaultFieldSort("NAME_", Direction.DESC));
		// RowBounds(1, 2) skips one row and takes two: with names sorted descending as q3, q1,
		// o'q, skipping q3 leaves q1 and o'q.
		filter.setPage(new DefaultPage(new RowBounds(1, 2)));
		assertThat(names(queryDao.queryByQueryFilter(filter))).containsExactly("q1", "o'q");

		DefaultQueryFilter withDefault = in("q1,q2");
		// defaultWhere is a raw SQL fragment put into the params; here it drops q1, so only q2 of
		// the IN list remains.
		withDefault.getParams().put("defaultWhere", "t.NAME_ <> 'q1'");
		assertThat(queryDao.findListByQueryFilter("query", withDefault)).extracting("name").containsExactly("q2");
		assertThat(queryDao.queryIdsByQueryFilter(in("q3"))).extracting(Demo::getId).containsExactly(q3.getId());
		// Ognl.equals with a null first argument returns false instead of failing.
		assertThat(Ognl.equals(null, "q1")).isFalse();
	}

	@Test
	void pagesAndIdLists() {
		// With no sort given, the rows come back in name order (o'q, q1, q2, q3, seed), so offset
		// 1 with limit 2 gives q1 and q2.
		assertThat(names(queryDao.findPaged(new DefaultPage(new RowBounds(1, 2))))).containsExactly("q1", "q2");
		assertThat(names(queryDao.findByIds(List.of(q3.getId(), q1.getId())))).containsExactly("q1", "q3");
		assertThat(queryDao.findByIds(List.of())).isEmpty();
		// Five rows: the bootstrap's seed plus the four written in start, across both tenants,
		// because the user is a super user.
		assertThat(queryDao.countAll()).isEqualTo(5);
		// getLast returns q3, the row created last.
		assertThat(queryDao.getLast().getId()).isEqualTo(q3.getId());
	}

	@Test
	void tenancyLimitsRowsToTheUsersTenants() {
		assertThat(names(queryDao.queryByQueryFilter(new DefaultQueryFilter()))).containsExactly("o'q", "q1", "q2", "q3", "seed");
		// A User whose method returns false is not a super user, so the rows of tenant t2 drop
		// out.
		user.setCurrentUser(() -> false);
		assertThat(names(queryDao.queryByQueryFilter(new DefaultQueryFilter()))).containsExactly("o'q", "q1", "seed");
		assertThat(names(queryDao.find())).containsExactly("o'q", "q1", "seed");

		// With no tenant ids, find and queryByQueryFilter both fail with the same message; with no
		// user as well, the login message is thrown instead, so the login check comes first.
		user.setCurrentTenantIds(null);
		assertThatThrownBy(queryDao::find).hasMessage("用户无组织，无法获取租户信息");
		assertThatThrownBy(() -> queryDao.queryByQueryFilter(new DefaultQueryFilter())).isInstanceOf(BaseException.class).hasMessage("用户无组织，无法获取租户信息");
		user.setCurrentUser(null);
		assertThatThrownBy(() -> queryDao.queryByQueryFilter(new DefaultQueryFilter())).hasMessage("用户未登录！");
	}

	private static DefaultQueryFilter in(String names) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.getFieldLogic().getWhereClauses().add(new DefaultQueryField("NAME_", "name", QueryOP.IN, names));
		return filter;
	}

	private static List<String> names(List<Demo> demos) {
		return demos.stream().map(Demo::getName).collect(Collectors.toList());
	}
}
