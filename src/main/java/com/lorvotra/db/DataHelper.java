/*
 * Keeps the app's local SQLite data in three tables: a signed-in user record, cached boards with a
 * daily count, and topic drafts. A single helper instance, created lazily by getInstantce, is the
 * one every method uses to open the database, and the data methods are synchronized on it so calls
 * from different threads run one at a time. Most writes are wrapped in a transaction whose failure
 * is logged and swallowed, leaving the table unchanged and the caller uninformed. Board and draft
 * saves first look up the row by its server id and then either insert a full row or update the
 * existing one.
 */
package com.lorvotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataHelper extends SQLiteOpenHelper{
	public static final String TAG = "DataHelper";
	/**
	 * Each of the three tables gets this autoincrement key, separate from the server-side ids
	 * stored in the "id" columns below.
	 */
	public static final String KEY_ID= "_id";
	public static final String KEY_UID="uid";
	public static final String KEY_NAME ="name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_TOKEN ="token";
	public static final String USER_INFO_TABLE = "userinfo";
	public static final String BOARDTABLE = "board";
	public static final String ARTICETABLE = "topicdraft";
	
	/**
	 * Board rows are matched by this "id" column, not by _id, in every lookup, update and
	 * existence check.
	 */
	public static final String KEY_BOARD_ID= "id";
	public static final String KEY_BOARD_NAME ="name";
	public static final String KEY_BOARD_ICON = "icon";
	public static final String KEY_BOARD_FOLLOWER ="follower";
	public static final String KEY_BOARD_TODAYNUM ="todaynum";
	public static final String KEY_BOARD_TIOIC_NUM ="topicnum";
	public static final String KEY_BOARD_README ="readme";
	public static final String KEY_BOARD_TXT="txt";
	
	/**
	 * Draft lookups, updates and deletes all match on this "id" column.
	 */
	public static final String KEY_ARTICE_ID="id";
	public static final String KEY_ARTICE_BOARD_ID="board_id";
	public static final String KEY_ARTICE_TYPE="type";
	public static final String KEY_ARTICE_BOARD_NAME ="boardname";
	public static final String KEY_ARTICE_BOARD_ICON ="icon";
	public static final String KEY_ARTICE_CONTENT="content";
	public static final String KEY_ARTICE_PIC_URL="path";
	public static final String KEY_ARTICE_PICS_URL="paths";
	public static final String KEY_ARTICE_PIC_TAG ="tags";
	public static final String KEY_ARTICE_POSTTIME ="posttime";
	
	public static final String KEY_AVATAR = "avatar";
	private static DataHelper mHelper = null;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database.
	 */
	public static final int DATABASE_VERSION = 5;
	public static final String DATABASE_NAME = "lorvotra.db";

	/**
	 * Keeps the first helper ever created; later calls return it whatever Context they pass.
	 */
	public static DataHelper getInstantce(Context con) {
		if (mHelper == null) {
			mHelper = new DataHelper(con, DATABASE_NAME, null,
					DATABASE_VERSION);
		}
		return mHelper;
	}
	 /**
	  * Adds a row on every call without checking for an existing user, so repeated logins leave
	  * several rows and getUserInfo reads whichever the query returns first.
	  */
	 public synchronized void saveUserInfo(AppModel.UserLoginResult user) {
		   SQLiteDatabase db =mHelper.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(KEY_UID, user.mUid);
		   values.put(KEY_NAME, user.mName);
		   values.put(KEY_TOKEN, user.mToken);
		   // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		   // insert back; the error is only logged.
		   db.beginTransaction();
			try {
				db.insert(USER_INFO_TABLE, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
	   /**
	    * Returns null when the table is empty, since user is only created after moveToFirst
	    * succeeds.
	    */
	   public synchronized   AppModel.UserLoginResult getUserInfo() {
			SQLiteDatabase db =mHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor=null;
			AppModel.UserLoginResult user=null;
			try {
				cursor = db.query(USER_INFO_TABLE, null, null, null, null, null, null);
				if(cursor.moveToFirst())
				{
					user= new AppModel.UserLoginResult();
					int uid = cursor.getInt(cursor.getColumnIndex(KEY_UID));
					String name =cursor.getString(cursor.getColumnIndex(KEY_NAME));
					String token =cursor.getString(cursor.getColumnIndex(KEY_TOKEN));
					user.mUid=uid;
					user.mName=name;
					user.mToken=token;
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				db.endTransaction();
				// The cursor is closed in finally so it is released even when reading a column
				// throws.
				if(cursor!=null)
				{
					cursor.close();
				}
			}
			return user;
		}
	   /**
	    * Deletes every row whose name equals the argument; when none match, nothing changes.
	    */
	   public synchronized   void delUserInfo(String username) {
			SQLiteDatabase db =mHelper.getWritableDatabase();
			String[] conditionStr={String.valueOf(username)};
			db.beginTransaction();
			try {
				db.delete(USER_INFO_TABLE, "name=?", conditionStr);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
	private DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not exist yet, creating all three tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserInfoTable(db);
		createBoardTable(db);
		createTopicDraftTable(db);
	}

	/**
	 * Recreates only the board and draft tables; their create methods swallow the error when a
	 * table already exists, so existing tables and their rows are kept, and the user table is not
	 * touched here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			Log.e("db", "createBoard");
			createBoardTable(db);
			createTopicDraftTable(db);
		}
	}
	void createUserInfoTable(SQLiteDatabase db){
		String createString = " (" + KEY_ID+ " integer primary key autoincrement, "+ KEY_UID + " integer, "+ KEY_NAME + " text, "+ KEY_PASSWORD + " text, "+KEY_TOKEN +" text);";
		db.beginTransaction();
		try {
			db.execSQL("create table " + USER_INFO_TABLE + createString);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// the table may already exist
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * A failed create leaves the schema as it was because the exception is caught and the
	 * transaction is ended without being marked successful.
	 */
	void createBoardTable(SQLiteDatabase db){
		String createString = " (" + KEY_ID+ " integer primary key autoincrement, "+ KEY_BOARD_ID + " integer, "+ KEY_BOARD_NAME + " text, "+ KEY_BOARD_ICON + " text, "
				+ KEY_BOARD_README + " text, "+ KEY_BOARD_TXT + " text, "+KEY_BOARD_FOLLOWER +" integer, "+KEY_BOARD_TODAYNUM +" integer, "+KEY_BOARD_TIOIC_NUM +" integer);";
		db.beginTransaction();
		Log.e("db", "createString"+createString);
		try {
			db.execSQL("create table " + BOARDTABLE + createString);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// the table may already exist
		} finally {
			db.endTransaction();
		}
	}
   /**
    * Each board either updates todaynum or is inserted in full. Example: with boards tagged 2 (id
    * 7, already stored) and 3 (id 9, new), id 7 gets only its todaynum updated while id 9 gets a
    * full row; an empty list does nothing.
    */
   public synchronized   void saveBoard(List<AppListItem.BoardListItem> data) {
	   Log.e("db", "saveBoard");
	    if(data.size()>0)
	    {
	    	for(int i=0;i<data.size();i++)
	    	{
	    		AppListItem.BoardListItem board=data.get(i);
	    		// Boards with tag 0, 1 or 4 are never written to the table by any of the save
	    		// methods.
	    		if(board.mtag==0||board.mtag==1||board.mtag==4)
	    			continue;
	    	if(getBoard(board.mId))
		    	{
		    		UpdateBoard(board.mId, board.mTodayNum);
		    	}else
		    	{
		    		// Each new board is inserted in its own transaction, so a failure on one board
		    		// leaves the boards saved before it in place.
		    		SQLiteDatabase db =mHelper.getWritableDatabase();
					   ContentValues values = new ContentValues();
					   values.put(KEY_BOARD_ID, board.mId);
					   values.put(KEY_BOARD_NAME, board.mName);
					   values.put(KEY_BOARD_ICON, board.mIcon);
					   values.put(KEY_BOARD_README, board.mReadMe);
					   values.put(KEY_BOARD_TXT, board.mText);
					   values.put(KEY_BOARD_FOLLOWER, board.mFollower);
					   values.put(KEY_BOARD_TODAYNUM, board.mTodayNum);
					   values.put(KEY_BOARD_TIOIC_NUM, board.mTopicNum);
					   db.beginTransaction();
						try {
							db.insert(BOARDTABLE, null, values);
							db.setTransactionSuccessful();
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						} finally {
							db.endTransaction();
						}
		    	}
	    	}
	    }
	}
   /**
    * Same insert-or-update rule as the list version, applied to one board.
    */
   public synchronized   void saveBoard(AppListItem.BoardListItem board) {
	   
		   if(board.mtag==0||board.mtag==1||board.mtag==4)
			   return;
	   if(getBoard(board.mId))
	    	{
	    		UpdateBoard(board.mId, board.mTodayNum);
	    	}else
	    	{
	    		SQLiteDatabase db =mHelper.getWritableDatabase();
				   ContentValues values = new ContentValues();
				   values.put(KEY_BOARD_ID, board.mId);
				   values.put(KEY_BOARD_NAME, board.mName);
				   values.put(KEY_BOARD_ICON, board.mIcon);
				   values.put(KEY_BOARD_README, board.mReadMe);
				   values.put(KEY_BOARD_TXT, board.mText);
				   values.put(KEY_BOARD_FOLLOWER, board.mFollower);
				   values.put(KEY_BOARD_TODAYNUM, board.mTodayNum);
				   values.put(KEY_BOARD_TIOIC_NUM, board.mTopicNum);
				   db.beginTransaction();
					try {
						db.insert(BOARDTABLE, null, values);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					} finally {
						db.endTransaction();
					}
	    	}
	    }
   /**
    * Inserts a board only when its id is absent; an existing row keeps its stored todaynum and
    * other fields.
    */
   public synchronized   void saveNoBoard(AppListItem.BoardListItem board) {
	   
	   if(board.mtag==0||board.mtag==1||board.mtag==4)
			   return;
	   if(getBoard(board.mId))
	    	{
		   		return;
	    	}else
	    	{
	    		SQLiteDatabase db =mHelper.getWritableDatabase();
				   ContentValues values = new ContentValues();
				   values.put(KEY_BOARD_ID, board.mId);
				   values.put(KEY_BOARD_NAME, board.mName);
				   values.put(KEY_BOARD_ICON, board.mIcon);
				   values.put(KEY_BOARD_README, board.mReadMe);
				   values.put(KEY_BOARD_TXT, board.mText);
				   values.put(KEY_BOARD_FOLLOWER, board.mFollower);
				   values.put(KEY_BOARD_TODAYNUM, board.mTodayNum);
				   values.put(KEY_BOARD_TIOIC_NUM, board.mTopicNum);
				   db.beginTransaction();
					try {
						db.insert(BOARDTABLE, null, values);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					} finally {
						db.endTransaction();
					}
	    	}
	    }
   /**
    * Maps each stored board id to its todaynum; if several rows share an id, the last one read
    * wins.
    */
   public synchronized   HashMap<Integer, Integer> getBoard() {
		SQLiteDatabase  db = mHelper.getReadableDatabase();
		HashMap<Integer, Integer> map= new HashMap<Integer, Integer>();
		db.beginTransaction();
		Cursor c = null;
		try {
			c =
					db.rawQuery("select * from board", null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty map is returned.
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				int boardid =c.getInt(c.getColumnIndex(KEY_BOARD_ID));
				int todaynum =c.getInt(c.getColumnIndex(KEY_BOARD_TODAYNUM));
				map.put(boardid, todaynum);
				c.moveToNext();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			if (c != null) {
				c.close();
			}
		}
		return map;
	}
	/**
	 * Changes only todaynum and returns the number of rows changed, 0 when no board has that id.
	 */
	public synchronized  int UpdateBoard(int id,int todaynum){
		Log.e("db", "UpdateBoard:id"+id+"todaynum:"+todaynum);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEY_BOARD_TODAYNUM, todaynum);
		String[] args = {String.valueOf(id)};
		return db.update(BOARDTABLE, cv, "id=?", args);
		}
	/**
	 * Reports whether any board row has this server id; save methods use it to choose between
	 * insert and update.
	 */
	public synchronized   boolean getBoard(int id) {
		boolean isResult = false;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		
			String[] args = {String.valueOf(id)};
			Cursor c = db.rawQuery("SELECT * FROM board WHERE id = ?", args);
			isResult = c.moveToNext();
			c.close();
			return isResult;
	}
	
	/**
	 * Shares the error handling of the other create methods: an exception from an existing table
	 * is swallowed.
	 */
	void createTopicDraftTable(SQLiteDatabase db){
		String createString = " (" + KEY_ID+ " integer primary key autoincrement, "+ KEY_ARTICE_BOARD_ID + " integer, "+ KEY_ARTICE_BOARD_NAME + " text, "+ KEY_ARTICE_ID + " integer, "
				+ KEY_ARTICE_TYPE + " integer, "+ KEY_ARTICE_BOARD_ICON + " text, "+ KEY_ARTICE_CONTENT + " text, "+KEY_ARTICE_PIC_URL +" text, "+KEY_ARTICE_PICS_URL +" text,"+KEY_ARTICE_POSTTIME +" text, "+KEY_ARTICE_PIC_TAG +" text);";
		db.beginTransaction();
		Log.e("db", "createString"+createString);
		try {
			db.execSQL("create table " + ARTICETABLE + createString);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// the table may already exist
		} finally {
			db.endTransaction();
		}
	}
   /**
    * Inserts the draft when its topic id is new and otherwise overwrites it through
    * UpdateTopicDraft, so one row per topic id is kept as long as drafts are saved through here.
    */
   public synchronized   void saveTopicDraft(AppListItem.TopicsListItem topic) {
		  
		    SQLiteDatabase db = mHelper.getWritableDatabase();
		    if(!HaveTopicDraft(topic.mTopicsId))
		    {
		    	ContentValues values = new ContentValues();
				   values.put(KEY_ARTICE_ID, topic.mTopicsId);
				   values.put(KEY_ARTICE_TYPE, topic.mType);
				   values.put(KEY_ARTICE_BOARD_ID, topic.mBoardId);
				   // The board name and icon come from casting mBoardItem to a BoardListItem, so a
				   // draft whose board item is another type throws here, before any write.
				   values.put(KEY_ARTICE_BOARD_NAME, ((AppListItem.BoardListItem)topic.mBoardItem).mName);
				   values.put(KEY_ARTICE_BOARD_ICON, ((AppListItem.BoardListItem)topic.mBoardItem).mIcon);
				   values.put(KEY_ARTICE_CONTENT, topic.mSummary);
				   values.put(KEY_ARTICE_PIC_URL, topic.mPic);
				   values.put(KEY_ARTICE_POSTTIME, topic.mPostTime);
				   values.put(KEY_ARTICE_PIC_TAG, topic.mTagsStr);
				   db.beginTransaction();
					try {
						db.insert(ARTICETABLE, null, values);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					} finally {
						db.endTransaction();
					}
		    }
		    else
		    {
		    	UpdateTopicDraft(topic);
		    }
	 
	}
   /**
    * Existence test on the draft id, used by saveTopicDraft to decide between insert and update.
    */
   public synchronized Boolean HaveTopicDraft(int Id)
   {
	   Boolean result =false;
	   SQLiteDatabase db = mHelper.getWritableDatabase();
	  Cursor cursor= db.query(ARTICETABLE, null, "id=?", new String[]{String.valueOf(Id)}, null, null, null);
	   result=cursor.moveToFirst();
	   Log.e("draft",result.toString()+"HaveTopicItem");
	   cursor.close();
	   return result;
   }
   /**
    * Returns how many draft rows were deleted, 0 if the id was not stored; this delete runs
    * without an explicit transaction.
    */
   public synchronized   int DelTopicDraft(int Id) {
		
		 SQLiteDatabase db = mHelper.getWritableDatabase();
		int  result= db.delete(ARTICETABLE,"id=?",new String[]{String.valueOf(Id)});
		Log.e("draft",result+"Deltopic");
		return result;
	}
   /**
    * Rewrites every stored field of the draft with the given topic's values; returns the number of
    * rows updated, or 0 if the update throws.
    */
   public synchronized   int UpdateTopicDraft(AppListItem.TopicsListItem topic) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int i=0;
		ContentValues values = new ContentValues();
		 values.put(KEY_ARTICE_ID, topic.mTopicsId);
		   values.put(KEY_ARTICE_TYPE, topic.mType);
		   values.put(KEY_ARTICE_BOARD_ID, topic.mBoardId);
		   values.put(KEY_ARTICE_TYPE, topic.mType);
		   values.put(KEY_ARTICE_BOARD_NAME, ((AppListItem.BoardListItem)topic.mBoardItem).mName);
		   values.put(KEY_ARTICE_BOARD_ICON, ((AppListItem.BoardListItem)topic.mBoardItem).mIcon);
		   values.put(KEY_ARTICE_CONTENT, topic.mSummary);
		   values.put(KEY_ARTICE_PIC_URL, topic.mPic);
		   values.put(KEY_ARTICE_POSTTIME, topic.mPostTime);
		   values.put(KEY_ARTICE_PIC_TAG, topic.mTagsStr);
		db.beginTransaction();
		try {
			 // The id is an int, so building the condition by concatenation yields a plain numeric
			 // comparison such as id=42.
			 i= db.update(ARTICETABLE, values, "id="+topic.mTopicsId, null);	
			 Log.e("draft",i+"Updatetopic");
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return i;
	}
   /**
    * Rebuilds each draft from its stored columns; an empty table gives an empty list, and on an
    * error the drafts read so far are still returned.
    */
   public synchronized  ArrayList<AppListItem.TopicsListItem> getTopicDrafts() {
		SQLiteDatabase db= mHelper.getReadableDatabase();
		ArrayList<AppListItem.TopicsListItem> arr=
				new ArrayList<AppListItem.TopicsListItem>();
		db.beginTransaction();
		Cursor c = null;
		try {
			c =
					db.rawQuery("select * from topicdraft", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int topicId =c.getInt(c.getColumnIndex(KEY_ARTICE_ID));
				int boardId =c.getInt(c.getColumnIndex(KEY_ARTICE_BOARD_ID));
				int topictype =c.getInt(c.getColumnIndex(KEY_ARTICE_TYPE));
				String boardName =c.getString(c.getColumnIndex(KEY_ARTICE_BOARD_NAME));
				String boardIcon =c.getString(c.getColumnIndex(KEY_ARTICE_BOARD_ICON));
				String topicContent =c.getString(c.getColumnIndex(KEY_ARTICE_CONTENT));
				String topicPic =c.getString(c.getColumnIndex(KEY_ARTICE_PIC_URL));
				String posttime=c.getString(c.getColumnIndex(KEY_ARTICE_POSTTIME));
				String topicTagsStr =c.getString(c.getColumnIndex(KEY_ARTICE_PIC_TAG));
				// The rebuilt board item carries only the id, icon and name stored with the draft.
				AppListItem.BoardListItem board = new AppListItem.BoardListItem();
				board.mId = boardId;
				board.mIcon = boardIcon;
				board.mName =boardName;
				AppListItem.TopicsListItem topic= new AppListItem.TopicsListItem(board,topicId,topictype,boardId,topicContent,topicTagsStr,topicPic,posttime);
				arr.add(topic);
				c.moveToNext();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			Log.e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
			if (c != null) {
				c.close();
			}
		}
		return arr;
	}
   /**
    * Clears only the drafts table and returns true when the delete completed without an exception.
    */
   public synchronized boolean delAll()
   {
		boolean flag = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from topicdraft");
			db.setTransactionSuccessful();
			flag =true;
		} catch (Exception e) {
			flag =false;
			Log.e(TAG, e.getMessage());
		} finally {
			db.endTransaction();
		}
		return flag;
   }
}
