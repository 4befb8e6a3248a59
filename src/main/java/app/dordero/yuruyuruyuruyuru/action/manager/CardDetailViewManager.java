/*
 * Fills a card-detail layout from a BattleCardData. draw is the single entry point and calls the
 * private draw helpers in turn, each of which looks up its own views through the shared
 * ViewWrapper. Stat, ability power and cost numbers are compared against the catalog card fetched
 * by id, and changeTextColor tints each one by whether it is lower, higher or equal. Views are
 * looked up on each call rather than cached, so one manager can redraw the same layout for another
 * card.
 */
package app.dordero.yuruyuruyuruyuru.action.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.TCGUtil;
import app.dordero.yuruyuruyuruyuru.common.ViewUtil;
import app.dordero.yuruyuruyuruyuru.constvalue.AbilityIds;
import app.dordero.yuruyuruyuruyuru.constvalue.DescriptionMap;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.BattleCardData;
import app.dordero.yuruyuruyuruyuru.object.CardData;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ViewWrapper;

import java.util.Locale;
import java.util.SortedMap;

public class CardDetailViewManager implements TCGConst, AbilityIds  {

    private ViewWrapper viewWrapper;
    private BaseActivity activity;
    /**
     * Built from the activity; it turns the card's image name into a drawable id for the main
     * image.
     */
    private ViewUtil viewUtil;


    /**
     * Both arguments are kept for the manager's lifetime. viewWrapper must wrap a layout holding
     * the card_* ids, because most lookups below are used without a null check.
     */
    public CardDetailViewManager( BaseActivity activity, ViewWrapper viewWrapper) {
        this.activity = activity;
        this.viewWrapper = viewWrapper;
        this.viewUtil = new ViewUtil(activity);
    }



    /**
     * With showOrigin true the card's origin data is drawn instead of its field data. Either way,
     * values are compared against the catalog entry for the field card's id, so the default color
     * means a value matches the catalog.
     */
    public void draw(BattleCardData battleCardData, boolean showOrigin) {
        CardData data = battleCardData.getCardDataField();
        // The catalog entry is looked up by the field data's id before data may be swapped for the
        // origin data.
        CardData dataOrigin = TCGUtil.getCardData(activity, data.getId());
        if (showOrigin) {
            data = battleCardData.getCardDataOrigin();
        }

        // background
        ViewGroup vg;
        {
            // Both background layouts may be absent and are then skipped. Type 1 gets the mon
            // drawable, type 2 the magi one, and any other type, including 0 or a negative value,
            // falls back to the trap drawable.
            vg = viewWrapper.findViewGroup(R.id.card_layout_card_background);
            if (vg != null) {
                if (data.getType() == 1) {
                    vg.setBackgroundResource(R.drawable.popup_bk_mon);
                } else if (data.getType() == 2) {
                    vg.setBackgroundResource(R.drawable.popup_bk_magi);
                } else {
                    vg.setBackgroundResource(R.drawable.popup_bk_trap);
                }
            }

            vg = viewWrapper.findViewGroup(R.id.card_layout_card_background2);
            if (vg != null) {
                if (data.getType() == 1) {
                    vg.setBackgroundResource(R.drawable.popup_bk_mon);
                } else if (data.getType() == 2) {
                    vg.setBackgroundResource(R.drawable.popup_bk_magi);
                } else {
                    vg.setBackgroundResource(R.drawable.popup_bk_trap);
                }
            }
        }

        // card name
        {
            TextView tx = viewWrapper.findTextView(R.id.card_text_name);
            tx.setText(data.takeName());
            // Both branches set a color, so a reused view never keeps the tint from an earlier
            // card.
            if (battleCardData.isNoEntity()) {
                tx.setTextColor(activity.getResColor( R.color.font_negative));
            } else {
                tx.setTextColor(activity.getResColor( R.color.font_reverse));
            }
        }

        // costs
        drawCostData(data, dataOrigin);

        // miniImage
        viewWrapper.findImageView(R.id.card_image_main).setImageResource(viewUtil.getImgResId(data.getImg()));

        // card number
        {
            TextView tx = viewWrapper.findTextView(R.id.card_text_number);
            // %03d pads to at least three digits: id 7 shows as 007, while id 1234 stays 1234. The
            // fixed locale keeps the output independent of the device locale.
            tx.setText( String.format(Locale.JAPAN,"%03d", data.getId()) );
        }

        // status image
        {
            // Each of the three status slots is resolved from the battle card's own state value,
            // not from the drawn CardData.
            viewWrapper.findImageView(R.id.card_image_status1).setImageResource(TCGUtil.getStatusImageId(battleCardData.getStatusIll()));
            viewWrapper.findImageView(R.id.card_image_status2).setImageResource(TCGUtil.getStatusImageId(battleCardData.getStatusBless()));
            viewWrapper.findImageView(R.id.card_image_status3).setImageResource(TCGUtil.getStatusImageId(battleCardData.getStatusAct()));
        }

        // place image
        drawCastPosition(battleCardData);

        // card rare
        {
            TextView tx = viewWrapper.findTextView(R.id.card_text_rare);
            tx.setText(TCGUtil.getRareNameForDetail(activity, data.getRare()));
        }



        // monster parameter
        drawMonstaerData(data, dataOrigin);

        // abilities
        drawAbilityData(data, dataOrigin);

        // characteristic
        {
            // The characteristic view is optional. When the map returns a description that
            // CommonUtil.isEmpty reports as empty, a placeholder is shown instead.
            TextView tx = viewWrapper.findTextView(R.id.card_text_characteristic);
            if (tx != null) {
                String description = DescriptionMap.getInstance().getDescription( data.getId() );
                if (! CommonUtil.isEmpty( description ) ) {
                    tx.setText(description);
                } else {
                    tx.setText("Investigating...");
                }
            }

        }

    }

    /**
     * Shows one cost icon per point of cost, up to seven. A cost of 3 leaves slots 1 to 3 VISIBLE
     * and sets 4 to 7 to GONE, so the row shrinks. A cost of 0 or less hides all seven, and a cost
     * above 7 shows all seven.
     */
    private void drawCostData(CardData data, CardData dataOrigin) {
        // costs
        ImageView[] imgCosts = new ImageView[] {
                viewWrapper.findImageView(R.id.card_image_cost01),
                viewWrapper.findImageView(R.id.card_image_cost02),
                viewWrapper.findImageView(R.id.card_image_cost03),
                viewWrapper.findImageView(R.id.card_image_cost04),
                viewWrapper.findImageView(R.id.card_image_cost05),
                viewWrapper.findImageView(R.id.card_image_cost06),
                viewWrapper.findImageView(R.id.card_image_cost07)
        };
        for (int i = 0; i < imgCosts.length; i++) {
            if (data.getCost() < (i + 1) ) {
                imgCosts[i].setVisibility(View.GONE);
            } else {
                imgCosts[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The type is read from the field data even when draw shows origin data. Non-type-1 cards hide
     * the whole block with INVISIBLE, which keeps its space so the surrounding layout does not
     * shift.
     */
    private void drawCastPosition(BattleCardData battleCardData) {
        ViewGroup vg = viewWrapper.findViewGroup(R.id.card_layout_location);
        if (battleCardData.getCardDataField().getType() != 1) {
            vg.setVisibility(View.INVISIBLE);
        } else {

            TextView[] txPositions = new TextView[] {
                    viewWrapper.findTextView(R.id.card_text_place01),
                    viewWrapper.findTextView(R.id.card_text_place02),
                    viewWrapper.findTextView(R.id.card_text_place03),
                    viewWrapper.findTextView(R.id.card_text_place04),
                    viewWrapper.findTextView(R.id.card_text_place05),
                    viewWrapper.findTextView(R.id.card_text_place06),
                    viewWrapper.findTextView(R.id.card_text_place07),
                    viewWrapper.findTextView(R.id.card_text_place08),
                    viewWrapper.findTextView(R.id.card_text_place09),
                    viewWrapper.findTextView(R.id.card_text_place10)
            };

            // Every slot is reset to the clear stroke before the check, so a highlight from an
            // earlier draw never lingers. Only the slot whose index equals getPosition gets the
            // accent stroke, e.g. position 3 marks the fourth slot. No slot is marked when
            // isNoPosition is true or the position lies outside 0 to 9.
            for (int i = 0; i < txPositions.length; i++) {
                TextView tx = txPositions[i];
                tx.setBackgroundResource(R.drawable.bk_square_clear_stroke);
                if (! battleCardData.isNoPosition() && i == battleCardData.getPosition()) {
                    tx.setBackgroundResource(R.drawable.bk_square_accent_stroke);
                }
            }
        }
    }

    /**
     * Atk and def icons and values appear only for type 1. For other types they are set to GONE
     * and their text is emptied, so a reused layout shows no stale numbers.
     */
    private void drawMonstaerData(CardData data, CardData dataOrigin) {
        if (1 == data.getType() ) {
            viewWrapper.findView(R.id.card_image_icon_atk).setVisibility(View.VISIBLE);
            viewWrapper.findView(R.id.card_image_icon_def).setVisibility(View.VISIBLE);
        } else {
            viewWrapper.findView(R.id.card_image_icon_atk).setVisibility(View.GONE);
            viewWrapper.findView(R.id.card_image_icon_def).setVisibility(View.GONE);
        }


        // atk
        {
            TextView tx = viewWrapper.findTextView(R.id.card_text_atk);
            if (1 == data.getType() ) {
                tx.setVisibility(View.VISIBLE);
                tx.setText("" + data.getAtk());
                // Passing false means a value below the catalog one is an alert: atk 1200 against
                // 1500 turns font_negative, and 1800 against 1500 turns font_positive.
                changeTextColor(tx, data.getAtk(), dataOrigin.getAtk(), false);
            } else {
                tx.setVisibility(View.GONE);
                tx.setText("");
            }
        }

        // def
        {
            TextView tx = viewWrapper.findTextView(R.id.card_text_def);
            if (1 == data.getType() ) {
                tx.setVisibility(View.VISIBLE);
                tx.setText("" + data.getDef());
                changeTextColor(tx, data.getDef(), dataOrigin.getDef(), false);
            } else {
                tx.setVisibility(View.GONE);
                tx.setText("");
            }
        }
    }

    /**
     * Fills the two ability rows from parallel arrays; index i of the id, power and cost arrays
     * belongs to row i. Each array must hold at least two entries, or the indexing below throws.
     */
    private void drawAbilityData(CardData data, CardData dataOrigin) {
        SortedMap<Integer, AbilityData> abilityMap = TCGUtil.getAbilityMap(activity);

        ViewGroup[] parents = new ViewGroup[] {
                viewWrapper.findViewGroup(R.id.layout_ability01),
                viewWrapper.findViewGroup(R.id.layout_ability02)
        };

        int[] ids = data.takeAbilityIds();
        int[] pows = data.takeAbilityPows();
        int[] powsOrigin = dataOrigin.takeAbilityPows();
        int[] costs = data.takeAbilityCosts();
        int[] costsOrigin = dataOrigin.takeAbilityCosts();

        for (int i = 0; i < parents.length; i++) {
            ViewGroup parent = parents[i];
            // Scoping lookups to this row makes card_text_name, an id also used for the card
            // header, resolve to the row's own view.
            ViewWrapper viewWrapperChild = new ViewWrapper(parent);

            int id = ids[i];
            boolean existAbility = abilityMap.containsKey(id);
            AbilityData abilityData;
            // An id missing from the map gets a blank AbilityData, so the rest of the row can
            // still be filled, and the background becomes clear.
            if (existAbility) {
                abilityData = abilityMap.get(id);
            } else {
                abilityData = new AbilityData();
            }

            {
                // background
                ViewGroup child = viewWrapperChild.findViewGroup(R.id.layout_maincontent);
                if (! existAbility) {
                    child.setBackgroundResource(R.color.clear);
                } else {
                    // Active types 1 and 3 share the positive tint, 0 gets the permanent tint and
                    // 2 the negative. Any other value sets no background in this pass.
                    switch (abilityData.getActiveType()) {
                        case 0:
                            child.setBackgroundResource(R.color.alpha_app_permanent);
                            break;
                        case 1:
                            child.setBackgroundResource(R.color.alpha_app_positive);
                            break;
                        case 2:
                            child.setBackgroundResource(R.color.alpha_app_negative);
                            break;
                        case 3:
                            child.setBackgroundResource(R.color.alpha_app_positive);
                            break;
                    }
                }
            }

            // name
            {
                TextView tx = viewWrapperChild.findTextView(R.id.card_text_name);
                tx.setText(abilityData.getName());
            }

            // pows
            int pow = pows[i];
            int powOrigin = powsOrigin[i];
            {
                TextView tx = viewWrapperChild.findTextView(R.id.card_text_pow);
                // A power of 0 is shown as empty text, but the color is still set from the
                // comparison with the catalog power.
                if (pow == 0) {
                    tx.setText("");
                } else {
                    tx.setText("" + pow);
                }
                changeTextColor(tx, pow, powOrigin, false);
            }

            // costs
            {
                int cost = costs[i];
                int costOrigin = costsOrigin[i];
                TextView tx = viewWrapperChild.findTextView(R.id.card_text_cost);
                ImageView imgUp = viewWrapperChild.findImageView(R.id.card_image_icon_up);
                ImageView imgDown = viewWrapperChild.findImageView(R.id.card_image_icon_down);

                // A zero cost shows "0" with both arrows only on a type-1 card whose ability has
                // active type 1; otherwise the text is blank and both arrows are hidden. A
                // positive cost shows the down arrow, and a negative cost such as -2 shows "-2"
                // with the up arrow.
                if (cost == 0) {
                    if (data.getType() == 1 && abilityData.getActiveType() == 1) {
                        tx.setText("" + cost);
                        imgUp.setVisibility(View.VISIBLE);
                        imgDown.setVisibility(View.VISIBLE);
                    } else {
                        tx.setText("");
                        imgUp.setVisibility(View.GONE);
                        imgDown.setVisibility(View.GONE);
                    }
                    changeTextColor(tx, cost, costOrigin, false);
                } else if (cost > 0) {
                    tx.setText("" + cost);
                    imgUp.setVisibility(View.GONE);
                    imgDown.setVisibility(View.VISIBLE);
                    changeTextColor(tx, cost, costOrigin, false);
                } else {
                    tx.setText("" + cost);
                    imgUp.setVisibility(View.VISIBLE);
                    imgDown.setVisibility(View.GONE);
                }
            }

            // description
            {
                TextView tx = viewWrapperChild.findTextView(R.id.card_text_description);
                if (tx != null) {
                    // The description view is optional. The ability's template is filled with the
                    // card name, its race and this row's current power, not the catalog power.
                    String description = TCGUtil.compilAbilityDescription(abilityData.getDescription( ), data.getName( ), data.takeRace( ), pow);
                    tx.setText(description);
                }
            }
        }

    }



    /**
     * Compares current with original: lower gives font_negative, higher gives font_positive, and
     * equal gives font_reverse. With biggerIsAlert the pair is swapped first, so a cost of 3
     * against 2 would count as lower and show the alert color.
     */
    private void changeTextColor(TextView tx, int current, int original, boolean biggerIsAlert) {
        int colorDefault = activity.getResColor( R.color.font_reverse);
        int colorAlert = activity.getResColor( R.color.font_negative);
        int colorClear = activity.getResColor( R.color.font_positive);

        // もし、大きい方が不利な場合は、入れ替える
        if (biggerIsAlert)  {
            int tmp = current;
            current = original;
            original = tmp;
        }

        if (current < original) {
            tx.setTextColor(colorAlert);
        } else if (current > original) {
            tx.setTextColor(colorClear);
        } else {
            tx.setTextColor(colorDefault);
        }
    }

}
