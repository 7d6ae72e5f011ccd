/*
 * ORMLite access to one entity class with Integer ids in the user database. Each call fetches the
 * DAO again from the shared UserDatabaseHelper instance.
 */
package com.zalrobex.weplansdk;

import android.content.Context;

import com.zalrobex.sdk.core.database.user.UserDatabaseHelper;
import com.zalrobex.utils.logger.Logger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class DaoAccessor<RAW> {

  private Context context;

  public DaoAccessor(Context context, Class<RAW> entityClass) {
    this.entityClass = entityClass;
    this.context = context;
  }

  private final Class<RAW> entityClass;

  /**
   * createOrUpdate inserts the row, or updates it when the id already exists. Runtime failures are
   * logged and swallowed, so callers cannot tell that a save failed.
   */
  public void save(RAW o) {
    try{
      getDao().createOrUpdate(o);
    }catch(RuntimeException e){
      Logger.Log.error(e, "Error trying to save data");
    }
  }


  /**
   * Unlike save, this method does not catch anything, so a failure here reaches the caller as a
   * RuntimeException.
   */
  public void deleteByIds(List<Integer> ids) {
    getDao().deleteIds(ids);
  }


  public RuntimeExceptionDao<RAW, Integer> getDao() {
    return UserDatabaseHelper.Companion.getInstance(context).getRuntimeExceptionDao(entityClass);
  }

  /**
   * Returns the first row the query yields, with no ordering applied. It returns null when the
   * table is empty or when the query throws SQLException.
   */
  @Nullable
  public RAW getLast() {
    RAW result = null;
    try {
      final QueryBuilder<RAW, Integer> queryBuilder = getDao().queryBuilder();
      result = queryBuilder.queryForFirst();
    } catch (SQLException e) {
      Logger.Log.error(e, "Error trying to get if data is empty");
    }

    return result;
  }

  public Class<RAW> getEntityClass() {
    return this.entityClass;
  }
}
