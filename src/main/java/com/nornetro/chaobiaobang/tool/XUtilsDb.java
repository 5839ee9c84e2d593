/*
 * Keeps one shared xUtils DbManager for the "locationupload_db" SQLite database, and wraps insert,
 * query, delete and update calls for the PositionInfoEntity, PositionInfoEntity1 and
 * RequstInfoEntity tables. Every access method calls initDb first when the static db is null, so
 * callers need no setup step beforehand. Errors thrown inside each method's try block are printed
 * and turned into sentinel results, which callers must check: -1 for int returns and null for list
 * returns. Updates match a row by its id and write only the four reserve columns.
 */
package com.nornetro.chaobiaobang.tool;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class XUtilsDb {

    /**
     * Shared static handle that only initDb assigns. It stays null if x.getDb throws, and then the
     * next call to any method here tries initDb again.
     */
    public static DbManager db;

    /**
     * Creates the manager on first use. It can still return null when creation failed.
     */
    public static DbManager getDb() {
        if (db == null) {
            initDb();
        }
        return db;
    }

    /**
     * 创建数据库
     */
    public static void initDb() {
        // The table-create and upgrade listeners are both empty, so nothing runs when a table is
        // first created or when the version changes from 1.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("locationupload_db")//创建数据库的名称
                .setDbVersion(1)//数据库版本号
                .setAllowTransaction(true)//设置可开启事务
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //数据库版本升级时不做处理
                    }
                });
        try {
            // x.getDb opens or creates the database from this config. A DbException is only
            // printed, which leaves db null.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在数据库中添加一个位置上传信息的实体，返回其id，失败返回-1
     */
    public static int addValue(PositionInfoEntity entity) {
        if (db == null) {
            initDb();
        }
        try {
            // saveBindingId inserts the row and writes the generated key back into entity, which
            // is why getId on the next line yields the new row's id. If db is still null after a
            // failed init, the resulting exception is caught here and -1 is returned.
            db.saveBindingId(entity);
            return entity.getId();
        } catch (Exception e) {
            //捕获异常，返回添加失败
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 在数据库中添加一个位置上传信息的实体，返回其id，失败返回-1
     */
    public static int addValue1(PositionInfoEntity1 entity) {
        if (db == null) {
            initDb();
        }
        try {
            // Same insert-and-bind flow as addValue, for the PositionInfoEntity1 table.
            db.saveBindingId(entity);
            return entity.getId();
        } catch (Exception e) {
            //捕获异常，返回添加失败
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 删除表中数据
     */
    public static int deleteValue(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }
            //查询表中是否有数据，若没有，不需要删除，直接返回值
            List<PositionInfoEntity> positionInfoEntitiesFind = db.findAll(PositionInfoEntity.class);
            // The findAll over the whole table only acts as a guard. A null result returns -1
            // without deleting. Otherwise the result is delete's count of rows matching
            // whereBuilder, so a list with no matching rows gives 0.
            if (positionInfoEntitiesFind == null) {
                return -1;
            } else {
                return db.delete(PositionInfoEntity.class, whereBuilder);
            }
        } catch (Exception e) {
            //捕获异常，返回删除失败
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 删除表中数据
     */
    public static int deleteValue1(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }
            //查询表中是否有数据，若没有，不需要删除，直接返回值
            List<PositionInfoEntity1> positionInfoEntitiesFind = db.findAll(PositionInfoEntity1.class);
            if (positionInfoEntitiesFind == null) {
                return -1;
            } else {
                // Same guard-then-delete as deleteValue, on PositionInfoEntity1.
                return db.delete(PositionInfoEntity1.class, whereBuilder);
            }
        } catch (Exception e) {
            //捕获异常，返回删除失败
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 更新数据库中数据
     */
    public static int updateValue(PositionInfoEntity positionInfoEntity) {
        //执行更新查询，传入一个实体类和一个whereBuilder对象
        WhereBuilder whereBuilder = WhereBuilder.b();
        // Rows are matched only by id, so the entity passed in must carry the id of a stored row.
        whereBuilder.and("id", "=", positionInfoEntity.getId());
        try {
            if (db == null) {
                initDb();
            }
            // Only reserve1 to reserve4 are written, and other columns keep their stored values.
            // For an entity with id 7, this updates WHERE id = 7 and returns the number of rows
            // changed. That is 1 when the row exists, 0 when no row has id 7, and -1 on an
            // exception.
            return db.update(PositionInfoEntity.class, whereBuilder, new KeyValue("reserve1", positionInfoEntity.getReserve1()),
                    new KeyValue("reserve2", positionInfoEntity.getReserve2()),
                    new KeyValue("reserve3", positionInfoEntity.getReserve3()),
                    new KeyValue("reserve4", positionInfoEntity.getReserve4()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 查询表中数据，按id降序
     */
    public static List<PositionInfoEntity> selectValue(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }

            // The list from findAll passes straight through to the caller. The caller gets null
            // instead when an exception is caught.
            List<PositionInfoEntity> all = db.selector(PositionInfoEntity.class)
                    .where(whereBuilder)
                    .orderBy("id", false)
                    .findAll();
            return all;
        } catch (Exception e) {
            //捕获异常，返回null
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 查询表中数据，按id升序
     */
    public static List<PositionInfoEntity1> selectValue1(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }

            // orderBy's second argument is true here and false in selectValue, so the two methods
            // sort their rows by id in opposite directions.
            List<PositionInfoEntity1> all = db.selector(PositionInfoEntity1.class)
                    .where(whereBuilder)
                    .orderBy("id", true)
                    .findAll();
            return all;
        } catch (Exception e) {
            //捕获异常，返回null
            e.printStackTrace();
            return null;
        }

    }



    /**
     * 在数据库中添加一个请求信息的实体，返回其id，失败返回-1
     */
    public static int addRequst(RequstInfoEntity entity) {
        if (db == null) {
            initDb();
        }
        try {
            // As in addValue, the id read after saveBindingId is the one bound on insert, here for
            // the RequstInfoEntity table.
            db.saveBindingId(entity);
            return entity.getId();
        } catch (Exception e) {
            //捕获异常，返回添加失败
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 查询表中数据，按id升序
     */
    public static List<RequstInfoEntity> selectRequst(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }

            // Same query shape as selectValue1, with ordering flag true, over RequstInfoEntity.
            List<RequstInfoEntity> all = db.selector(RequstInfoEntity.class)
                    .where(whereBuilder)
                    .orderBy("id", true)
                    .findAll();
            return all;
        } catch (Exception e) {
            //捕获异常，返回null
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 删除表中数据
     */
    public static int deleteRequst(WhereBuilder whereBuilder) {
        try {
            if (db == null) {
                initDb();
            }
            //查询表中是否有数据，若没有，不需要删除，直接返回值
            List<RequstInfoEntity> positionInfoEntitiesFind = db.findAll(RequstInfoEntity.class);
            // Same guard as deleteValue: a null result from findAll gives -1, otherwise delete's
            // affected-row count is returned.
            if (positionInfoEntitiesFind == null) {
                return -1;
            } else {
                return db.delete(RequstInfoEntity.class, whereBuilder);
            }
        } catch (Exception e) {
            //捕获异常，返回删除失败
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 更新数据库中数据
     */

    public static int updateRequst(RequstInfoEntity requstInfoEntity) {
        //执行更新查询，传入一个实体类和一个whereBuilder对象
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("id", "=", requstInfoEntity.getId());
        try {
            if (db == null) {
                initDb();
            }
            // Mirrors updateValue for RequstInfoEntity. The row is matched by id, only the four
            // reserve columns are set, and the changed-row count or -1 is returned.
            return db.update(RequstInfoEntity.class, whereBuilder, new KeyValue("reserve1", requstInfoEntity.getReserve1()),
                    new KeyValue("reserve2", requstInfoEntity.getReserve2()),
                    new KeyValue("reserve3", requstInfoEntity.getReserve3()),
                    new KeyValue("reserve4", requstInfoEntity.getReserve4()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
