/*
 * Opens the app's SQLite database under the name from Spectrum.getDefaultDatabaseName, using the
 * app's version code as the schema version. Because of that, a build with a higher version code
 * triggers onUpgrade on the next open. onCreate builds the tables through DatabaseSchema.
 * onUpgrade replays upgrade-N scripts from the "sql" asset folder one statement at a time.
 * getInstance keeps a single helper in a static field.
 */
package com.CydaRo.Spectrum.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.Logger;
import com.CydaRo.Spectrum.Spectrum;
import com.CydaRo.Spectrum.assets.AssetLister;
import com.CydaRo.Spectrum.assets.SqlScriptReader;

import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

    static int appVersion;
    public static final String DATABASE_DIR = Environment.getDataDirectory() + "/com.CydaRo.Spectrum/databases/";
    public static final String SPECTRUM_DIR = Environment.getExternalStorageDirectory() + "/Spectrum/";
    private static DatabaseHelper instance = null;
    public static String DATA_DIR = Environment.getExternalStorageDirectory() + "/Spectrum/" + "data";
    public static String ZIP_FILE_NAME = "Spectrum.zip";
    public Context context;
    private final String password = "YOUR_DB_PASSWORD";
    private SQLiteDatabase database;
    private String upgradePath = "";
    private String assetPath = "";
    private String tempPath = Environment.getDataDirectory()
            + "/data/com.CydaRo.Spectrum/temp";


    public DatabaseHelper(Context ctx, int version) {
        super(ctx, Spectrum.getDefaultDatabaseName(), null, version);
        this.context = ctx;
        Logger.log("DbHelper", "In DBHelper dbName " + this.getDatabaseName());

    }


    /**
     * The version code is read on every call but only used when the first instance is built,
     * together with the context passed at that time. If the lookup fails, appVersion keeps its
     * earlier value, which starts at 0, and SQLiteOpenHelper rejects a version below 1.
     */
    public static DatabaseHelper getInstance(Context context) {

        try {
            appVersion = com.CydaRo.Spectrum.assets.AppVersion.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (instance == null)
            instance = new DatabaseHelper(context, appVersion);

        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        this.database = db;
        Log.v("DbHelper", "In Oncreate of DBHelper");

        // Only onCreate builds the base tables; onUpgrade runs only the upgrade scripts, so schema
        // changes for existing installs must go into an upgrade file.
        new DatabaseSchema().createTables(db, context);

        onCreateExtra(db);
    }

    // Hook for extra setup after the tables are created; does nothing here.
    public void onCreateExtra(SQLiteDatabase db) {
        return;
    }

    /**
     * Runs every upgrade-N file where currentVersion < N <= newVersion. Going from 3 to 5 runs
     * upgrade-4 and upgrade-5 but not upgrade-3. Files run in the order of their numbers.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion,
                          int newVersion) {
        try {
            Log.v("DbHelper", "upgrade database from {} to {}" + currentVersion + " to " + newVersion);
            // upgrade by sorted files order
            for (String file : AssetLister.listSorted("sql", this.context.getAssets())) {
                if (file.startsWith("upgrade-")) {
                    // substring(8, length - 4) drops the 8-character "upgrade-" prefix and a
                    // 4-character extension, so "upgrade-12.sql" gives 12. A non-numeric middle
                    // throws NumberFormatException, which is not caught here.
                    int fileVersion = Integer.parseInt(file.substring(8, file.length() - 4));
                    if (fileVersion > currentVersion && fileVersion <= newVersion) {
                        executeSqlFile(file, db);
                    }

                }
            }


        } catch (IOException e) {
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so this unchecked exception
            // rolls back the statements already run and leaves the stored version unchanged.
            throw new RuntimeException("Database upgrade failed", e);
        }

    }

    protected void executeSqlFile(String file, SQLiteDatabase db) throws IOException {
        Log.v("DbHelper", "  exec sql file: {}" + file);

        // One toast is shown for each script file executed.
        Toast.makeText(this.context, "Upgrading Database File", Toast.LENGTH_SHORT).show();

        for (String sql : SqlScriptReader.readStatements("sql/" + file, this.context.getAssets())) {
            Log.v("DbHelper", "sql: {}" + sql);
            // execSQL runs a single statement per call, which is why the script is split at
            // semicolons first.
            db.execSQL(sql);
        }
    }
}
