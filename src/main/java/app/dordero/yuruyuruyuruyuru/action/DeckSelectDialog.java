/*
 * Shows a full-screen dialog for picking and managing deck recipes, which are stored in five
 * numbered groups in the save data, next to the deck currently in use and its cards. refreshList
 * redraws both lists from the save data and is called after every change. Group buttons and
 * horizontal flings on the recipe list change currentGroup and redraw. Tapping a recipe opens a
 * menu whose chosen index goes to onSelectMenuItem, which edits the group lists, applies a recipe,
 * or opens child dialogs. Child dialogs get the handler so messages can come back through
 * handleMessage.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.popup.CardDetailDialog;
import app.dordero.yuruyuruyuruyuru.action.popup.RecipeDetailDialog;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterCard;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterDeck;
import app.dordero.yuruyuruyuruyuru.component.ListAdapterString;
import app.dordero.yuruyuruyuruyuru.component.ListDialog;
import app.dordero.yuruyuruyuruyuru.component.MsgQuestionDialog;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.common.ViewWrapper;
import base.constvalue.NameConst;
import base.object.SaveData;

import java.util.List;

public class DeckSelectDialog extends BaseAlertDialog implements NameConst, TCGConst {

	/**
	 * Message code that handleMessage answers by redrawing both lists.
	 */
	private final int MSG_REFRESH_LIST = 1;
	/**
	 * Inclusive bounds for currentGroup; stepping past either end wraps to the other, so 1 − 1
	 * becomes 5 and 5 + 1 becomes 1.
	 */
	private final int MIN_GROUP = 1;
	private final int MAX_GROUP = 5;

	private SaveData savedata = null;
	private ViewUtil viewUtil = null;
	private ViewWrapper viewWrapper = null;

	private ListAdapterCard listAdapterCard;
	private ListAdapterDeck listAdapterRecipe;

	/**
	 * Group whose recipes are listed and which every menu action works on; starts at group 1.
	 */
	private int currentGroup = 1;

	private GestureDetector gestureDetector;

	/**
	 * Turns horizontal flings on the recipe list into group changes, like the prev/next buttons.
	 */
	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean result = true;
			float v_sub_x = Math.abs(velocityX);
			float v_sub_y = Math.abs(velocityY);

			float dt_x = Math.abs(e1.getX() - e2.getX());
			float dt_y = Math.abs(e1.getY() - e2.getY());

			// A gesture counts as vertical if vertical speed or distance is larger than
			// horizontal, or if it moved more than 200 px vertically. Returning false then leaves
			// the event unconsumed for the ListView.
			if ((v_sub_y > v_sub_x) || (dt_y > dt_x) || (dt_y > 200)) {
				// 垂直方向へのフリック
				result = false;
			} else if (v_sub_x > 200 && dt_x > 50) {
				// 水平移動
				if (e1.getX() < e2.getX()) {
					currentGroup--;
				} else {
					currentGroup++;
				}
				if(currentGroup < MIN_GROUP){
					currentGroup = MAX_GROUP;
				}else if(currentGroup > MAX_GROUP){
					currentGroup = MIN_GROUP;
				}
				refreshList();
			}

			return result;

		}
	};

	protected DeckSelectDialog(Context context) {
		super(context, false);
		init();
	}

	protected DeckSelectDialog(Context context, int theme) {
		super(context, theme, false);
		init();
	}

	/**
	 * setView must run before getmView is wrapped, because the wrapper looks up every view from
	 * that layout.
	 */
	private void init() {
		super.setView(R.layout.dialog_deck_select, false);
		savedata = this.getmActivity().getmSaveData();

		viewUtil = new ViewUtil(getmActivity());

		viewWrapper = new ViewWrapper(getmView());

		gestureDetector = new GestureDetector(getmContext(), mOnGestureListener);
		super.showFullScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView lv;

		// Tapping a card only opens its detail popup, with no action buttons.
		lv = viewWrapper.findListView(R.id.deck_select_list_card);
		attachCardListSelectEvent(lv);

		lv = viewWrapper.findListView(R.id.deck_select_list_recipe);
		attachRecipeListSelectEvent(lv);
		// Touches on the recipe list also go to the gesture detector, so flinging across it
		// switches groups.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});

		attachNewBtnEvent(viewWrapper.findButton(R.id.deck_select_button_new));

		attachGroupMoveBtnEvent(viewWrapper.findView(R.id.deck_select_button_perv), true);
		attachGroupMoveBtnEvent(viewWrapper.findView(R.id.deck_select_button_next), false);

		// reset must come first: refreshList uses both adapters, which are still null until reset
		// creates them.
		reset();
		refreshList();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// On close, the activity is sent two fixed message codes.
		this.sendToActivity(CommonUtil.createMessage(900031));
		this.sendToActivity(CommonUtil.createMessage(800001));
	}

	@Override
	public void handleMessage(Message msg) {
		// Any exception while handling a message is swallowed, so a failed redraw leaves the old
		// content on screen.
		try {
			switch (msg.what) {
			case MSG_REFRESH_LIST:
				this.refreshList();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Builds new adapters and binds them, which drops anything the old adapters held.
	 */
	private void reset() {
		listAdapterCard = new ListAdapterCard(getmActivity(), ListAdapterCard.MODE.DECK);
		listAdapterRecipe = new ListAdapterDeck(getmActivity());

		viewWrapper.findListView(R.id.deck_select_list_card).setAdapter(listAdapterCard);
		viewWrapper.findListView(R.id.deck_select_list_recipe).setAdapter(listAdapterRecipe);
	}

	private void refreshList() {

		////////////////////////////////////////////////////////
		// deck
		DeckData deckData = this.savedata.getDeck();
		int deckImgResId = viewUtil.getImgResId(deckData.getImg());
		viewWrapper.findImageView(R.id.deck_select_image_main).setImageResource(deckImgResId);
		viewWrapper.findTextView(R.id.deck_select_text_name).setText(deckData.getName());
		viewWrapper.findTextView(R.id.deck_select_text_memo).setText(deckData.getMemo());

		// card
		listAdapterCard.clear();
		// Each card id of the active deck is added to the card adapter's search condition as a
		// used card. refreshDataList below then rebuilds the visible card list from it.
		List<Integer> cardList = deckData.getCards();
		for (int i = 0; i < cardList.size(); i++) {
			int cardId = cardList.get(i);
			listAdapterCard.getSearchCondition().addUsedCard(cardId);
		}


		////////////////////////////////////////////////////////
		// recipe
		listAdapterRecipe.clear();

		// The recipe list always reflects currentGroup, so changing the group and calling this is
		// enough to switch pages.
		List<DeckData> recipeList = savedata.takeRecipe(currentGroup);
		for (int i = 0; i < recipeList.size(); i++) {
			DeckData data = recipeList.get(i);

			listAdapterRecipe.addDataList(data, false);
		}

		listAdapterCard.refreshDataList();
		listAdapterRecipe.notifyDataSetChanged();
		viewWrapper.findTextView(R.id.deck_select_text_group_no)
			.setText(String.valueOf(currentGroup));
	}

	private void attachNewBtnEvent(View btn){

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each group holds at most 200 recipes. The new recipe's index is the current
				// count, which puts it after the last entry.
				if(listAdapterRecipe.getCount() >= 200){
					DeckSelectDialog.this.showDialogOwn(
							getmActivity().createMessage(R.string.icon_alert_info, R.string.title_dialog_deck_select_alert_recipe_count, R.string.hint_dialog_deck_select_alert_recipe_count));
				}else{
					int recipeIndex = listAdapterRecipe.getCount();
					DeckEditDialog dlg = new DeckEditDialog(getmActivity(), R.style.Theme_MyWindow, getmHandler(), 1, currentGroup, recipeIndex);
					DeckSelectDialog.this.showDialogOwn(dlg);
				}

			}
		});
	}

	/**
	 * which is the position in the recipe menu array, so the order of that array must match these
	 * cases 0–9. data is a clone of the selected recipe; moves and deletes edit the list returned
	 * by takeRecipe in place.
	 */
	private void onSelectMenuItem(final int recipeIndex, int which){

		List<DeckData> list = savedata.takeRecipe(currentGroup);
		final DeckData data = savedata.takeRecipe(currentGroup, recipeIndex).clone();

		switch(which){
			case 0: // set 戦闘に適用
			{
				// The active deck gets the clone, not the stored recipe object itself.
				savedata.setDeck(data);
				refreshList();
				break;
			}

			case 1: // battle 戦闘テスト
			{
				String title = getString(R.string.title_dialog_deck_select_question_battle);
				String hint = getString(R.string.hint_dialog_deck_select_question_battle);
				MsgQuestionDialog questionDialog = new MsgQuestionDialog(getmActivity(), R.style.Theme_MyDialog ,title, hint);
				questionDialog.updBtnClickListenerYes(new View.OnClickListener() {
					public void onClick(View v) {
						closeDialogOwn();
						// 対戦開始
						PlayerData playerData = TCGUtil.getPlayerMap(getmActivity()).get(1);
						BattleUtil.startBattle(getmActivity(), 3, playerData, data);
					}
				});
				showDialogOwn(questionDialog);
				break;
			}

			case 2: // move up 順番を上に移動
			{
				// Moving up from the top wraps to the end. With three recipes and index 0,
				// newIndex is 2; after the removal the list has two items, so adding at 2 appends
				// it last.
				int newIndex = recipeIndex - 1;
				if(newIndex < 0){
					newIndex = list.size() - 1;
				}
				list.remove(recipeIndex);
				list.add(newIndex , data);
				refreshList();
				break;
			}
			case 3: // move down 順番を下に移動
			{
				// Moving down from the last slot wraps to the front. With three recipes and index
				// 2, newIndex is 3 ≥ 3, so it becomes 0.
				int newIndex = recipeIndex + 1;
				if(newIndex >= list.size()){
					newIndex = 0;
				}
				list.remove(recipeIndex);
				list.add(newIndex , data);
				refreshList();
				break;
			}

			case 4: // move left 別のグループに移動
			{
				// Wraps from group 1 to group 5. The target group's size is checked against the
				// 200 limit before anything is removed.
				int leftGroup = currentGroup - 1;
				if(leftGroup < 1){
					leftGroup = 5;
				}
				List<DeckData> leftList = savedata.takeRecipe(leftGroup);
				if(leftList.size() >= 200){
					showDialogOwn(
							getmActivity().createMessage(R.string.icon_alert_info, R.string.title_dialog_deck_select_alert_recipe_count_group, R.string.hint_dialog_deck_select_alert_recipe_count));
				}else{
					list.remove(recipeIndex);
					// The recipe is appended to the end of the target group, and the view follows
					// it there.
					leftList.add(data);
					// 移動先のグループを参照する
					currentGroup = leftGroup;
					refreshList();
				}
				break;
			}
			case 5: // move right 別のグループに移動
			{
				// Wraps from group 5 to group 1, with the same limit check and move as the left
				// case.
				int rightGroup = currentGroup + 1;
				if(rightGroup > 5){
					rightGroup = 1;
				}
				List<DeckData> rightList = savedata.takeRecipe(rightGroup);
				if(rightList.size() >= 200){
					showDialogOwn(
							getmActivity().createMessage(R.string.icon_alert_info, R.string.title_dialog_deck_select_alert_recipe_count_group, R.string.hint_dialog_deck_select_alert_recipe_count));
				}else{
					list.remove(recipeIndex);
					rightList.add(data);
					currentGroup = rightGroup;
					refreshList();
				}
				break;
			}


			case 6: // detail 内容を確認
			{
				RecipeDetailDialog detail = new RecipeDetailDialog(getmActivity(), R.style.Theme_MyDialog,
						currentGroup, recipeIndex);
				showDialogOwn(detail);
				break;
			}

			case 7: // edit 内容を編集
			{
				DeckEditDialog dlg = new DeckEditDialog(getmActivity(), R.style.Theme_MyWindow, getmHandler(), 1, currentGroup, recipeIndex);
				showDialogOwn(dlg);
				break;
			}

			case 8: // copy 同じグループに複製
			{
				// The copy is appended to the same group; the limit check uses the adapter count,
				// which refreshList filled from this group.
				if(listAdapterRecipe.getCount() >= 200){
					showDialogOwn(
							getmActivity().createMessage(R.string.icon_alert_info, R.string.title_dialog_deck_select_alert_recipe_count, R.string.hint_dialog_deck_select_alert_recipe_count));
				}else{
					list.add(data);
					refreshList();
				}
				break;
			}
			case 9: // delete 削除
			{
				String title = getString(R.string.title_dialog_deck_select_question_delete);
				String hint = getString(R.string.hint_dialog_deck_select_question_delete);
				MsgQuestionDialog questionDialog = new MsgQuestionDialog(getmActivity(), R.style.Theme_MyDialog ,title, hint);
				questionDialog.updBtnClickListenerYes(new View.OnClickListener() {
					public void onClick(View v) {
						// Deletion happens only after the user confirms with Yes.
						closeDialogOwn();
						list.remove(recipeIndex);
						refreshList();
					}
				});


				// For admin save data, the No button is replaced so that it mails the recipe
				// instead of only closing.
				if (getmSaveData().isAdmin()) {
					// send mail
					questionDialog.updBtnClickListenerNo(new View.OnClickListener() {
						public void onClick(View v) {
							closeDialogOwn();

							// send mail
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_SENDTO);
							intent.setData(Uri.parse("mailto:recipes@mail.example"));
							intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "レシピ送信＠箱庭のスカースカ");
							// Mail body is the recipe name, a CRLF, then each card id followed by
							// a tab, e.g. "Name\r\n12\t34\t".
							String str = data.getName();
							str += "\r\n";
							for(Integer c : data.getCards()){
								int cardId = c;
								str += String.valueOf(cardId) + "\t";
							}
							intent.putExtra(android.content.Intent.EXTRA_TEXT, str);
							getmActivity().startActivity(intent);
						}
					});
				}

				showDialogOwn(questionDialog);
				break;
			}
		}

	}

	private void attachCardListSelectEvent(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cardId = (Integer)listAdapterCard.getItem(position);
				DeckSelectDialog.this.showDialogOwn(new CardDetailDialog(getmActivity(), R.style.Theme_MyDialog, CardDetailDialog.BUTTON_TYPE.NONE, cardId));
			}
		});
	}

	private void attachRecipeListSelectEvent(ListView listView) {

		// groupRecipe Menu List
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Captured as final so the menu callback that runs later still knows which recipe
				// was tapped.
				final int recipeIndex = position;

				String[] items = getStringArray(R.array.text_dialog_deck_select_menu_recipe);

				List<String> itemList = ConvertUtil.convertToList(items);
				ListAdapterString adapter = new ListAdapterString(getmActivity(), R.layout.list_string_large, itemList);

				String title = getString(R.string.system_menu_en);
				ListDialog dlg = new ListDialog(getmActivity(), R.style.Theme_MyDialog , title, adapter);
				dlg.updListClickEvent(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
						// The menu is closed before the action runs, because actions may open
						// their own dialogs.
						closeDialogOwn();
						onSelectMenuItem(recipeIndex , which);
					}
				});
				DeckSelectDialog.this.showDialogOwn(dlg);
			}
		});
	}

	/**
	 * prev picks the direction; wrapping uses MIN_GROUP and MAX_GROUP exactly as the fling handler
	 * does.
	 */
	private void attachGroupMoveBtnEvent(View view , final boolean prev){

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(prev){
					currentGroup--;
				}else{
					currentGroup++;
				}
				if(currentGroup < MIN_GROUP){
					currentGroup = MAX_GROUP;
				}else if(currentGroup > MAX_GROUP){
					currentGroup = MIN_GROUP;
				}
				refreshList();
			}
		});
	}

}
