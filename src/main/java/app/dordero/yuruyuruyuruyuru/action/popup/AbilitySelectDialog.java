/*
 * Full-screen picker that lists the abilities from TCGUtil.getAbilityMap that pass three spinner
 * filters, and reports the tapped one to a caller's handler. The constructors inflate the layout
 * and build viewWrapper through init. onCreate then wires the spinner and list listeners and
 * installs fresh adapters through reset. A spinner selection posts MSG_REFRESH_ABILITYLIST to the
 * dialog's own handler, whose handleMessage rebuilds the list in place. A tap sends msgSubmit with
 * the chosen AbilityData as the message object to parentHandler and dismisses the dialog.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.AdapterUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterAbility;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.comparator.AbilityOrderComparator;

import base.BaseAlertDialog;
import base.MyListView;
import base.common.CommonUtil;
import base.common.ViewWrapper;

import java.util.Collections;
import java.util.List;
import java.util.SortedMap;

public class AbilitySelectDialog extends BaseAlertDialog {

    private ViewWrapper viewWrapper;

    private ListAdapterAbility listAdapterAbility;
    /**
     * When true, the list gets a blank head row that lets the user pick no ability.
     */
    private boolean permitNothingSelect;

    /**
     * This is the dialog's own message code; every other code is passed to
     * BaseAlertDialog.handleMessage.
     */
    final private int MSG_REFRESH_ABILITYLIST = 1;

    private Handler parentHandler;
    /**
     * This is the what value parentHandler receives when an ability is tapped.
     */
    private int msgSubmit;



    // Constructor
    public AbilitySelectDialog(Context context, int theme, Handler parentHandler, int msgSubmit, boolean permitNothingSelect) {
        super(context, theme, false);

        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;
        this.permitNothingSelect = permitNothingSelect;

        init();

    }
    public AbilitySelectDialog(Context context, Handler parentHandler, int msgSubmit, boolean permitNothingSelect) {
        super(context, false);
        this.parentHandler = parentHandler;
        this.msgSubmit = msgSubmit;
        this.permitNothingSelect = permitNothingSelect;

        init();

    }


    /**
     * Runs from the constructor, before onCreate, so viewWrapper already exists when onCreate
     * looks up the spinners and the list.
     */
    private void init() {
        super.setView(R.layout.dialog_abilityselect, false);
        this.viewWrapper = new ViewWrapper(getmView());
        super.showFullScreen();
        setCancelable(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // add spinner custom event
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.abilityselect_spinner_activetype) );
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.abilityselect_spinner_skilltype) );
        attachSpinnerSelectedEvent( viewWrapper.findSpinner(R.id.abilityselect_spinner_scenetype) );

        // addList custom event
        attachListSelectedEvent( viewWrapper.findListView(R.id.abilityselect_list_ability) );

        // Adapters are installed after the listeners are attached. The list stays empty until a
        // spinner selection posts the refresh message.
        reset();
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_REFRESH_ABILITYLIST:
                    refreshCardList();
                    break;

                default:
                    super.handleMessage(msg);
            }
        } catch (Exception e) {
        }
    }



    private void reset() {

        // list
        {
            // A new adapter is created on each reset, so earlier list contents are dropped.
            listAdapterAbility = new ListAdapterAbility(getmActivity());
            viewWrapper.findListView(R.id.abilityselect_list_ability).setAdapter(listAdapterAbility);
        }

        // spinners
        {
            viewWrapper.findSpinner(R.id.abilityselect_spinner_activetype)
                    .setAdapter(AdapterUtil.createSpinnerAdapterSmallText(getmContext(), getStringArray(R.array.tcg_ability_activetype)));
            viewWrapper.findSpinner(R.id.abilityselect_spinner_skilltype)
                    .setAdapter(AdapterUtil.createSpinnerAdapterSmallText(getmContext(), getStringArray(R.array.tcg_ability_skilltype)));
            viewWrapper.findSpinner(R.id.abilityselect_spinner_scenetype)
                    .setAdapter(AdapterUtil.createSpinnerAdapterSmallText(getmContext(), getStringArray(R.array.tcg_ability_scenetype)));
        }

    }

    private void refreshCardList() {
        // The adapter's own list is cleared and refilled in place; refreshDataList at the end
        // makes the view pick up the change.
        List<AbilityData> list = listAdapterAbility.getDataList();
        list.clear();

        SortedMap<Integer, AbilityData> dbAbilityList = TCGUtil.getAbilityMap(getmActivity());

        for (Integer key : dbAbilityList.keySet()) {
            AbilityData data = dbAbilityList.get(key);
            if (checkSelection(data)) {
                list.add(data);
            }
        }

        // sort
        Collections.sort(list, new AbilityOrderComparator());

        // messagePanel update
        viewWrapper.findTextView(R.id.abilityselect_text_hit_num).setText("" + list.size());

        // nothing select
        if (permitNothingSelect) {
            // The hit count is set before this step, so it excludes the blank row. A head entry
            // with id 0 is removed and a new AbilityData is put at index 0, which keeps a single
            // blank row at the top.
            if (list.size() > 0 && list.get(0).getId() == 0) {
                listAdapterAbility.getDataList().remove(0);
            }
            listAdapterAbility.getDataList().add(0, new AbilityData());
        }

        listAdapterAbility.refreshDataList();
    }

    /**
     * An ability passes when each spinner either holds a word that TCGUtil.isSpecialWord accepts
     * or names the ability's own type. For example, a specific active type with special words in
     * the other two spinners filters on active type alone. The spinner values are read again for
     * every ability.
     */
    private boolean checkSelection(AbilityData data) {
        String activeType = (String) viewWrapper.findSpinner(R.id.abilityselect_spinner_activetype).getSelectedItem();
        String skillType = (String) viewWrapper.findSpinner(R.id.abilityselect_spinner_skilltype).getSelectedItem();
        String sceneType = (String) viewWrapper.findSpinner(R.id.abilityselect_spinner_scenetype).getSelectedItem();

        String dtActiveType = TCGUtil.getActiveTypeName(getmActivity(), data.getActiveType());
        String dtSkillType= TCGUtil.getSkillTypeName(getmActivity(), data.getSkillType());
        String dtSceneType = TCGUtil.getSceneTypeName(getmActivity(), data.getSceneType());

        return  (TCGUtil.isSpecialWord(activeType) || activeType.equals(dtActiveType)) &&
                (TCGUtil.isSpecialWord(skillType) || skillType.equals(dtSkillType)) &&
                (TCGUtil.isSpecialWord(sceneType) || sceneType.equals(dtSceneType));
    }


    private void attachSpinnerSelectedEvent(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The refresh goes through the handler rather than a direct call, and the list is
                // scrolled to its top so new results start at the first row.
                getmHandler().sendMessage(CommonUtil.createMessage(MSG_REFRESH_ABILITYLIST));
                ((MyListView) viewWrapper.findListView(R.id.abilityselect_list_ability)).scrollTo(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void attachListSelectedEvent(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's data list, so with permitNothingSelect, position
                // 0 delivers the blank AbilityData.
                AbilityData data = listAdapterAbility.getDataList().get(position);
                parentHandler.sendMessage(CommonUtil.createMessage(msgSubmit, 0, 0, data));
                dismiss();
            }
        });
    }




}
