/*
 * Wraps one JDBC connection to SQL Server through the jTDS driver, together with a single
 * Statement shared by all queries. open must succeed before select, update or the transaction
 * methods are used, and calling it again first closes the old connection. Connections start in
 * auto-commit mode until setTransaction switches to manual commits ended by commit or rollback.
 */
package base.common;

import android.util.Log;

import base.BaseActivity;
import base.constvalue.SystemSetting;
import base.object.SaveData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * DB接続用クラス
 */
public class JtdsConnection implements SystemSetting{

	/**
	 * 親アクティビティ
	 */
	private BaseActivity activity;

	/**
	 * 設定情報
	 */
	private SaveData savedata;

	/**
	 * DBコネクション
	 */
	private Connection connection;

	/**
	 * クエリ実行用ステートメント
	 */
	private Statement statement;

	/**
	 * コンストラクタ
	 * 初期化
	 * @param ac         BaseActivity
	 */
	public JtdsConnection( BaseActivity ac ) {
		activity = ac;
		savedata = ac.getmSaveData();
	}

	/**
	 * DBのコネクションと、クエリ実行用ステートメントを作成
	 * @return 接続の成否
	 */
	public boolean open() {
		boolean ret = true;
		if ( connection != null ) {
			close();
		}
		try {
			// Loads the jTDS driver class so DriverManager can resolve the jtds URL, which carries
			// a 15-second login timeout.
			Class.forName( "net.sourceforge.jtds.jdbc.Driver" );
			connection = DriverManager.getConnection( "jdbc:jtds:sqlserver:///; instance=; useLOBs=false; loginTimeout=15;", "", "" );
			statement = connection.createStatement();
			// Each query on this shared statement is limited to 30 seconds.
			statement.setQueryTimeout( 30 );
			// Auto commit mode
			connection.setAutoCommit( true );
		} catch ( Exception e ) {
			// Failures are logged and reported as false rather than thrown.
			CommonUtil.outputErrorLog( activity, e );
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * DBの接続を閉じ、ステートメントを開放
	 * @return 処理の成否
	 */
	public boolean close() {
		try {
			// Fields are set to null after closing, so open's null check and a second close see
			// the closed state.
			if ( statement != null ) {
				statement.close();
				statement = null;
			}

			if ( connection != null ) {
				connection.close();
				connection = null;
			}
		} catch ( Exception e ) {
			CommonUtil.outputErrorLog( activity, e );
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * トランザクションを設定
	 */
	public void setTransaction() throws Exception {
		// AutoCommitOFF
		connection.setAutoCommit( false );
		// TransactionLevelRC READ_UNCOMITTED > READ_COMMITTED > REPEATABLE_READ > SERIALIZABLE　0x1==0001 0x2==0010 0x4==0100 0x8==1000
		connection.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITTED );
	}

	/**
	 * コミットを実行
	 */
	public void commit() throws Exception {
		connection.commit();
	}

	/**
	 * ロールバックを実行
	 * @return 処理の成否
	 */
	public boolean rollback() {
		boolean ret = true;
		try {
			// Unlike commit, rollback reports failure as false instead of throwing.
			connection.rollback();
		} catch ( Exception e ) {
			CommonUtil.outputErrorLog( activity, e );
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * SQLのSELECT処理を実行
	 * @param sql 実行するSQL
	 * @return 選択データ
	 */
	public ResultSet select( String sql ) {
		ResultSet rs;
		try {
			// Errors, including a call before open, are logged with the SQL text and return null,
			// so callers must check for null.
			rs = statement.executeQuery( sql );
		} catch ( Exception e ) {
			CommonUtil.outputErrorLog( activity, e );
			Log.e( "SQL", sql, e );
			rs = null;
		}
		return rs;
	}

	/**
	 * SQLのUPDATE処理を実行
	 * @param sql 実行するSQL
	 * @return 更新件数
	 */
	public int update( String sql ) throws Exception {
		// Unlike select, exceptions propagate to the caller; the result is the affected row count.
		return statement.executeUpdate( sql );
	}

}
