package com.nd.smartcan.frame.orm.outInterface;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * 自定义查询（OrmDao.query）的结果行映射：把一行的列名与值转为对象
 */
public interface ICustomObject extends RawRowMapper<Object> {
}
