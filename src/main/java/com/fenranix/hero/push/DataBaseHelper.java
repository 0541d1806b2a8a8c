package com.fenranix.hero.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @file DataBaseHelper.java 파일로부터 데이터베이스를 생성하기위한 SQLiteOpenHelper 수퍼 클래스를 확장합니다.
 */


public class DataBaseHelper extends SQLiteOpenHelper
{
    private static final String TAG = "DataBaseHelper";
    /**
     * Raising this number makes onUpgrade drop alarmTable and recreate it, so any stored rows are
     * lost.
     */
    private static final int DATABASE_VERSION = 3;    

    /**
     * Schema run by onCreate on a fresh database and again after every upgrade.
     */
    private final static String NEW_TABLE = "Create table alarmTable(TIME LONG, MESSAGE TEXT, CODE INT);";

    //SQLiteDatabase object instance support singleton pattern
    private static DataBaseHelper instance = null;
    /**
     * Set once, together with instance, in initialize, and then shared by every caller.
     */
    private static SQLiteDatabase sqliteDb = null;
    private Context context; ///< 데이터베이스를 생성하기위한 Context 객체입니다.

    /**
     * Paths are assembled from these parts. For example, package "a.b" and name "smart.sqlite"
     * give "/data/data/a.b/databases/smart.sqlite".
     */
    private static String DB_PATH_PREFIX = "/data/data/", DB_PATH_SUFFIX = "/databases/";

    /**
     * 데이터베이스를 생성하기위한 생성자입니다.
     * @param context Context 를 입력합니다.
     * @param name 데이터베이스의 이름을 입력합니다.
     * @param factory SQLiteDatabase.CursorFactory 를 입력합니다.
     * @param version 데이터베이스의 버전을 입력합니다.
     */
    private DataBaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.context = context;
        Log.i(TAG, "Create or Open database : " + name);
    }

    /**
     * Runs only while instance is null. It first copies the asset file if no openable database
     * exists, then opens the database writable. If the copy fails, only a log remains and
     * SQLiteOpenHelper creates an empty database instead.
     */
    private static void initialize(Context context, String databaseName)
    {
        if(null == instance)
        {
            // 먼저 db 파일이 있는지 확인한다.
            if(!checkDatabase(context, databaseName))
            {
                try
                {
                    // db 파일이 없다면, 이전에 추출해 놓은 db 원본 파일을 데이터베이스로 복사한다.
                    copyDataBase(context, databaseName);
                }
                catch(IOException e)
                {
                    Log.e(TAG, "Database " + databaseName + " does not exists and there is no Original Version in Asset dir");
                }
            }

            Log.i(TAG, "Try to create instance of database (" + databaseName + ")");
            instance = new DataBaseHelper(context, databaseName, null, DATABASE_VERSION);
            // Opening here runs onCreate or onUpgrade against DATABASE_VERSION.
            sqliteDb = instance.getWritableDatabase();
            Log.i(TAG, "instance of database (" + databaseName + ") created !");
        }
    }

    /**
     * 앱 전체에서 사용하는 DataBaseHelper 객체를 구합니다.
     * @param context Context 를 입력합니다.
     * @param databaseName 데이터베이스의 이름을 입력합니다.
     * @return 앱 전체에서 사용 하는 DataBase 객체를 반환합니다.
     */
    public final static DataBaseHelper getInstance(Context context, String databaseName)
    {
        // Once the instance exists, later calls ignore context and databaseName, even when a
        // different name is passed.
        initialize(context, databaseName);
        return instance;
    }

    /**
     * DataBase 객체를 반환합니다.
     * @return DataBase 객체를 반환합니다.
     */
    public SQLiteDatabase getDatabase()
    {
        return sqliteDb;
    }

    /**
     * onCreate() 메서드는 이 데이터베이스가 생성되는 시점에 호출되는 메서드 입니다.
     * @param db SQLiteDatabase 객체를 입력합니다.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.d(TAG, "onCreate : nothing to do");
        // Runs when the file's version is 0, which also includes a copied asset file with no
        // version set.
        db.execSQL(NEW_TABLE);
    }

    /**
     * onUpgrade 메서드는 기존에 생성한 버전보다 높은 버전으로 데이터베이스를 오픈하려고 할 때 호출되는 메서드 입니다.
     * @param db SQLiteDatabase 객체를 입력합니다.
     * @param oldVersion 이전 버전을 입력합니다.
     * @param newVersion 새 버전을 입력합니다.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d(TAG, "onUpgrade : nothing to do");
        // Requires that alarmTable already exists, because "drop table" has no IF EXISTS.
        db.execSQL("drop table alarmTable");
        db.execSQL(NEW_TABLE);
    }

    /**
     * apk 파일의 asset에 포함된 db 원본 파일을 데이터베이스로 복사한다.
     * @param databaseName 데이터베이스 이름을 입력합니다.
     */
    private void copyDataBase(String databaseName) throws IOException
    {
        copyDataBase(this.context, databaseName);
    }

    /**
     * apk 파일의 asset에 포함된 db 원본 파일을 데이터베이스로 복사한다.
     * @param aContext Context 객체를 입력합니다.
     * @param databaseName 데이터베이스 이름을 입력합니다.
     */
    private static void copyDataBase(Context aContext, String databaseName) throws IOException
    {
        // asset에서 db 원본 파일을 읽은 스트림
        InputStream myInput = null;	
        try
        {
            Log.i(TAG, "get Original file " + aContext.getAssets()+ databaseName);
            // An open failure is only logged here; the null check below turns it into an
            // IOException.
            myInput = aContext.getAssets().open(databaseName);
        }
        catch(Exception e)
        {
            Log.i(TAG, "original DB file error");
        }
        Log.i(TAG,"myInput - " + myInput);
        if(myInput == null)
        {
            throw new IOException("original DB file not found : " + databaseName);
        }

        String savePath = DB_PATH_PREFIX + aContext.getPackageName() + DB_PATH_SUFFIX;
        File file = new File(savePath);
        if(false == file.exists())
        {
            Log.i(TAG, "there are no file - " + savePath);
            File newdir = new File(savePath);
            // Only the last directory level is created, so the package directory must already
            // exist.
            newdir.mkdir();
        }
        else
        {
            Log.i(TAG, "thare are exist file - " + savePath);
        }
		
        // db 파일이 저장될 위치
        // 보통 /data/data/[패키지명]/databases 밑에 저장된다.
        String outFileName = getDatabasePath(aContext, databaseName);

        Log.i(TAG, "Trying to copy local DB to : " + outFileName);
        // db 파일이 될 스트림
        OutputStream myOutput = null;
        try
        {
            myOutput = new FileOutputStream(outFileName);
            Log.i(TAG,"Prepared OutputStream");

            // 읽은 스트림을 db 파일로 저장한다.
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns 0 or less.
            while((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }
		
            myOutput.flush();
        }
        finally
        {
            // Close the streams, also when the copy fails
            if(myOutput != null) myOutput.close();
            myInput.close();
        }
        Log.i(TAG, "DB (" + databaseName + ") copied!");
    }

    /**
     * DB가 로컬에 있는지 확인
     * @param databaseName 데이터베이스 이름을 입력합니다.
     * @return 데이터베이스 존재 여부를 반환합니다.
     */
    public boolean checkDatabase(String databaseName)
    {
        return checkDatabase(this.context, databaseName);
    }

    /**
     * DB가 로컬에 있는지 확인
     * @param aContext Context 객체를 입력합니다.
     * @param databaseName 데이터베이스 이름을 입력합니다.
     * @return 데이터베이스 존재 여부를 반환합니다.
     */
    public static boolean checkDatabase(Context aContext, String databaseName)
    {
        // Existence is tested by opening the file read-only. A file that exists but cannot be
        // opened counts as absent, and initialize would then overwrite it with the asset copy.
        SQLiteDatabase checkDB = null;
        String myPath;
        try
        {
            myPath = getDatabasePath(aContext, databaseName);
            Log.i(TAG, "Trying to conntect to : " + myPath);
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

            Log.i(TAG,"Database " + databaseName + " found!");
            checkDB.close();
        }
        catch(SQLiteException e)
        {
            // database does't exist yet.
            Log.i(TAG,"Database " + databaseName + " does not exists!");
        }

        // checkDB stays null only when openDatabase threw.
        return checkDB != null;
    }

    /**
     * 데이터베이스가 저장될 파일 경로를 구한다.
     * @param databaseName 데이터베이스 이름을 입력합니다.
     * @return 데이터베이스 파일의 절대 경로를 반환합니다.
     */
    private String getDatabasePath(String databaseName)
    {
        return getDatabasePath(this.context, databaseName);
    }

    /**
     * 데이터베이스가 저장될 파일 경로를 구한다.
     * @param aContext Context 객체를 입력합니다.
     * @param databaseName 데이터베이스 이름을 입력합니다.
     * @return 데이터베이스 파일의 절대 경로를 반환합니다.
     */
    private static String getDatabasePath(Context aContext, String databaseName)
    {
        // Built by hand from the prefix, the package name and the suffix, not taken from
        // Context.getDatabasePath.
        return DB_PATH_PREFIX + aContext.getPackageName() + DB_PATH_SUFFIX + databaseName;
    }
}
