/*
 * Wires the persistence layer into Spring. Everything here is active unless com.lc.db.enabled is
 * set to a value other than true; the id beans also need com.lc.db.id.enabled, and the rest need
 * com.lc.db.mybatis.enabled, each defaulting to on. The injected DataSource feeds both the
 * JdbcTemplate and the MyBatis session factory, whose product backs a prototype
 * SqlSessionTemplate. The dialect, table-meta, index-operator and table-operator factories each
 * read db.dbType with mysql as the fallback and share the JdbcTemplate and common DAO, and the
 * table operator receives the products of the index-operator and dialect factories. When building
 * several of these beans throws, the process exits with status -1 instead of reporting the
 * exception to Spring.
 */
package com.lc.ibps.base.db.config;

import cn.hutool.core.io.resource.ResourceUtil;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.db.bootstrap.DatabaseInitializable;
import com.lc.ibps.base.db.id.DefaultIdGenerator;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.db.mybatis.CommonDao;
import com.lc.ibps.base.db.mybatis.spring.MybatisSqlSessionFactoryBean;
import com.lc.ibps.base.db.table.factory.DialectFactoryBean;
import com.lc.ibps.base.db.table.factory.IndexOperatorFactoryBean;
import com.lc.ibps.base.db.table.factory.TableMetaFactoryBean;
import com.lc.ibps.base.db.table.factory.TableOperatorFactoryBean;
import com.lc.ibps.base.framework.table.ICommonDao;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileUrlResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库的配置
 *
 */
@Configuration
@ConditionalOnProperty(prefix = "com.lc.db", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
public class DatabaseConfigure {
	// Only used to read db.dbType for the four table-related factories.
	@Autowired
	private Environment env;

	@Bean
	@DependsOn("appUtil")
	@ConditionalOnProperty(prefix = "com.lc.db.id", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public IdGenerator idGenerator() {
		// @DependsOn forces the bean named appUtil to be created before this generator.
		return new DefaultIdGenerator();
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.id", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public UniqueIdUtil uniqueIdUtil(IdGenerator idGenerator) {
		UniqueIdUtil util = new UniqueIdUtil();
		// The helper gets the idGenerator bean through its setter rather than creating one of its
		// own.
		util.setIdGenerator(idGenerator);
		return util;
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		// This template is the one DatabaseInitializable and the DAO base class receive through
		// @Resource, so all of them work on the same DataSource.
		return new JdbcTemplate(dataSource);
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public MybatisSqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
		MybatisSqlSessionFactoryBean sqlSessionFactoryBean = new MybatisSqlSessionFactoryBean();
		sqlSessionFactoryBean.setDataSource(dataSource);

		try {
			// Both XML files are looked up on the classpath; any exception while building these
			// resources ends the JVM, so startup never continues without the MyBatis
			// configuration.
			Resource configLocation = new FileUrlResource(ResourceUtil.getResource("conf/ibps-base-db-config.xml"));
			sqlSessionFactoryBean.setConfigLocation(configLocation);

			// 启用mapping的配置文件
			Resource[] mappingAllLocation = new Resource[1];
			// A single combined mapping file is registered rather than a pattern of individual
			// mapper files.
			mappingAllLocation[0] = new FileUrlResource(ResourceUtil.getResource("conf/ibps-mapping-all.xml"));
			sqlSessionFactoryBean.setMappingAllLocation(mappingAllLocation);
		} catch (Exception e) {
			System.exit(-1);
		}

		return sqlSessionFactoryBean;
	}

	@Bean
	@Scope("prototype")
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public SqlSessionTemplate sqlSessionTemplate(MybatisSqlSessionFactoryBean sqlSessionFactory) {
		// Prototype scope gives each injection point its own template, all wrapping the object
		// returned by the same factory bean's getObject.
		SqlSessionTemplate sqlSessionTemplate = null;
		try {
			sqlSessionTemplate = new SqlSessionTemplate(sqlSessionFactory.getObject());
		} catch (Exception e) {
			System.exit(-1);
		}
		return sqlSessionTemplate;
	}

	@Bean(initMethod = "initialize")
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public DatabaseInitializable databaseInitializable() {
		// initMethod runs initialize once its tableMeta and jdbcTemplate fields are injected, so
		// the SQL scripts execute during context startup and an exception there aborts it.
		return new DatabaseInitializable();
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public CommonDao<?> commonDao() {
		return new CommonDao<>();
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public DialectFactoryBean dialect() {
		DialectFactoryBean factory = new DialectFactoryBean();
		// The same lookup with the same mysql fallback is repeated in tableMeta, indexOperator and
		// tableOperator, so changing the default means changing all four.
		String dbType = env.getProperty("db.dbType", "mysql");
		factory.setDbType(dbType);
		return factory;
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public TableMetaFactoryBean tableMeta(JdbcTemplate jdbcTemplate, ICommonDao<?> commonDao) {
		TableMetaFactoryBean factory = new TableMetaFactoryBean();
		String dbType = env.getProperty("db.dbType", "mysql");
		factory.setDbType(dbType);
		factory.setCommonDao(commonDao);
		// The table-meta factory shares the JdbcTemplate and common DAO with the index and table
		// operators built below.
		factory.setJdbcTemplate(jdbcTemplate);
		return factory;
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public IndexOperatorFactoryBean indexOperator(JdbcTemplate jdbcTemplate, ICommonDao<?> commonDao, DialectFactoryBean dialect) {
		IndexOperatorFactoryBean factory = new IndexOperatorFactoryBean();
		String dbType = env.getProperty("db.dbType", "mysql");
		factory.setDbType(dbType);
		factory.setCommonDao(commonDao);
		factory.setJdbcTemplate(jdbcTemplate);
		try {
			// The operator receives the dialect object the factory produces, not the factory
			// itself; failing to produce it exits the process.
			factory.setDialect(dialect.getObject());
		} catch (Exception e) {
			System.exit(-1);
		}
		return factory;
	}

	@Bean
	@ConditionalOnProperty(prefix = "com.lc.db.mybatis", name = {"enabled"}, havingValue = "true", matchIfMissing = true)
	public TableOperatorFactoryBean tableOperator(JdbcTemplate jdbcTemplate, ICommonDao<?> commonDao, DialectFactoryBean dialect, IndexOperatorFactoryBean indexOperator) {
		TableOperatorFactoryBean factory = new TableOperatorFactoryBean();

		String dbType = env.getProperty("db.dbType", "mysql");
		factory.setDbType(dbType);
		factory.setCommonDao(commonDao);
		factory.setJdbcTemplate(jdbcTemplate);
		try {
			// The index operator is set before the dialect; an exception from either getObject
			// call exits the process with status -1.
			factory.setIndexOperator(indexOperator.getObject());
			factory.setDialect(dialect.getObject());
		} catch (Exception e) {
			System.exit(-1);
		}

		return factory;
	}

}
