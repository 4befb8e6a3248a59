/*
 * Shows a BaseAdapter in a dialog whose content is the dialog_list layout, a title text above a
 * ListView. Every constructor calls init, which sets the title, attaches the adapter and applies
 * cancelability. The upd methods later swap the title, the adapter or the item click listener on
 * the same inflated list.
 */
package app.dordero.yuruyuruyuruyuru.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;

import base.BaseAlertDialog;

public class ListDialog extends BaseAlertDialog {

    /**
     * Holds this same instance; init uses it to set cancelability.
     */
    private ListDialog thisDialog;
    private Context context;
    private View mView;
    private ListView listView;

    public ListDialog(Context context, String title ,BaseAdapter adapter){
        super(context,false);
        this.context = context;
        init(title,adapter,true);
    }

    public ListDialog(Context context, String title ,BaseAdapter adapter,boolean cancelable){
        super(context,false);
        this.context = context;
        init(title,adapter,cancelable);
    }

    public ListDialog(Context context, int theme, String title ,BaseAdapter adapter){
        super(context,theme,false);
        this.context = context;
        init(title,adapter,true);
    }

    public ListDialog(Context context, int theme, String title ,BaseAdapter adapter,boolean cancelable){
        super(context,theme,false);
        this.context = context;
        init(title,adapter,cancelable);
    }

    private void init(String title,BaseAdapter adapter,boolean cancelable){

        // The views are inflated once here, and the upd methods and getListView work on these same
        // instances afterwards.
        thisDialog = this;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_list,null);
        listView = (ListView)mView.findViewById(R.id.list);
        ((TextView)mView.findViewById(R.id.title)).setText(title);
        listView.setAdapter(adapter);

        // The inflated layout becomes the dialog's content.
        this.setView(mView);
        thisDialog.setCancelable(cancelable);
    }

    /**
     * Returns the list from dialog_list, the one holding the adapter, so callers reach the list
     * this dialog actually shows.
     */
    @Override
    public ListView getListView() {
        return listView;
    }

    public void updTitle(String title){
        ((TextView)mView.findViewById(R.id.title)).setText(title);
    }

    public void updListAdapter(BaseAdapter adapter){
        // Only the adapter is replaced; a click listener already set stays on the same ListView.
        listView.setAdapter(adapter);
    }

    public void updListClickEvent(AdapterView.OnItemClickListener listener){
        // Setting a new listener replaces any earlier one on the list.
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void showDialogOwn(AlertDialog dialog){

        super.showDialogOwn(dialog);
    }

    @Override
    public void closeDialogOwn(){

        super.closeDialogOwn();
    }

    @Override
    protected void handleMessage(Message msg)
    {

        super.handleMessage(msg);
    }
}
