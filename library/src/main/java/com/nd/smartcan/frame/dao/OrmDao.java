package com.nd.smartcan.frame.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.DatabaseConnection;
import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.orm.OrmDatabaseHelper;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.orm.outInterface.ICustomObject;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 基于ormlite的ORM DAO
 * 
 * @param <T> 实体类型
 * @param <ID> 主键类型
 */
public abstract class OrmDao<T, ID> {
	/**
	 * dao
	 */
	private RuntimeExceptionDao<T, ID> runtimeDao;

	/**
	 * 通过工具构造的DAO
	 */
	public OrmDao() {
		// Index 0 is T in OrmDao<T, ID>, so the subclass must bind T to a concrete class.
		Class<T> clazz = getEntityClass(0);
		OrmDatabaseHelper databaseHelper = OrmHandler.getOrmDatabaseHelper();
		// Without a helper, runtimeDao stays null. The null-checking methods then return false,
		// null or 0.
		if (null != databaseHelper) {
			this.runtimeDao = databaseHelper.registerOrmClass(clazz);
		} else {
			Logger.e("OrmDao", "获取数据库句柄为null，可能是没有发现相应的注解类");
		}
	}

	/**
	 * 通过DB路径构造DAO
	 * 
	 * @param context 上下文
	 * @param dbPath 数据库路径
	 */
	public OrmDao(Context context, String dbPath) {
		if ((context == null)
				&& (null == dbPath || dbPath.trim().length() == 0)) {
			throw new IllegalStateException("path必须不为null,不为空串,并且context不能为空");
		}
		Class<T> clazz = getEntityClass(0);
		// The helper must be initialized for this dbPath before it can be looked up by that path.
		OrmHandler.initialize(context, dbPath);
		OrmDatabaseHelper databaseHelper = OrmHandler.getOrmDatabaseHelper(dbPath);
		if (null != databaseHelper) {
			this.runtimeDao = databaseHelper.registerOrmClass(clazz);
		} else {
			Logger.e("OrmDao", "获取数据库句柄为null，可能是没有发现相应的注解类");
		}
	}

	/**
	 * Gets the entity class declared as generic type of the subclass. <br>
	 * 
	 * @param index
	 *            Generic type index. <br>
	 * @return entity class
	 */
	private Class<T> getEntityClass(int index) {
		return ReflectHelper.getSuperClassGenericType(getClass(), index);
	}

	/**
	 * 删除一个
	 * 
	 * @param id
	 *            id
	 * @return 删除是否成功
	 */
	public boolean delete(ID id) { 
		if (id == null) {
			throw new IllegalArgumentException("OrmDao delete 的参数是null");
		}
		return (null != this.runtimeDao) && (this.runtimeDao.deleteById(id)>0);
	}
	
	/**
	 * 删除多个
	 * 
	 * @param ids
	 *            id列表
	 * @return 是否全部删除成功
	 */
	public boolean deletes(List<ID> ids) { 
		if (ids == null) {
			throw new IllegalArgumentException("OrmDao delete 的参数是null");
		}
		// True only when the number of deleted rows equals ids.size(). Duplicate or absent ids
		// give false even though some rows were removed.
		return (null != this.runtimeDao) && (this.runtimeDao.deleteIds(ids)==ids.size());
	}
	

	/**
	 * 执行数据库语句statement。<br>
	 * 
	 * @param statement
	 *            执行的SQL语句
	 * @param arguments
	 *            替换statement中的占位符
	 * @return 受影响的条目数
	 */
	public int executeRaw(String statement, String... arguments) {
		LogHandler.d("OrmDao", "run executeRaw statement=" + statement
				+ " arguments " + arguments.toString());
		return runtimeDao.executeRaw(statement, arguments);
	}


	/**
	 * Inserts a data List through the given dao, committing in batches.<br>
	 * 
	 * @param dataList
	 *            List data
	 * @param insertDao
	 *            insert dao
	 * @param isCreateOrUpdate
	 *            create or update bit
	 * @param batchCommitSize
	 *            a batch size commit for transaction.
	 */
	protected void insert(List<T> dataList,
			RuntimeExceptionDao<T, ID> insertDao, boolean isCreateOrUpdate,
			int batchCommitSize) throws SQLException{
		long startMillis = System.currentTimeMillis();
		Savepoint savePoint = null;
		int lastCommit = 0;
		Logger.d("OrmDao", "starting batch run using transactions directly");
		final DatabaseConnection threadConnection = insertDao
				.startThreadConnection();
		try {
			// A savepoint is committed every batchCommitSize rows inside one thread connection, so
			// the inserts do not each run in their own transaction.
			savePoint = threadConnection.setSavePoint(null);
			lastCommit = 0;
			for (int i = 0; i < dataList.size(); i++) {
				final T data = dataList.get(i);
				if (isCreateOrUpdate) {
					insertDao.createOrUpdate(data);
				} else {
					insertDao.createIfNotExists(data);
				}
				// Because the test is i % batchCommitSize == 0, with size 1000 commits happen
				// after rows 0, 1000, 2000 and so on. The first batch holds only one row. A size
				// of 0 throws ArithmeticException.
				if (i % batchCommitSize == 0) {
					threadConnection.commit(savePoint);
					savePoint = threadConnection.setSavePoint(null);
					Logger.d("OrmDao", "commit " + lastCommit + "-" + i);
					lastCommit = i;
				}
			}
		} finally {
			// lastly we finish up the savePoint
			threadConnection.commit(savePoint);
			Logger.d("OrmDao", "commit " + lastCommit + "-" + dataList.size());
			// release the thread connection
			insertDao.endThreadConnection(threadConnection);
		}
		Logger.d("OrmDao","bulk transaction run finished after "
						+ (System.currentTimeMillis() - startMillis) + "ms");
	}

	/**
	 * 将一个List插入到数据库中。<br>
	 * 
	 * @param dataList
	 *            the list data.
	 * @param isCreateOrUpdate
	 *            boolean value. If true ,the T created and updated, else created
	 *            if not exist.
	 */
	public void insert(List<T> dataList, boolean isCreateOrUpdate) throws SQLException {
		// Uses a default batch size of 1000 rows per commit.
		insert(dataList, isCreateOrUpdate, 1000);
	}

	/**
	 * 将一个List插入到数据库中。<br>
	 * 
	 * @param dataList
	 *            the list data.
	 * @param isCreateOrUpdate
	 *            boolean value. If true ,the T created and updated, else created
	 *            if not exist.
	 * @param batchCommitSize
	 *            a batch size commit for transaction.
	 */
	public void insert(List<T> dataList, boolean isCreateOrUpdate,
			int batchCommitSize) throws SQLException{
		insert(dataList, runtimeDao, isCreateOrUpdate, batchCommitSize);
	}
	

	/**
	 * 添加一个实体到数据库。<br>
	 * 
	 * @param bean
	 *            需要添加的对象
	 * @return boolean 插入数据库的结果
	 */
	public boolean insert(T bean) {
		if (bean == null) {
			throw new IllegalArgumentException("OrmDao insert 的参数是null");
		}
		// create returns the number of rows inserted, so exactly one counts as success.
		return (null != this.runtimeDao) && (this.runtimeDao.create(bean) == 1);
	}

	/**
	 * 使用自定义映射执行select查询
	 * 
	 * @param querySql
	 *            sql 语句
	 * @param customObject
	 *            字段映射类
	 * @param arguments
	 *            占位符
	 * @return 结果集，失败时为null
	 */
	public List<Object> query(String querySql, ICustomObject customObject,
			String... arguments) {
		// Leading whitespace and case are ignored. Lowercasing uses Locale.ENGLISH so the check
		// does not depend on the device locale.
		if (null == customObject || TextUtils.isEmpty(querySql)
				|| !querySql.trim().toLowerCase(Locale.ENGLISH)
						.startsWith("select")) {
			throw new IllegalArgumentException(
					"OrmDao query(String querySql, ICustomObject customObject, String... arguments) 中， querySql和customObject不能为空 querySql 必须以 select  开始 ");
		}
		if (null != this.runtimeDao) {
			GenericRawResults<Object> rawResults = runtimeDao.queryRaw(
					querySql, customObject, arguments);
			if (null != rawResults) {
				try {
					// Results are fully read before the finally block closes rawResults. A read
					// failure is logged and falls through to return null.
					return rawResults.getResults();
				} catch (SQLException e) {
					Logger.w("OrmDao", "query:" + e.getMessage());
				} finally {
					if (null != rawResults) {
						try {
							rawResults.close();
						} catch (SQLException e) {
							Logger.w("OrmDao", "query:" + e.getMessage());
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查询列fieldName=‘value’的实体集合。<br>
	 * 
	 * @param fieldName
	 *            列名称
	 * @param value
	 *            列的值
	 * @return 匹配到的实例集合
	 */
	public List<T> query(String fieldName, Object value) {
		if (null == fieldName) {
			throw new IllegalArgumentException(
					"OrmDao query(String fieldName, Object value) 的参数是null");
		}
		return (null != this.runtimeDao) ? this.runtimeDao.queryForEq(
				fieldName, value) : null;
	}

	/**
	 * 查询多条数据
	 * 
	 * @param query
	 *            sql 查询字符串。 该字符串必须以 select * from 开始。
	 * @param arguments
	 *            sql占位符。可为空。
	 * @return List<T> 结果集。
	 * 
	 */
	public List<T> query(String query, String... arguments) {
		// The prefix must be exactly "select * from" with single spaces, because the raw row
		// mapper expects every column of T.
		if (TextUtils.isEmpty(query)
				|| !query.trim().toLowerCase(Locale.ENGLISH)
						.startsWith("select * from")) {
			throw new IllegalArgumentException(
					"OrmDao query(String query, String... arguments) 中 querySql 必须以 select * from  开始 ");
		}
		if (null != this.runtimeDao) {
			GenericRawResults<T> rawResults = runtimeDao.queryRaw(query,
					runtimeDao.getRawRowMapper(), arguments);
			if (null != rawResults) {
				try {
					return rawResults.getResults();
				} catch (SQLException e) {
					Logger.w("OrmDao", "query:" + e.getMessage());
				} finally {
					if (null != rawResults) {
						try {
							rawResults.close();
						} catch (SQLException e) {
							Logger.w("OrmDao", "query:" + e.getMessage());
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查询字段fieldName `=` value的Bean列表。<br>
	 * 
	 * @param fieldValues
	 *            Map<String,Object> 列和值的键值对
	 * @return 匹配到的实例集合
	 */
	public List<T> query(Map<String, Object> fieldValues) {
		if (null == fieldValues) {
			throw new IllegalArgumentException(
					"OrmDao query(String fieldName, Object value) 的参数是null");
		}

		// Each entry is matched with equality, and all entries must match.
		return (null != this.runtimeDao) ? this.runtimeDao
				.queryForFieldValues(fieldValues) : null;
	}

	/**
	 * 查询所有数据
	 * 
	 * @return List<T> 结果集
	 */
	public List<T> queryForAll() {
		return (null != this.runtimeDao) ? this.runtimeDao.queryForAll() : null;
	}

	/**
	 * 查询id=id的实体<br>
	 * 
	 * @param id
	 *            id
	 * @return 实体对象
	 */
	public T queryForId(ID id) {
		if (id == null) {
			throw new IllegalArgumentException(
					"OrmDao queryForId(ID id) 的参数是null");
		}
		return (null != this.runtimeDao) ? this.runtimeDao.queryForId(id)
				: null;
	}

	/**
	 * 更新对象。<br>
	 * <b>注意:</b> 根据id匹配，修改数据库中的bean<br>
	 * 
	 * @param wantModefyBean 需要修改的对象
	 * @return int 修改数据库的结果，1为成功，其他为修改失败
	 */
	public int update(T wantModefyBean) {
		if (wantModefyBean == null) {
			throw new IllegalArgumentException(
					"OrmDao wantModefyBean 的参数是null");
		}
		// Returns 0 when no dao is registered, which callers read the same as a failed update.
		return (null != this.runtimeDao) ? this.runtimeDao
				.update(wantModefyBean) : 0;
	}

	/**
	 * 更新条件为arguments的bean
	 * 
	 * @param statement
	 *            sql 更新语句
	 * @param arguments
	 *            sql 占位符
	 * @return int 修改数据库的结果，大于0为修改成功，其他为修改失败,<br>
	 *         值是修改所影响的条目
	 */
	public int update(String statement, String... arguments) {
		// Only statements starting with "update" are accepted. Trimming and lowercasing work as in
		// query.
		if (TextUtils.isEmpty(statement)
				|| (!statement.trim().toLowerCase(Locale.ENGLISH)
						.startsWith("update"))) {
			throw new IllegalArgumentException(
					"OrmDao update(String statement, String... arguments) statement 的参数是空，或者不是以update 开始");
		}

		return (null != this.runtimeDao) ? this.runtimeDao.updateRaw(statement,
				arguments) : 0;
	}

}
