/*
 * Fills an empty database at startup by running SQL script files: first every regular file in the
 * DDL directory for the current database type, then every one in the DML directory. initialize
 * returns at once when tableMeta reports the database is not empty. It also stops quietly when a
 * directory cannot be resolved or is not an existing directory. Each script goes through execute,
 * which opens its own connection and halts on the first failing statement. Files inside one
 * directory run in the order File.listFiles returns them.
 */
package com.lc.ibps.base.db.bootstrap;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.URLUtil;

import com.lc.ibps.base.core.bootstrap.AbstractInitializable;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.constants.DbConstant;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.table.ITableMeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.Resource;

import org.apache.ibatis.jdbc.ScriptRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Eager creation means the bean, and through its init method the script run, is set up while the
 * application context starts rather than on first use.
 */
@Lazy(false)
public class DatabaseInitializable extends AbstractInitializable {
	private static final Logger logger = LoggerFactory.getLogger(DatabaseInitializable.class);
	@Resource
	private ITableMeta tableMeta;
	@Resource
	private JdbcTemplate jdbcTemplate;

	public DatabaseInitializable(){
		logger.debug("DatabaseInitializable init...");
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public String getType() {
		return "database";
	}

	@Override
	public long getDelay() {
		return -1;
	}

	@Override
	public void initialize() {
		try {
			// Any existing content skips the whole run, so the scripts only ever apply to a fresh
			// schema and restarts do not re-create tables.
			if(!tableMeta.isEmpty()) return;

			logger.warn("Initialize database cannot work under IDE environment!!!");

			logger.debug("Starting to initialize database------------------>");

			// Only regular files pass, so subdirectories of the script folders are never handed to
			// execute.
			FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return FileUtil.isFile(file);
                }
            };

			// 创建表
			String dirCreate = DbConstant.getDirAutoDDLSQL(DbUtil.getCurDBtype());
			URL url = URLUtil.getURL(dirCreate);
			if(null == url) return;
			logger.debug("Dir of create table sql {}.", url.getFile());
			// The URL's path is used as a file system path, so the existence and directory checks
			// below only succeed when the scripts sit in an unpacked folder; otherwise the method
			// returns having run nothing.
			File dirCreateFile = new File(url.getFile());
			if(!FileUtil.exist(dirCreateFile) || !FileUtil.isDirectory(dirCreateFile)) {
				return;
			}
			File[] createFiles = dirCreateFile.listFiles(filter);
			if(createFiles == null) {return;}
			// A failing script throws out of the loop, skipping the remaining DDL and all DML,
			// while scripts already run stay applied.
			for(File createFile : createFiles){
				execute(createFile);
				logger.debug("Execute sql file {} success.",createFile.getAbsolutePath());
			}

			// 插入数据
			String dirInsert = DbConstant.getDirAutoDMLSQL(DbUtil.getCurDBtype());
			logger.debug("Dir of insert data sql {}.", dirInsert);
			url = URLUtil.getURL(dirInsert);
			// A missing DML directory is not an error: the tables created above are kept and the
			// method simply ends.
			if(null == url) return;
			File dirInsertFile = new File(url.getFile());
			if(FileUtil.exist(dirInsertFile) && FileUtil.isDirectory(dirInsertFile)) {
				File[] insertFiles = dirInsertFile.listFiles(filter);
				if(null == insertFiles) return;
				for(File insertFile : insertFiles){
					execute(insertFile);
					logger.debug("Execute sql file {} success.",insertFile.getAbsolutePath() );
				}
			}

			logger.debug("Ending of initialize database------------------>");
		} catch (Exception e) {
			// initialize declares no checked exceptions, so BaseException is unchecked; thrown
			// from the init method, it fails the bean's creation.
			throw new BaseException(e);
		}
	}

	private void execute(File sqlFile) throws SQLException, IOException {
		// Each script gets its own connection and reader, both closed when the script ends.
		try (Connection connection = this.jdbcTemplate.getDataSource().getConnection()) {
			ScriptRunner runner = new ScriptRunner(connection);
			// stopOnError makes runScript throw on the first failing statement, and the null
			// writers silence the runner's own output, so a failure surfaces only through that
			// exception.
			runner.setStopOnError(true);
			runner.setErrorLogWriter(null);
			runner.setLogWriter(null);
			FileInputStream in = new FileInputStream(sqlFile);
			// The reader uses the platform default charset, so scripts must be saved in that
			// encoding; closing the BufferedReader also closes this reader and the file stream.
			InputStreamReader streamReader = new InputStreamReader(in);
			try (Reader reader = new BufferedReader(streamReader)) {
				runner.runScript(reader);
			}
		}
	}

}
