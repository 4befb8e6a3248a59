/*
 * Checks that BattleCardData changes only its field copy of a card: the CardData it was built from
 * and its origin copy keep their stats, and a clone gets its own field copy.
 */
package app.dordero.yuruyuruyuruyuru.object;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A card in play changes only its field copy; the loaded card and the printed copy stay as they were. */
public class BattleCardDataTest {

    @Test
    public void fieldCopyChangesLeaveTheLoadedCardAlone() {
        CardData loaded = new CardData();
        loaded.setId(5);
        loaded.setAtk(3);
        loaded.setDef(4);
        BattleCardData inPlay = new BattleCardData(loaded, false, false, 5);

        // Field attack goes from 3 to 5, defence from 4 to 0, and level is set to 21 on the field
        // copy only.
        inPlay.getCardDataField().addAtk(2);
        inPlay.getCardDataField().addDef(-4);
        inPlay.getCardDataField().putLevel(21);
        BattleCardData copy = inPlay.clone();
        // The clone's field starts at the in-play attack of 5, so adding 10 gives 15 while the
        // original stays at 5.
        copy.getCardDataField().addAtk(10);

        assertEquals(3, loaded.getAtk());
        assertEquals(4, loaded.getDef());
        assertEquals(0, loaded.takeLevel());
        assertEquals(3, inPlay.getCardDataOrigin().getAtk());
        assertEquals(5, inPlay.getCardDataField().getAtk());
        assertEquals(21, inPlay.getCardDataField().takeLevel());
        assertEquals(15, copy.getCardDataField().getAtk());
    }
}
