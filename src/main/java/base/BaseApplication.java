/*
 * Application-wide holder of the save data and the default font. getSaveData caches one SaveData
 * read from savedata.dat, falling back to savedata_bak.dat with a toast. With force it rereads
 * and, on total failure, shows an error and finishes the calling activity. setSaveData writes the
 * cached object to savedata.dat, and setSaveDataBackup writes a given object to the backup file.
 * attachBaseContext installs MultiDex.
 */
package base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import app.dordero.yuruyuruyuruyuru.common.Toaster;

import base.common.FileUtil;
import base.constvalue.SystemSetting;
import base.object.SaveData;

/**
 * アプリケーション共通クラス
 */
public abstract class BaseApplication extends Application implements SystemSetting {

    /**
     * Static, so the font asset is loaded once per process and then shared.
     */
    private static Typeface typeface;

    private SaveData savedata;

    /**
     * デフォルトフォント取得
     */
    public static Typeface getDefaultTypeface(Context context){
        if(typeface == null){
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kazesawa-Regular.ttf");
        }
        return typeface;
    }

    /**
     * セーブデータ取得
     * @param force 強制読み込み(エラー時追い出しトーストも表示する)
     */
    public SaveData getSaveData(boolean force){

        return getSaveData(null, force);
    }

    /**
     * セーブデータ取得
     * @param activity セーブデータを取得する画面自身
     * @param force 強制読み込み(エラー時追い出しトーストも表示する)
     */
    public SaveData getSaveData(Activity activity, boolean force){

        // 取得済だったら、そのまま
        if(savedata == null || force) {
            FileUtil fileUtil = new FileUtil(this, "savedata.dat", true);

            // セーブデータ存在確認
            boolean exist = fileUtil.isExistFile();
            // A missing main file returns null at once without trying the backup, and leaves any
            // earlier cached object in the field.
            if (!exist) {
                return null;
            }

            // セーブデータを読み込む
            savedata = fileUtil.load();

            // エラーの場合、バックアップデータを読み込む
            if(savedata == null){

                fileUtil = new FileUtil(this, "savedata_bak.dat", true);
                exist = fileUtil.isExistFile();
                // バックアップデータが存在する場合、読み込みトースト表示
                if(exist){
                    Toaster.showLoadBackup(this);
                    // load can still give null here, which is handled below.
                    savedata = fileUtil.load();
                }
            }

            // まだnullの場合、強制フラグが立っていれば、エラーとして追い出しを行う
            if(savedata == null && force){

                // Only a forced read reports the failure and ends the screen; a non-forced read
                // just returns null.
                Toaster.showLoadError(this);
                if(activity != null) {
                    activity.finish();
                }
            }
        }
        return savedata;
    }

    /**
     * セーブデータ設定
     * @param sd セーブデータ
     * @param force 強制更新
     */
    public boolean setSaveData(SaveData sd, boolean force){

        FileUtil fileUtil = new FileUtil(this, "savedata.dat", true);

        boolean ret = false;

        if(sd != null) {
            // 未取得の場合、セットしてフラグ変更
            if (savedata == null || force) {
                savedata = sd;
            }

            // Writes the cached object, not sd, when a cache exists and force is false; activities
            // hold that same reference from getSaveData, so their edits are what get saved.
            boolean saved = fileUtil.save(savedata);
            if (!saved) {
                Toaster.showSaveError(this);
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * セーブデータバックアップ設定
     * @param sd セーブデータ
     */
    public boolean setSaveDataBackup(SaveData sd){

        if(sd != null) {
            FileUtil fileUtil = new FileUtil(this, "savedata_bak.dat", true);
            // Returns false for a null sd or a failed write, with no toast, unlike setSaveData.
            if(fileUtil.save(sd)){
                return true;
            }
        }
        return false;
    }

    /**
     * デバッグモード
     */
    public boolean isDebugMode(){
        // Always true in this class, which turns on BaseActivity.showDebugToast unless a subclass
        // overrides it.
        return true;
    }

    /**
     * attachBaseContext
     * @param base Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed before any other startup work so classes from secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }
}
