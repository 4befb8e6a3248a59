/*
 * Shared int constants for battles: area codes, side indices, starting and maximum values, phase,
 * command and display codes, indices into an AI action record, winner codes, status adjustments,
 * marks and token card IDs. Groups are told apart only by their name prefixes, and several groups
 * reuse the same small numbers.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

public interface BattleConst {
    // エリア指定（座標等）に使う
    int AREA_HOLE = 0;
    int AREA_HAND = 1;
    int AREA_PLAYER = 2;
    int AREA_LIFE = 3;
    int AREA_CARDPOOL = 4;
    int AREA_FIELD = 5;
    int AREA_BACKGROUND = 6;
    int AREA_TIMER = 7;
    int AREA_EXTRA = 8;

    // 相手/自分
    int OPPO = 0;
    int MINE = 1;
    int INIT_LIFE = 20;
    int INIT_HAND = 5;
    int INIT_MANA_FIRST = 0;
    int INIT_MANA_SECOND = 1;
    int MAX_HAND = 7;
    int MAX_MANA = 99;
    int MAX_ATK = 999;
    int MAX_DEF = 999;
    int MAX_LIFE = 999;
    int MAX_MON = 5;
    int MAX_TURN = 50;

    // フェイズ
    int PHASE_OPPO_START = 1;
    int PHASE_OPPO_MAIN = 2;
    int PHASE_OPPO_END = 3;
    int PHASE_MINE_START = 4;
    int PHASE_MINE_MAIN = 5;
    int PHASE_MINE_END = 6;

    // AI行動情報のインデックス
    int AI_ACTION_TYPE = 0;
    int AI_ACTOR_POSITION = 1;
    int AI_TARGET1_POSITION = 2;
    int AI_TARGET2_POSITION = 3;
    int AI_ACTION_EVAL = 4;
    // 行動タイプ
    int COMMAND_END = 0;
    int COMMAND_CAST = 1;
    int COMMAND_ATTACK = 2;
    int COMMAND_ABILITY1 = 3;
    int COMMAND_ABILITY2 = 4;
    int COMMAND_ABILITY3 = 5;
    int COMMAND_DISPOSE = 6;
    int COMMAND_RECYCLE = 7;
    int COMMAND_REMOVE = 8;
    int COMMAND_KOUSAN = 9;
    // 詳細表示
    int COMMAND_DETAIL = 99;

    // 画面の表示状態
    int DISP_LOADING = 1;
    int DISP_MAIN = 2;
    int DISP_RESULT = 3;

    // 勝利プレイヤー判定基準
    int WINNER_NONE = -1;
    /**
     * The side indices use 0 for the opponent and 1 for this side, but the winner codes use 1 and
     * 2, so the two sets must not be mixed.
     */
    int WINNER_OPPO = 1;
    int WINNER_MINE = 2;
    int WINNER_DRAW = 3;

    /**
     * Negative values are the ILL entries and positive values the BLESS entries, so the sign
     * separates the two kinds.
     */
    int ADD_ILL_WEAK = -1;
    int ADD_ILL_POISON = -2;
    int ADD_BLESS_RED = 1;
    int ADD_BLESS_GREEN = 2;

    // マーク
    int MARK_NONE = 0;
    int MARK_BREAK = 1;
    int MARK_GRAVE = 2;
    int MARK_HAND = 3;
    int MARK_DECK = 4;

    int DMG_RESET_DECK = 2;

    // トークンカードID
    int ID_CARD_TOKEN_SABOTEN = 1;
    int ID_CARD_TOKEN_REIKON = 25;
    int ID_CARD_TOKEN_JUUSHI = 7;
    int ID_CARD_TOKEN_HIYOKU = 142;
    int ID_CARD_TOKEN_TANGAN = 78;
    int ID_CARD_TOKEN_YOUNEKO = 129;
    int ID_CARD_TOKEN_YOURYUU = 126;
    int ID_CARD_TOKEN_KUMO = 168;
    int ID_CARD_TOKEN_GOKURAKU = 227;
    int ID_CARD_TOKEN_JUUMA = 194;
    int ID_CARD_TOKEN_DOKURO = 230;
    int ID_CARD_TOKEN_MIWAKU = 261;


}
