/*
 * Gathers static helpers for the card game: turning numeric codes for type, color, rarity,
 * ability, scene and status into display names from string arrays or into drawable ids, filling
 * ability text placeholders, mapping field positions to icons and labels, building effect
 * animations, and picking a card to award. Card, ability, player and deck tables are fetched from
 * the application object, so the activity's application must be a YuruYuruTCG4. decideGetCard and
 * getCardData read the card table this way. The two static fields record the last code passed to
 * the image lookups and are shared by every caller.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.graphics.Paint;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.YuruYuruTCG4;
import app.dordero.yuruyuruyuruyuru.constvalue.BattleConst;
import app.dordero.yuruyuruyuruyuru.constvalue.TCGConst;
import app.dordero.yuruyuruyuruyuru.object.AbilityData;
import app.dordero.yuruyuruyuruyuru.object.CardData;
import app.dordero.yuruyuruyuruyuru.object.DeckData;
import app.dordero.yuruyuruyuruyuru.object.PlayerData;

import base.BaseActivity;
import base.common.CommonUtil;
import base.common.ConvertUtil;
import base.object.ObjAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Pattern;

public class TCGUtil implements BattleConst, TCGConst {

    /**
     * Records the last color code passed to getColorImageId; being static, it is shared by all
     * callers.
     */
    private static int color;
    /**
     * Records the last status code passed to getStatusImageId, shared in the same way.
     */
    private static int statusId;

    /**
     * 特殊ワード設定かどうかの判定を行う
     * @param message 判定対象
     * @return true:特殊ワード設定あり false:特殊ワード設定なし
     */
    public static boolean isSpecialWord(String message) {
        // Both brackets are required: "[x]" and "[]" match, "[x" does not; message must be
        // non-null.
        if (message.startsWith("[") && message.endsWith("]")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * カードのタイプを取得する
     * @param type タイプ番号
     * @return タイプ名
     */
    public static String getTypeName(BaseActivity activity, int type) {
        // The code is used directly as an array index, so with four names codes 0 to 3 map to them
        // and 4 or more give an empty string.
        String[] typeNames = activity.getStringArray(R.array.tcg_type);
        return type < typeNames.length ? typeNames[type] : "";
    }

    /**
     * カードの色を取得する
     * @param color 表示色番号
     * @return 表示色名
     */
    public static String getColorName(BaseActivity activity, int color) {
        // Same bounds rule as getTypeName: a color at or past the array length gives an empty
        // string.
        String[] colorNames = activity.getStringArray(R.array.tcg_color);
        return color < colorNames.length ? colorNames[color] : "";
    }

    /**
     * カードの希少度を取得する
     * @param rare 希少度番号
     * @return 希少度名
     */
    public static String getRareName(BaseActivity activity, int rare) {
        // Same bounds rule for rarity names.
        String[] rareNames = activity.getStringArray(R.array.tcg_rare);
        return rare < rareNames.length ? rareNames[rare] : "";
    }

    /**
     * カードの希少度を取得する
     * @param rare 希少度番号
     * @return 希少度名
     */
    public static String getRareNameForDetail(BaseActivity activity, int rare) {
        String[] rareNames = activity.getStringArray(R.array.tcg_rare_fordetail);
        // The detail array is indexed from rarity 1: rare 1 reads index 0 and rare 3 reads index
        // 2, while rare 0 or below, or one past the end, gives an empty string.
        return rare - 1 < rareNames.length && rare - 1 >= 0 ? rareNames[rare - 1] : "";
    }

    public static String getAbilityName(Map<Integer, AbilityData> abilityData, int abilityId) {
        // An id absent from the map gives an empty string instead of null.
        return abilityData.containsKey(abilityId) ? abilityData.get(abilityId).getName() : "";
    }

    public static String getAbilityDescription(Map<Integer, AbilityData> abilityData, int abilityId) {
        // Same lookup as getAbilityName, returning the description or an empty string.
        return abilityData.containsKey(abilityId) ? abilityData.get(abilityId).getDescription() : "";
    }

    /**
     * カード特殊能力の説明文を作成する
     * @param description 説明文コピー元
     * @param ability1Pow 特殊能力1威力
     * @return コンパイル済み説明文
     */
    public static String compilAbilityDescription(String description, String ability1Name, String ability2Name, int ability1Pow) {
        // A null template yields an empty string so callers can display the result directly.
        if (description == null) {
            return "";
        }
        String ret = "";
        // Each placeholder is quoted so it matches literally, and every occurrence is replaced;
        // the numeric tokens take their values from ConvertUtil.absoluteValue.
        ret = description.replaceAll(Pattern.quote("%poison"), String.valueOf(ConvertUtil.absoluteValue(-2)));
        ret = ret.replaceAll(Pattern.quote("%green"), String.valueOf(ConvertUtil.absoluteValue(2)));
        // The names are passed to replaceAll as replacement strings, so a '$' or '\' inside a name
        // is read as a group reference or escape rather than as literal text.
        ret = ret.replaceAll(Pattern.quote("%name"), ability1Name);
        ret = ret.replaceAll(Pattern.quote("%race"), ability2Name);
        ret = ret.replaceAll(Pattern.quote("%weak"), String.valueOf(ConvertUtil.absoluteValue(-1)));
        ret = ret.replaceAll(Pattern.quote("%red"), String.valueOf(ConvertUtil.absoluteValue(1)));
        // %p is replaced last because it is a prefix of %poison; done earlier with power 3,
        // "%poison" would become "3oison".
        ret = ret.replaceAll(Pattern.quote("%p"), String.valueOf(ability1Pow));
        return ret;
    }

    /**
     * カードの書式名称を取得
     * @param skillType 書式番号
     * @return 書式名称
     */
    public static String getActiveTypeName(BaseActivity activity, int skillType) {
        String[] skillTypeNames = activity.getStringArray(R.array.tcg_ability_activetype);
        // Names are shifted by one: skillType -1 reads index 0 and skillType 0 reads index 1,
        // while a skillType whose shifted index reaches the array length gives an empty string.
        return skillType + 1 < skillTypeNames.length ? skillTypeNames[skillType + 1] : "";
    }

    /**
     * カードの競技種別名称を取得
     * @param skillType 競技種別番号
     * @return 競技種別名称
     */
    public static String getSkillTypeName(BaseActivity activity, int skillType) {
        String[] skillTypeNames = activity.getStringArray(R.array.tcg_ability_skilltype);
        // The codes are sparse, so they are mapped onto consecutive positions 1 to 13 (11 reads
        // index 6, 99 reads index 13); index 0 is never returned here, and any other code gives an
        // empty string.
        switch (skillType) {
            case 1:
                return skillTypeNames[1];
            case 2:
                return skillTypeNames[2];
            case 3:
                return skillTypeNames[3];
            case 4:
                return skillTypeNames[4];
            case 5:
                return skillTypeNames[5];
            case 11:
                return skillTypeNames[6];
            case 12:
                return skillTypeNames[7];
            case 21:
                return skillTypeNames[8];
            case 22:
                return skillTypeNames[9];
            case 31:
                return skillTypeNames[10];
            case 41:
                return skillTypeNames[11];
            case 51:
                return skillTypeNames[12];
            case 99:
                return skillTypeNames[13];
        }
        return "";
    }

    /**
     * カードの発動場面名称を取得
     * @param sceneType 発動場面番号
     * @return 発動場面名称
     */
    public static String getSceneTypeName(BaseActivity activity, int sceneType) {
        String[] sceneTypeNames = activity.getStringArray(R.array.tcg_ability_scenetype);
        // Scene codes 0, 1, 11, 12, 21, 22, 31, 41 and 99 map in order to positions 1 to 9; any
        // other code gives an empty string.
        switch (sceneType) {
            case 0:
                return sceneTypeNames[1];
            case 1:
                return sceneTypeNames[2];
            case 11:
                return sceneTypeNames[3];
            case 12:
                return sceneTypeNames[4];
            case 21:
                return sceneTypeNames[5];
            case 22:
                return sceneTypeNames[6];
            case 31:
                return sceneTypeNames[7];
            case 41:
                return sceneTypeNames[8];
            case 99:
                return sceneTypeNames[9];
        }
        return "";
    }

    /**
     * ステータス種別名称を取得
     * @param status ステータス種別
     * @return ステータス種別名称
     */
    public static String getStatusName(BaseActivity activity, int status) {
        String[] statusTypeNames = activity.getStringArray(R.array.tcg_status_name);
        // The index is advanced before each check, so the order of the checks fixes the array
        // position: 6 reads index 1, 21 index 2, 25 index 6 and 45 index 11. Inserting a new check
        // shifts every later status to the next name.
        int index = 0;
        ++index;

        //無効化
        if (status == 6) {
            return statusTypeNames[index];
        }
        ++index;

        //毒状態
        if (status == 21) {
            return statusTypeNames[index];
        }
        ++index;

        //凍結
        if (status == 22) {
            return statusTypeNames[index];
        }
        ++index;

        //沈黙
        if (status == 23) {
            return statusTypeNames[index];
        }
        ++index;

        //弱点
        if (status == 24) {
            return statusTypeNames[index];
        }
        ++index;

        //爆弾
        if (status == 25) {
            return statusTypeNames[index];
        }
        ++index;

        //マナ
        if (status == 41) {
            return statusTypeNames[index];
        }
        ++index;

        //マナ
        if (status == 42) {
            return statusTypeNames[index];
        }
        ++index;

        //マナ
        if (status == 43) {
            return statusTypeNames[index];
        }
        ++index;

        //マナ
        if (status == 44) {
            return statusTypeNames[index];
        }
        ++index;

        //マナ
        if (status == 45) {
            return statusTypeNames[index];
        }

        // Any unlisted status falls back to the first name in the array.
        return statusTypeNames[0];
    }

    /**
     * ステータス種別に対応したアイコン画像を取得
     * @param statusType ステータス種別
     * @return 画像ID
     */
    public static int getStatusImageId(int statusType) {
        // Stores the code in the shared static field before resolving it.
        TCGUtil.statusId = statusType;
        // Uses the same status codes as getStatusName; 41 to 45 reuse the mana icons that
        // getColorImageId gives for colors 1 to 5, and any other code gives the blank drawable.
        switch (statusType) {
            case 6:
                return R.drawable.icon_fin;
            case 21:
                return R.drawable.icon_poison;
            case 22:
                return R.drawable.icon_freeze;
            case 23:
                return R.drawable.icon_silent;
            case 24:
                return R.drawable.icon_weak;
            case 25:
                return R.drawable.icon_bomb;
            case 41:
                return R.drawable.mana01;
            case 42:
                return R.drawable.mana02;
            case 43:
                return R.drawable.mana03;
            case 44:
                return R.drawable.mana04;
            case 45:
                return R.drawable.mana05;
            default:
                return R.drawable.blank;
        }
    }

    /**
     * 色番号に対応したアイコン画像を取得
     * @param color 色番号
     * @return 画像ID
     */
    public static int getColorImageId(int color) {
        TCGUtil.color = color;
        // Colors 1 to 5 map to mana01 to mana05; 0 or any other value gives blank.
        switch (color) {
            case 1:
                return R.drawable.mana01;
            case 2:
                return R.drawable.mana02;
            case 3:
                return R.drawable.mana03;
            case 4:
                return R.drawable.mana04;
            case 5:
                return R.drawable.mana05;
            default:
                return R.drawable.blank;
        }
    }

    /**
     * デッキ編成用の色の組み合わせを取得(色ID 1～5から3色)
     * @return 色の組み合わせリスト
     */
    public static List<int[]> getColorCombinationList(int mode) {
        // Fixed color ids 1 to 5; choosing three of them is left to
        // CommonUtil.getCombinationListAll.
        int[] colors = new int[]{1, 2, 3, 4, 5};
        return CommonUtil.getCombinationListAll(colors, 3);
    }

    /**
     * 指定されたインデックスを持つ色カウント配列を作成する
     * @param index 色インデックス
     * @param point 増加確定時はトータル、そうでなければ確率
     * @return 対応する色カウント
     */
    public static int[] getCostArray(int index, int point) {
        // The index is one-based against the five color slots: index 3 with point 4 gives
        // {0,0,4,0,0}, and an index outside 1 to 5 leaves all zeros.
        int[] ret = new int[5];
        for (int i = 0; i < ret.length; i++) {
            if (i + 1 == index) {
                ret[i] = point;
                continue;
            }
            ret[i] = 0;
        }
        return ret;
    }

    /**
     * カード情報に表示させるコスト文字列を取得する
     * @param cost 通常時コスト
     * @return 文字列表現
     */
    public static String getCostsStr(BaseActivity activity, int cost) {
        String ret;
        // A zero cost shows as a dash, and a cost of 3 becomes " (3) ".
        if (cost == 0) {
            ret = " - ";
        } else {
            ret = " (" + cost + ") ";
        }
        return ret;
    }

    /**
     * フィールド位置用のアイコンを取得する
     * @param pos (マイフィールド基準)位置(味方：0～5、相手：6～11)
     * @return 画像ID
     */
    public static int getFieldPositionIcon(int pos) {
        // Positions 6 to 11 are on the opponent side and are mirrored with 11 - pos so both sides
        // share the 0 to 5 cases: 6 becomes 5, 9 becomes 2 and 11 becomes 0.
        if (pos >= 6) {

            //プレイヤー位置変換
            pos = 11 - pos;
        }
        // Icons run in reverse order: slot 0 gets ic_fld6 and slot 5 gets ic_fld1, while a
        // negative position, or one above 11 that goes negative after mirroring, gives ic_fld0.
        switch (pos) {
            case 0:
                return R.drawable.ic_fld6;
            case 1:
                return R.drawable.ic_fld5;
            case 2:
                return R.drawable.ic_fld4;
            case 3:
                return R.drawable.ic_fld3;
            case 4:
                return R.drawable.ic_fld2;
            case 5:
                return R.drawable.ic_fld1;
            default:
                return R.drawable.ic_fld0;
        }
    }

    /**
     * 対象範囲リスト用のテキストを取得する
     * @param pos (マイフィールド基準)位置(味方：0～5、相手：6～11)
     * @return 対象番地が整備された対象範囲リストテキスト
     */
    public static String getCastListText(BaseActivity activity, int pos, boolean isEnemy) {
        String ret = "";
        // Mirrored as in getFieldPositionIcon, so position 8 is handled as slot 3.
        if (pos >= 6) {

            //プレイヤー位置変換
            pos = 11 - pos;
        }
        // For an enemy the six slots give distinct back-row labels (0 to 2) and front-row labels
        // (3 to 5). For the own side, slots 0 and 3 both read right, 1 and 4 read center, and 2
        // and 5 read left. Any other slot leaves the empty string.
        switch (pos) {
            case 0:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_back_right);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_right);
                }
                break;
            case 1:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_back_center);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_center);
                }
                break;
            case 2:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_back_left);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_left);
                }
                break;
            case 3:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_front_right);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_right);
                }
                break;
            case 4:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_front_center);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_center);
                }
                break;
            case 5:
                if (isEnemy) {
                    ret = activity.getString(R.string.text_activity_battle_cast_front_left);
                } else {
                    ret = activity.getString(R.string.text_activity_battle_cast_left);
                }
                break;
        }
        return ret;
    }

    /**
     * バトルに対応した画像を作成する
     * @return 画像クラス
     */
    public static ObjAnimation createObjAnimation(int animationId) {

        // These defaults stay in effect for an unlisted id, giving the "blank" file with a zero
        // loopNum; the divide sizes and index are 0 for every id.
        int type = 0;
        String fileNm = "blank";
        int divideWidth = 0;
        int divideHeight = 0;
        int loopNum = 0;
        int divideIndex = 0;
        Paint painter = new Paint();

        // Ids 1 to 22 each pick an ef_ file and a loopNum between 5 and 10, all with type 0.
        switch (animationId) {
            case 1:
                type = 0;
                fileNm = "ef_a01";
                loopNum = 5;
                break;
            case 2:
                type = 0;
                fileNm = "ef_b01";
                loopNum = 5;
                break;
            case 3:
                type = 0;
                fileNm = "ef_c01";
                loopNum = 9;
                break;
            case 4:
                type = 0;
                fileNm = "ef_d01";
                loopNum = 5;
                break;
            case 5:
                type = 0;
                fileNm = "ef_e01";
                loopNum = 8;
                break;
            case 6:
                type = 0;
                fileNm = "ef_f01";
                loopNum = 10;
                break;
            case 7:
                type = 0;
                fileNm = "ef_g01";
                loopNum = 10;
                break;
            case 8:
                type = 0;
                fileNm = "ef_h01";
                loopNum = 8;
                break;
            case 9:
                type = 0;
                fileNm = "ef_i01";
                loopNum = 8;
                break;
            case 10:
                type = 0;
                fileNm = "ef_j01";
                loopNum = 8;
                break;
            case 11:
                type = 0;
                fileNm = "ef_k01";
                loopNum = 8;
                break;
            case 12:
                type = 0;
                fileNm = "ef_l01";
                loopNum = 8;
                break;
            case 13:
                type = 0;
                fileNm = "ef_m01";
                loopNum = 8;
                break;
            case 14:
                type = 0;
                fileNm = "ef_n01";
                loopNum = 8;
                break;
            case 15:
                type = 0;
                fileNm = "ef_o01";
                loopNum = 7;
                break;
            case 16:
                type = 0;
                fileNm = "ef_p01";
                loopNum = 8;
                break;
            case 17:
                type = 0;
                fileNm = "ef_q01";
                loopNum = 8;
                break;
            case 18:
                type = 0;
                fileNm = "ef_r01";
                loopNum = 8;
                break;
            case 19:
                type = 0;
                fileNm = "ef_s01";
                loopNum = 8;
                break;
            case 20:
                type = 0;
                fileNm = "ef_t01";
                loopNum = 10;
                break;
            case 21:
                type = 0;
                fileNm = "ef_u01";
                loopNum = 10;
                break;
            case 22:
                type = 0;
                fileNm = "ef_v01";
                loopNum = 10;
                break;
        }
        ObjAnimation ret = new ObjAnimation(type, fileNm, divideWidth, divideHeight, divideIndex, 0, loopNum, 0, painter);
        return ret;
    }

    /**
     * バトルに対応した画像を作成する
     * @param dir ファイル名
     * @return 画像クラス
     */
    public static ObjAnimation createObjAnimation(String dir) {

        // Unlike the id-based overload, this uses type 1, takes the file name straight from the
        // argument and always uses loopNum 4.
        int type = 1;
        String fileNm = dir;
        int divideWidth = 0;
        int divideHeight = 0;
        int loopNum = 4;
        int divideIndex = 0;
        Paint painter = new Paint();

        ObjAnimation ret = new ObjAnimation(type, fileNm, divideWidth, divideHeight, divideIndex, 0, loopNum, 0, painter);
        return ret;
    }

    /**
     * 入手対象カードIDを取得する
     * @return -1は取得対象なし
     */
    public static int decideGetCard(BaseActivity activity) {

        // Candidates are split by rarity so that the rarity can be drawn before the card.
        List<Integer> cardListNormal = new ArrayList<>();
        List<Integer> cardListRare = new ArrayList<>();

        SortedMap<Integer, CardData> cardList = TCGUtil.getCardMap(activity);

        // Walks every card: rarity 3 and already owned cards are skipped, rarity 2 goes to the
        // rare list, and every other rarity goes to the normal list.
        for (Integer lastCard : cardList.keySet()) {
            int cardId = cardList.get(lastCard).getId();
            int rare = cardList.get(cardId).getRare();

            if (rare == 3) {
                //入手対象外なので何もしない
            } else if (activity.getmSaveData().getHaveCard().containsKey(cardId)) {
                //入手済なので何もしない
            } else if (rare == 2) {
                cardListRare.add(cardId);
            } else {
                cardListNormal.add(cardId);
            }
        }

        int cardId = -1;

        if (cardListNormal.size() > 0 || cardListRare.size() > 0) {

            // rarr ends as 2 only when both this draw and the redraw below give 2, so the rare
            // list needs two such draws in a row.
            int rarr = CommonUtil.getRandom(2) + 1;
            int rare;

            if (rarr == 2) {
                //再抽選してレアの割合を下げる
                rarr = CommonUtil.getRandom(2) + 1;
            }

            // If only one list has cards, that list is used whatever the draw.
            if (cardListNormal.size() <= 0) {
                rare = 2;
            } else if (cardListRare.size() <= 0) {
                rare = 1;
            } else {
                rare = rarr;
            }

            if (rare == 1) {
                // A random index from CommonUtil.getRandom over the chosen list's size picks the
                // card.
                int rnd = CommonUtil.getRandom(cardListNormal.size());
                cardId = cardListNormal.get(rnd);
            } else if (rare == 2) {
                int rnd = CommonUtil.getRandom(cardListRare.size());
                cardId = cardListRare.get(rnd);
            } else {
                cardId = -1;
            }

        }

        // Stays -1 when every card is rarity 3 or already owned.
        return cardId;
    }

    /**
     * データベースをアプリ内に読み込む
     * @param activity コンテキスト
     */
    public static void loadDatabase(BaseActivity activity) {
        ((YuruYuruTCG4) activity.getApplication()).loadDatabase(activity);
    }

    /**
     * データベースをアプリ内から解放する
     * @param activity コンテキスト
     */
    public static void clearDatabase(BaseActivity activity) {
        ((YuruYuruTCG4) activity.getApplication()).clearDatabase();
    }

    /**
     * カードデータを取得する
     *
     * @param activity コンテキスト
     * @return カードデータ
     */
    public static SortedMap<Integer, CardData> getCardMap(BaseActivity activity) {
        // The cast requires the activity's application to be a YuruYuruTCG4; the table itself
        // comes from that object.
        YuruYuruTCG4 appData = ((YuruYuruTCG4) activity.getApplication());
        return appData.getCardData(activity);
    }

    /**
     * 能力データを取得する
     *
     * @param activity コンテキスト
     * @return 能力データ
     */
    public static SortedMap<Integer, AbilityData> getAbilityMap(BaseActivity activity) {
        // Same application cast, returning the ability table.
        YuruYuruTCG4 appData = ((YuruYuruTCG4) activity.getApplication());
        return appData.getAbilityData(activity);
    }

    /**
     * プレイヤーデータを取得する
     *
     * @param activity コンテキスト
     * @return プレイヤーデータ
     */
    public static SortedMap<Integer, PlayerData> getPlayerMap(BaseActivity activity) {
        // Same application cast, returning the player table.
        YuruYuruTCG4 appData = ((YuruYuruTCG4) activity.getApplication());
        return appData.getPlayerData(activity);
    }

    /**
     * デッキデータを取得する
     *
     * @param activity コンテキスト
     * @return デッキデータ
     */
    public static SortedMap<Integer, DeckData> getDeckMap(BaseActivity activity) {
        // Same application cast, returning the deck table.
        YuruYuruTCG4 appData = ((YuruYuruTCG4) activity.getApplication());
        return appData.getDeckData(activity);
    }

    /**
     * カードデータを取得する
     *
     * @param activity コンテキスト
     * @return カードデータ
     */
    public static CardData getCardData(BaseActivity activity, int cardId) {
        SortedMap<Integer, CardData> tblData = TCGUtil.getCardMap(activity);
        // A missing table or an unknown id shows a data-error toast and returns a new empty
        // CardData, so callers on this path get an object instead of null.
        if (tblData == null || !tblData.containsKey(cardId)) {
            Toaster.showDataError(activity);
            return new CardData();
        }
        return tblData.get(cardId);
    }

}
