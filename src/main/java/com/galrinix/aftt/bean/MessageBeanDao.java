/*
 * Maps MessageBean objects to rows of the MESSAGE_BEAN SQLite table through greenDAO's
 * AbstractDao, which calls bindValues to write an entity into a prepared statement and the
 * readEntity methods to build or refill one from a cursor. All three, like createTable, rely on
 * one column order, the one given by the Properties ordinals. The static createTable, dropTable
 * and upgradeTable methods manage the schema; upgradeTable reads the stored CREATE statement from
 * sqlite_master, adds missing columns one at a time and otherwise drops and recreates the table.
 * The key type is Void, so every key method returns null.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_BEAN".
*/
public class MessageBeanDao extends AbstractDao<MessageBean, Void> {

    /**
     * Used by upgradeTable's sqlite_master lookups and ALTER statements; createTable and dropTable
     * spell the same name out in their SQL.
     */
    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's 0-based position, which matches the cursor offset
         * used in readEntity; SQLite statement bindings are 1-based, so Msg_id at ordinal 0 binds
         * at index 1.
         */
        public final static Property Msg_id = new Property(0, long.class, "msg_id", false, "MSG_ID");
        public final static Property Msg_title = new Property(1, String.class, "msg_title", false, "MSG_TITLE");
        public final static Property Msg_body_preview = new Property(2, String.class, "msg_body_preview", false, "MSG_BODY_PREVIEW");
        public final static Property Msg_body = new Property(3, String.class, "msg_body", false, "MSG_BODY");
        public final static Property HasRead = new Property(4, String.class, "hasRead", false, "HAS_READ");
        /**
         * Time is the only boxed numeric field, so it can be null and maps to a nullable INTEGER,
         * while Msg_id is a primitive long stored in a NOT NULL column.
         */
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
    }


    public MessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets the base DAO reach the session that created it; the single-argument
     * form passes only the config.
     */
    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and is a no-op
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_BEAN' (" +
                "'MSG_ID' INTEGER NOT NULL ," + // 0: msg_id
                "'MSG_TITLE' TEXT," + // 1: msg_title
                "'MSG_BODY_PREVIEW' TEXT," + // 2: msg_body_preview
                "'MSG_BODY' TEXT," + // 3: msg_body
                "'HAS_READ' TEXT," + // 4: hasRead
                "'TIME' INTEGER);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_BEAN'";
        db.execSQL(sql);
    }
    
    /**
     * Adds any missing columns to an existing table; if a column check fails,
     * the table is dropped and recreated. Creates the table if it does not exist.
     */
    @SuppressWarnings("null")
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists)
    {
    	// Holds the sqlite_master count; later it is reused as the per-column match count for each
    	// column check.
    	int tempTableExists = 0;
    	boolean tableIsEmpty = false;
    	Cursor c = null;
    	try
    	{
    		// The count is 1 when a table named MESSAGE_BEAN exists and 0 when not; a query
    		// failure is printed and leaves it at 0.
    		String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + TABLENAME + "'";
    		c= db.rawQuery(sql, null);

    		  tempTableExists = 0;
    		  if (c != null) {
    		      if (c.moveToFirst()) {
    		          tempTableExists = c.getInt(c.getColumnIndex("count"));
    		      }
    		  }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		if (c != null) 
    		{
    		  c.close();
    		  c = null;
    		}
    	}
    	// Only an existing table is inspected; otherwise the table is created fresh and the method
    	// returns without opening a transaction.
    	if (tempTableExists == 1)
    	{
    		// The column additions run inside this transaction, which is committed or ended
    		// further down on every path.
    		db.beginTransaction();
    	}
    	else
    	{
    		MessageBeanDao.createTable(db, ifExists);
    		return;
    	}
    	
    	try
    	{
    		// Set by the first failing column step; every later step is skipped once it is true,
    		// and at the end it triggers drop and recreate.
    		boolean needDrop = false;
    		try
    		{
        		StringBuffer sqlBuffer = new StringBuffer();
        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
        		sqlBuffer.append("WHERE tbl_name='");
        		sqlBuffer.append(TABLENAME);
        		// The doubled quotes put a literal 'MSG_ID' with its quotes into the LIKE pattern,
        		// matching the quoted column names that createTable writes into the stored CREATE
        		// statement.
        		sqlBuffer.append("' AND [sql] LIKE '%''" + "MSG_ID" + "''%' ");
        		c= db.rawQuery(sqlBuffer.toString(), null);

        		if (c != null) {
        		    if (c.moveToFirst()) {
        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
        		    }
        		    else
        		    {
        		    	tempTableExists = 0;
        		    }
        		}
        		// A count of 0 means the stored CREATE statement never names the column, so it is
        		// appended; the added column carries no NOT NULL constraint, unlike in
        		// createTable.
        		if (tempTableExists == 0)
        		{
        			StringBuffer addSqlBuffer = new StringBuffer();
        			addSqlBuffer.append("ALTER TABLE ");
        			addSqlBuffer.append("");
        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
        			addSqlBuffer.append("'MSG_ID' INTEGER");
            		db.execSQL(addSqlBuffer.toString());
        		}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			needDrop = true;
    		}
    		finally
    		{
    			if (c != null)
    			{
    				c.close();
    			}
    		}
    		// Same check-then-add pattern as for MSG_ID, run in column order; for example a table
    		// holding only MSG_ID and MSG_TITLE gets MSG_BODY_PREVIEW, MSG_BODY, HAS_READ and TIME
    		// added by the next four steps.
    		if (needDrop == false)
    		{
				try
				{
	        		StringBuffer sqlBuffer = new StringBuffer();
	        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
	        		sqlBuffer.append("WHERE tbl_name='");
	        		sqlBuffer.append(TABLENAME);
	        		sqlBuffer.append("' AND [sql] LIKE '%''" + "MSG_TITLE" + "''%' ");
	        		c= db.rawQuery(sqlBuffer.toString(), null);

	        		if (c != null) {
	        		    if (c.moveToFirst()) {
	        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
	        		    }
	        		    else
	        		    {
	        		    	tempTableExists = 0;
	        		    }
	        		}
	        		if (tempTableExists == 0)
	        		{
	        			StringBuffer addSqlBuffer = new StringBuffer();
	        			addSqlBuffer.append("ALTER TABLE ");
	        			addSqlBuffer.append("");
	        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
	        			addSqlBuffer.append("'MSG_TITLE' TEXT");
	            		db.execSQL(addSqlBuffer.toString());
	        		}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					needDrop = true;
				}
				finally
				{
					if (c != null)
					{
						c.close();
					}
				}
    		}
    		if (needDrop == false)
    		{
				try
				{
	        		StringBuffer sqlBuffer = new StringBuffer();
	        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
	        		sqlBuffer.append("WHERE tbl_name='");
	        		sqlBuffer.append(TABLENAME);
	        		sqlBuffer.append("' AND [sql] LIKE '%''" + "MSG_BODY_PREVIEW" + "''%' ");
	        		c= db.rawQuery(sqlBuffer.toString(), null);

	        		if (c != null) {
	        		    if (c.moveToFirst()) {
	        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
	        		    }
	        		    else
	        		    {
	        		    	tempTableExists = 0;
	        		    }
	        		}
	        		if (tempTableExists == 0)
	        		{
	        			StringBuffer addSqlBuffer = new StringBuffer();
	        			addSqlBuffer.append("ALTER TABLE ");
	        			addSqlBuffer.append("");
	        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
	        			addSqlBuffer.append("'MSG_BODY_PREVIEW' TEXT");
	            		db.execSQL(addSqlBuffer.toString());
	        		}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					needDrop = true;
				}
				finally
				{
					if (c != null)
					{
						c.close();
					}
				}
    		}
    		if (needDrop == false)
    		{
				try
				{
	        		StringBuffer sqlBuffer = new StringBuffer();
	        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
	        		sqlBuffer.append("WHERE tbl_name='");
	        		sqlBuffer.append(TABLENAME);
	        		// Because the pattern includes the surrounding quotes, 'MSG_BODY' does not
	        		// match the text 'MSG_BODY_PREVIEW', so each column is checked separately.
	        		sqlBuffer.append("' AND [sql] LIKE '%''" + "MSG_BODY" + "''%' ");
	        		c= db.rawQuery(sqlBuffer.toString(), null);

	        		if (c != null) {
	        		    if (c.moveToFirst()) {
	        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
	        		    }
	        		    else
	        		    {
	        		    	tempTableExists = 0;
	        		    }
	        		}
	        		if (tempTableExists == 0)
	        		{
	        			StringBuffer addSqlBuffer = new StringBuffer();
	        			addSqlBuffer.append("ALTER TABLE ");
	        			addSqlBuffer.append("");
	        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
	        			addSqlBuffer.append("'MSG_BODY' TEXT");
	            		db.execSQL(addSqlBuffer.toString());
	        		}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					needDrop = true;
				}
				finally
				{
					if (c != null)
					{
						c.close();
					}
				}
    		}
    		if (needDrop == false)
    		{
				try
				{
	        		StringBuffer sqlBuffer = new StringBuffer();
	        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
	        		sqlBuffer.append("WHERE tbl_name='");
	        		sqlBuffer.append(TABLENAME);
	        		sqlBuffer.append("' AND [sql] LIKE '%''" + "HAS_READ" + "''%' ");
	        		c= db.rawQuery(sqlBuffer.toString(), null);

	        		if (c != null) {
	        		    if (c.moveToFirst()) {
	        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
	        		    }
	        		    else
	        		    {
	        		    	tempTableExists = 0;
	        		    }
	        		}
	        		if (tempTableExists == 0)
	        		{
	        			StringBuffer addSqlBuffer = new StringBuffer();
	        			addSqlBuffer.append("ALTER TABLE ");
	        			addSqlBuffer.append("");
	        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
	        			addSqlBuffer.append("'HAS_READ' TEXT");
	            		db.execSQL(addSqlBuffer.toString());
	        		}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					needDrop = true;
				}
				finally
				{
					if (c != null)
					{
						c.close();
					}
				}
    		}
    		if (needDrop == false)
    		{
				try
				{
	        		StringBuffer sqlBuffer = new StringBuffer();
	        		sqlBuffer.append("SELECT COUNT(*) as count FROM sqlite_master ");
	        		sqlBuffer.append("WHERE tbl_name='");
	        		sqlBuffer.append(TABLENAME);
	        		// The pattern is quoted here as well, so 'TIME' has to appear as its own
	        		// quoted name in the stored statement.
	        		sqlBuffer.append("' AND [sql] LIKE '%''" + "TIME" + "''%' ");
	        		c= db.rawQuery(sqlBuffer.toString(), null);

	        		if (c != null) {
	        		    if (c.moveToFirst()) {
	        		    	tempTableExists = c.getInt(c.getColumnIndex("count"));
	        		    }
	        		    else
	        		    {
	        		    	tempTableExists = 0;
	        		    }
	        		}
	        		if (tempTableExists == 0)
	        		{
	        			StringBuffer addSqlBuffer = new StringBuffer();
	        			addSqlBuffer.append("ALTER TABLE ");
	        			addSqlBuffer.append("");
	        			addSqlBuffer.append(TABLENAME + " ADD COLUMN ");
	        			addSqlBuffer.append("'TIME' INTEGER");
	            		db.execSQL(addSqlBuffer.toString());
	        		}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					needDrop = true;
				}
				finally
				{
					if (c != null)
					{
						c.close();
					}
				}
    		}
    		// Commits whatever columns were added before a failure, then any drop and recreate
    		// runs after the transaction has ended.
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		// Drop and recreate discard every stored row, leaving an empty table with the full
    		// column set.
    		if (needDrop)
    		{
            	MessageBeanDao.dropTable(db, ifExists);
            	MessageBeanDao.createTable(db, ifExists);
    		}
    	
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		// Ends the transaction without marking it successful, so SQLite rolls back the column
    		// additions before the table is rebuilt.
    		db.endTransaction();
    		MessageBeanDao.dropTable(db, ifExists);
    		MessageBeanDao.createTable(db, ifExists);
    	}
  
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageBean entity) {
        // The statement is reused across entities, so stale values from the previous entity must
        // be cleared; a field skipped below because it is null then stays NULL.
        stmt.clearBindings();
        // Binding indexes are ordinal plus one: msg_id at 1 through time at 6.
        stmt.bindLong(1, entity.getMsg_id());
 
        String msg_title = entity.getMsg_title();
        // Null strings are left unbound rather than bound, which stores NULL in the row.
        if (msg_title != null) {
            stmt.bindString(2, msg_title);
        }
 
        String msg_body_preview = entity.getMsg_body_preview();
        if (msg_body_preview != null) {
            stmt.bindString(3, msg_body_preview);
        }
 
        String msg_body = entity.getMsg_body();
        if (msg_body != null) {
            stmt.bindString(4, msg_body);
        }
 
        String hasRead = entity.getHasRead();
        if (hasRead != null) {
            stmt.bindString(5, hasRead);
        }
 
        // Unboxed only when non-null, since bindLong takes a primitive long.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key can be read from a cursor.
        return null;
    }    

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns start; with offset 0, msg_id
        // is column 0 and time is column 5, and a NULL in columns 1 to 5 becomes a null field.
        MessageBean entity = new MessageBean(
            cursor.getLong(offset + 0), // msg_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg_body_preview
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msg_body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hasRead
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Refills an existing instance in the same column order, overwriting every field including
        // ones set to null.
        entity.setMsg_id(cursor.getLong(offset + 0));
        entity.setMsg_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg_body_preview(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsg_body(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHasRead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected Void updateKeyAfterInsert(MessageBean entity, long rowId) {
        // The insert's row id is not stored on the entity, since the entity has no key field to
        // receive it.
        return null;
    }
    
    @Override
    public Void getKey(MessageBean entity) {
        // Returning null means the base DAO cannot identify this entity by key.
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity as updateable for the base DAO.
        return true;
    }
    
}
