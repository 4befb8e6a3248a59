/*
 * Holds the numeric codes the card game shares: mana colors, card kinds and rarities, card
 * statuses, caps on counts and points, animation codes for the battle-result screen, deck limits,
 * ability kinds and target ranges, and battle modes. As interface fields they are implicitly
 * public static final compile-time constants, so they hold no mutable state and need no instance.
 * Within each group the values are distinct.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

/**
 * カードゲームの定義値のインターフェース
 */
public interface TCGConst {

    // マナの色分け
    public static final int COLOR_KIND = 5;
    /**
     * The five colors fill 1 through COLOR_KIND (5) with no gap; blue is 4 and black 5, though
     * black is declared first.
     */
    public static final int COLOR_WHITE = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_RED = 3;
    public static final int COLOR_BLACK = 5;
    public static final int COLOR_BLUE = 4;

    // カード種類の判定
    public static final int TYPE_MON = 1;
    public static final int TYPE_MAGI = 2;
    public static final int TYPE_TRAP = 3;

    // カードレアリティ
    public static final int RARE_NORMAL = 1;
    public static final int RARE_RARE = 2;
    public static final int RARE_LEGEND = 3;


    // ---------------------- 状態定義 ----------------------
    public static final int STATUS_NONE = 0; // 正常
    /**
     * Codes 1 to 5 stay unused here. Ailments sit in the 20s and blessings in the 40s, so a code's
     * range tells its group.
     */
    public static final int STATUS_ACT_FIN = 6; // 攻撃終了

    // 異常状態
    public static final int STATUS_ILL_POISON = 21;
    public static final int STATUS_ILL_FREEZE = 22;
    public static final int STATUS_ILL_SILENT = 23;
    public static final int STATUS_ILL_WEAK = 24;
    public static final int STATUS_ILL_BOMB = 25;

    // 加護状態
    public static final int STATUS_BLESS_BASE = 40;
    /**
     * Each blessing code is STATUS_BLESS_BASE plus the matching color code: white 40+1=41, blue
     * 40+4=44, black 40+5=45.
     */
    public static final int STATUS_BLESS_WHITE = 41;
    public static final int STATUS_BLESS_GREEN = 42;
    public static final int STATUS_BLESS_RED = 43;
    public static final int STATUS_BLESS_BLUE = 44;
    public static final int STATUS_BLESS_BLACK = 45;







    // --------------------- それ以外の定義 -------------------
    public static final int MAX_COUNT = 99999999;
    public static final long MAX_POINT = 99999999;
    public static final int MAX_ALBUM_NUM = 99999999;
    /**
     * Sixteen nines exceed the int maximum of 2,147,483,647, so this literal needs the L suffix.
     * The eight-nine caps above fit in an int, yet MAX_POINT is declared long.
     */
    public static final long MAX_EXP = 9999999999999999L;

    /**
     * The thresholds ascend, rookie 10,000 below senior 50,000.
     */
    public static final long THRESHOLD_ROOKIE = 10000;
    public static final long THRESHOLD_SENIOR = 50000;


    // ------------------------ 戦闘結果画面で使用する定義 ----------------------------

    // カットイン定義
    public static final int ANIM_TARGET_CUTIN  = 0;

    // カード画像
    public static final int ANIM_TARGET_TARGET  = 1;
    public static final int ANIM_TARGET_ACTOR  = 2;
    /**
     * Target codes jump from 2 to 11, so they do not form one dense range.
     */
    public static final int ANIM_TARGET_OPPONENT = 11;
    public static final int ANIM_TARGET_OWNER = 12;

    // アニメーション種類
    public static final int ANIM_HIT  = 1;
    /**
     * Together with ANIM_HIT at 1, the animation kinds run 1 through 22 with no gap.
     */
    public static final int ANIM_SLASH = 2;
    public static final int ANIM_LIGHT_S = 3;
    public static final int ANIM_LIGHT_L = 4;
    public static final int ANIM_POISON = 5;
    public static final int ANIM_UP = 6;
    public static final int ANIM_DOWN = 7;
    public static final int ANIM_FLAME = 8;
    public static final int ANIM_FIRE_S = 9;
    public static final int ANIM_WATER_S = 10;
    public static final int ANIM_WIND_S = 11;
    public static final int ANIM_THUNDER_S = 12;
    public static final int ANIM_GROUND = 13;
    public static final int ANIM_ICE_S = 14;
    public static final int ANIM_FIRE_L = 15;
    public static final int ANIM_WATER_L = 16;
    public static final int ANIM_WIND_L = 17;
    public static final int ANIM_THUNDER_L = 18;
    public static final int ANIM_ICE_L = 19;
    public static final int ANIM_DARK = 20;
    public static final int ANIM_RITUAL = 21;
    public static final int ANIM_SUMMON = 22;




    // -------------------- ダウンロードカード形式 -----------------------
    public static final int MAX_CARD_NUM = 2; // 通常カード枚数フィールドの数

    /**
     * A deck holds 20 to 30 cards with at most 2 copies per ID. The smallest deck therefore needs
     * at least 10 distinct IDs (20/2), and a full one at least 15 (30/2).
     */
    public static final int MIN_DECK_CARD = 20;
    public static final int MAX_DECK_CARD = 30;
    public static final int MAX_DECK_CARD_BY_ID = 2;


    // ------------------------- カードがとりうる状態定義（カード効果用） ---------------------
    public static final int ABILITY_TYPE_PERMANENT = 0;
    public static final int ABILITY_TYPE_ACTION = 1;
    public static final int ABILITY_TYPE_MINUS = 2;
    public static final int ABILITY_TYPE_TRAP = 3;

    // ------------- カード効果適用範囲 --------------

    public static final int ABILITY_TARGET_SETTLE = 0; // 効果処理指定なし
    /**
     * The tens digit gives zone and side: 0 and 1 are the opponent's and own hand, 2 to 4 are the
     * field, 5 and 6 the decks, 7 and 8 the graveyards. The units digit gives the card kind: 1
     * means all, and 2, 3, 4 equal TYPE_MON, TYPE_MAGI, TYPE_TRAP plus one. So 52 is the
     * opponent's deck monsters. Field codes use units 2 for excluding a card instead.
     */
    public static final int ABILITY_TARGET_HAND_OPPO_ALL = 1; // 手札（相手）
    public static final int ABILITY_TARGET_HAND_OPPO_MON = 2; // 手札・モンスター（相手）
    public static final int ABILITY_TARGET_HAND_OPPO_MAGI = 3; // 手札・魔導器（相手）
    public static final int ABILITY_TARGET_HAND_OPPO_TRAP = 4; // 手札・罠カード（相手）

    public static final int ABILITY_TARGET_HAND_MINE_ALL = 11; // 手札（自分）
    public static final int ABILITY_TARGET_HAND_MINE_MON = 12; // 手札・モンスター（自分）
    public static final int ABILITY_TARGET_HAND_MINE_MAGI = 13; // 手札・魔導器（自分）
    public static final int ABILITY_TARGET_HAND_MINE_TRAP = 14; // 手札・罠カード（自分）

    public static final int ABILITY_TARGET_FIELD_HOLE_ALL = 21; // 場（全員）
    public static final int ABILITY_TARGET_FIELD_HOLE_NOTOWN = 22; // 場（全員・本人除く）

    public static final int ABILITY_TARGET_FIELD_OPPO_ALL = 31; // 場（相手）
    public static final int ABILITY_TARGET_FIELD_OPPO_NOTOWN = 32; // 場（相手・対象除く）

    public static final int ABILITY_TARGET_FIELD_MINE_ALL = 41; // 場（自分）
    public static final int ABILITY_TARGET_FIELD_MINE_NOTOWN = 42; // 場（自分・対象除く）

    public static final int ABILITY_TARGET_DECK_OPPO_ALL = 51; // 山札（相手）
    public static final int ABILITY_TARGET_DECK_OPPO_MON = 52; // 山札・モンスター（相手）
    public static final int ABILITY_TARGET_DECK_OPPO_MAGI = 53; // 山札・魔導器（相手）
    public static final int ABILITY_TARGET_DECK_OPPO_TRAP = 54; // 山札・罠カード（相手）

    public static final int ABILITY_TARGET_DECK_MINE_ALL = 61; // 山札（自分）
    public static final int ABILITY_TARGET_DECK_MINE_MON = 62; // 山札・モンスター（自分）
    public static final int ABILITY_TARGET_DECK_MINE_MAGI = 63; // 山札・魔導器（自分）
    public static final int ABILITY_TARGET_DECK_MINE_TRAP = 64; // 山札・罠カード（自分）

    public static final int ABILITY_TARGET_GRAVE_OPPO_ALL = 71; // 墓地（相手）
    public static final int ABILITY_TARGET_GRAVE_OPPO_MON = 72; // 墓地・モンスター（相手）
    public static final int ABILITY_TARGET_GRAVE_OPPO_MAGI = 73; // 墓地・魔導器（相手）
    public static final int ABILITY_TARGET_GRAVE_OPPO_TRAP = 74; // 墓地・罠カード（相手）

    public static final int ABILITY_TARGET_GRAVE_MINE_ALL = 81; // 墓地（自分）
    public static final int ABILITY_TARGET_GRAVE_MINE_MON = 82; // 墓地・モンスター（自分）
    public static final int ABILITY_TARGET_GRAVE_MINE_MAGI = 83; // 墓地・魔導器（自分）
    public static final int ABILITY_TARGET_GRAVE_MINE_TRAP = 84; // 墓地・罠カード（自分）

    /**
     * 99 lies outside every zone band, as does SETTLE at 0, so neither collides with a zone code.
     */
    public static final int ABILITY_TARGET_SETTLE_LIST = 99; // 一覧（自分）





    // -------------------- バトルタイプ ----------------------------------
    public static final int MODE_BATTLE_NORMAL = 0; // 通常バトル
    /**
     * No mode takes the value 2.
     */
    public final static int MODE_BATTLE_TUTORIAL = 1; // チュートリアル
    public final static int MODE_BATTLE_PRACTICE = 3; // 演習バトル
    public final static int MODE_BATTLE_REPLAY = 4; // リプレイ
    public final static int MODE_BATTLE_STORY = 5; // ストーリー

    // ------------------- ランキング等のキー定義 ---------------------
    public final static int KEY_PLAYER_ID_FOR_BATTLE_INTERNET = 999;


}
