/*
 * Builds the example application for tests and registers an initializer that empties the
 * configured database before any bean is created. Because of that, every context started through
 * fresh begins from an empty schema, and the bootstrap then creates and seeds it.
 */
package com.lc.ibps.base.db.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Starts the example application for the tests.
 */
public final class ExampleContexts {
	private ExampleContexts() {
	}

	/**
	 * Starts the example on its schema emptied first, so that the bootstrap creates and seeds it anew.
	 */
	public static ConfigurableApplicationContext fresh(String... args) {
		// Arguments are passed to the run as command-line properties, so a profile or property
		// given here is already in the environment that emptySchema reads.
		return new SpringApplicationBuilder(ExampleApplication.class).initializers(ExampleContexts::emptySchema).run(args);
	}

	private static void emptySchema(ConfigurableApplicationContext context) {
		Environment env = context.getEnvironment();
		// Opens a plain JDBC connection from the datasource properties, because the initializer
		// runs before any DataSource bean exists.
		try (Connection connection = DriverManager.getConnection(env.getProperty("spring.datasource.url"),
				env.getProperty("spring.datasource.username"), env.getProperty("spring.datasource.password"));
				Statement statement = connection.createStatement()) {
			// For postgres the public schema is dropped and recreated; for any other type, the
			// database named by the connection's catalog is dropped and recreated.
			if ("postgres".equals(env.getProperty("db.dbType"))) {
				statement.execute("DROP SCHEMA public CASCADE");
				statement.execute("CREATE SCHEMA public");
			} else {
				String database = connection.getCatalog();
				statement.execute("DROP DATABASE " + database);
				statement.execute("CREATE DATABASE " + database);
			}
		} catch (SQLException e) {
			// Wrapping the SQLException as an unchecked exception makes the context start fail
			// instead of running on a database that was not emptied.
			throw new IllegalStateException(e);
		}
	}
}
