/*
 * Base for data-access classes that build SQL text by concatenation and run it through a
 * JtdsConnection. A subclass fills either the single buffer or the indexed array, then calls
 * select or update for the buffer, or updateUsingTransaction for the array. Each run opens and
 * closes the connection itself, and the buffers keep their text across runs. select shows a
 * server-error toast when the connection won't open, and both update methods show it when a
 * statement throws.
 */
package app.dordero.yuruyuruyuruyuru.dao;

import android.content.Context;
import android.util.Log;

import app.dordero.yuruyuruyuruyuru.common.Toaster;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.JtdsConnection;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseDAO {
    private String sql;
    private String[] sqlArr;
    protected Context context;
    protected JtdsConnection jtds;

    public BaseDAO(Context context){
        this.context = context;
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        this.jtds = new JtdsConnection((BaseActivity)this.context);
        this.sql = "";
    }

    protected void setQuery(String sql){
        this.sql =sql;
    }


    protected void setQuery(String[] sql){
        this.sqlArr = sql;
    }

    protected void appendQuery(String sql){
        if (this.sql == null){
            this.sql = "";
        }

        // Every fragment gets a leading space, so fragments need no blank of their own.
        this.sql += " ";
        this.sql += sql;
    }

    protected void appendQuery(String sql, int idx){
        // Requires a prior setQuery(String[]), since sqlArr.length is read. Past the end, the
        // array grows to idx + 1 and keeps old entries: length 2 and idx 4 give length 5, with
        // slots 2 and 3 left null.
        if (this.sqlArr.length <= idx) {
            String[] tmp = this.sqlArr;
            this.sqlArr = new String[idx + 1];
            for (int i = 0; i < tmp.length; i++) {
                this.sqlArr[i] = tmp[i];
            }
        }

        if (this.sqlArr[idx] == null){
            this.sqlArr[idx] = "";
        }


        this.sqlArr[idx] += " ";
        this.sqlArr[idx] += sql;
    }
    protected void appendParam(String sql, boolean unicode){
        // Quotes are doubled and the text is wrapped as a literal, N-prefixed when unicode is set:
        // O'Neil becomes N'O''Neil'. LIKE wildcards stay unescaped.
        sql = escape(sql, false);
        this.appendQuery((unicode)?("N'" + sql + "'"):("'" + sql + "'"));
    }

    protected void appendParam(String sql, int idx, boolean unicode){
        sql = escape(sql, false);
        this.appendQuery(((unicode)?("N'" + sql + "'"):("'" + sql + "'")), idx);
    }

    protected String getQuery(){
        return this.sql;
    }

    protected String getQuery(int idx){
        return this.sqlArr[idx];
    }

    protected String[] getQueryArray(){
        return this.sqlArr;
    }

    protected String escape (String str, boolean matchwords){
        str = str.replace("'", "''");

        if(matchwords) {
            // Each %, _ or [ is bracketed to match literally: 5%_a becomes 5[%][_]a.
            String regex = "[%_\\[]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            str = m.replaceAll("[$0]");
        }

        return str;
    }

    protected List<Map> select(){
        List<Map> result = null;

        if (jtds.open()){
            ResultSet rs =  jtds.select(this.getQuery());
            if (rs != null){
                result = getValueList(rs);
            }
        }else{
            Toaster.showServerError(context);
        }

        // This runs after both branches, so close is called even when open failed.
        jtds.close();

        return result;
    }

    protected boolean update(){
        boolean result = false;

        try {
            if (!jtds.open()){
                return false;
            }

            jtds.update(this.getQuery());
            result = true;

        }catch(Exception e){
            Toaster.showServerError(this.context);
            CommonUtil.outputErrorLog(this.context, e);
            Log.e("SQL", sql, e);
            result = false;

        }finally {
            jtds.close();
        }

        return result;

    }

    protected boolean updateUsingTransaction(){
        boolean result = true;

        try {
            if (!jtds.open()){
                return false;
            }

            // Every array statement shares one transaction: an exception rolls back the earlier
            // statements, and the method returns false.
            jtds.setTransaction();

            for (int i = 0; i < sqlArr.length; i++){
                jtds.update(sqlArr[i]);
            }

            jtds.commit();

        }catch(Exception e){
            jtds.rollback();
            Toaster.showServerError(this.context);
            CommonUtil.outputErrorLog(this.context, e);
            Log.e("SQL", sql, e);
            result = false;
        }finally {
            jtds.close();
        }

        return result;

    }

    protected static List<Map> getValueList(ResultSet rs){
        List<Map> result = new ArrayList<Map>();

        try {
            ResultSetMetaData rsMetaData = rs.getMetaData();

            while (rs.next()) {
                Map elem = new HashMap();

                // JDBC columns are 1-based. Each row maps column label to raw value, and a
                // repeated label overwrites the earlier one.
                for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                    String label = rsMetaData.getColumnLabel(i);
                    Object value = rs.getObject(i);
                    elem.put(label, value);
                }

                result.add(elem);
            }

            // No rows and a read error both give null, never an empty list.
            if (result.size() <= 0){
                result = null;
            }

        }catch (Exception e){
            e.printStackTrace();
            result = null;
        }

        return result;

    }

    public static String getTrimmedStr(Object value){
        String result;

        if (value == null){
            result = "";
        }else{
            result = value.toString().trim();
        }

        return result;
    }

    public static boolean getFlag(Object value){
        // True only when the trimmed text is exactly "1": integer 1 or " 1 " give true, while
        // null, "true" or "01" give false.
        return ("1".equals(getTrimmedStr(value)));
    }
}
