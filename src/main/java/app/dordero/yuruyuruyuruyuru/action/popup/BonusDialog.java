/*
 * Full-screen dialog that shows up to three cards side by side and sends a message to the hosting
 * activity when the close icon is clicked. Each card is drawn by its own CardDetailViewManager
 * into its own slot. Everything is built in init, which both constructors call.
 */
package app.dordero.yuruyuruyuruyuru.action.popup;

import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.action.manager.CardDetailViewManager;
import app.dordero.yuruyuruyuruyuru.common.BattleUtil;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;

import base.BaseActivity;
import base.BaseAlertDialog;
import base.common.CommonUtil;
import base.common.ViewWrapper;

public class BonusDialog extends BaseAlertDialog {

    private BaseActivity activity;


    // Constructor
    public BonusDialog(BaseActivity activity, int[] cardIds) {
        super(activity, false);
        this.activity = activity;
        init( cardIds );

    }
    public BonusDialog(BaseActivity activity, int theme, int[] cardIds) {
        super(activity, theme, false);
        this.activity = activity;
        init( cardIds );

    }



    private void init(int[] cardIds) {
        super.setView(R.layout.dialog_bonus, false);
        super.showFullScreen();
        super.setCancelable(true);

        ViewWrapper vw = new ViewWrapper( getmView() );

        int[] cardLayoutIds = new int[] {R.id.bonus_layout_card01, R.id.bonus_layout_card02, R.id.bonus_layout_card03 };
        int[] borderLayoutIds = new int[] {R.id.bonus_layout_border01, R.id.bonus_layout_border02, R.id.bonus_layout_border03 };
        // Slot i shows cardIds[i] only when the array is long enough and the id is not negative.
        // Otherwise both the card and its border are set to GONE, so {4, -1} shows only the first
        // card.
        for (int i = 0 ; i < 3; i++  ) {
            ViewWrapper vwCard = new ViewWrapper( vw.findView( cardLayoutIds[i] ));
            ViewWrapper vwBorder = new ViewWrapper( vw.findView( borderLayoutIds[i] ));

            if ( cardIds.length > i && cardIds[i] >= 0 ) {
                CardDetailViewManager mng = new CardDetailViewManager( activity, vwCard);
                // Each card is drawn with showOrigin true, from a fresh battle card built from the
                // catalog data with -1 as its second argument.
                mng.draw(BattleUtil.createBattleCardData( TCGUtil.getCardData(activity, cardIds[i]), -1 ), true);
            } else {
                vwCard.getView().setVisibility(View.GONE);
                vwBorder.getView().setVisibility(View.GONE);
            }
        }

        vw.findImageView(R.id.bonus_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only sends message 900012 to the activity through sendToActivity.
                sendToActivity( CommonUtil.createMessage( 900012 ) );
            }
        });

    }



}
