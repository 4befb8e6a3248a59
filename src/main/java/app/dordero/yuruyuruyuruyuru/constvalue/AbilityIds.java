/*
 * Gives each ability a fixed int ID as a constant in an interface, so any class can read the IDs
 * by name or by implementing the interface. The values run from 1 to 234, but the lines are
 * grouped by related names rather than by value, so neighbouring lines often jump (1 then 70, 2
 * then 119). Because these are plain int constants and not an enum, nothing stops any int from
 * being passed where an ability ID is expected, and the compiler does not check for repeated
 * values.
 */
package app.dordero.yuruyuruyuruyuru.constvalue;

/**
 * 特技IDの定義
 */
public interface AbilityIds {
    /**
     * Interface fields are implicitly public static final. As compile-time constants, their values
     * are copied into each class that reads them, so changing a number here requires every user to
     * be recompiled.
     */
    int ABID_ONKEI = 1;
    /**
     * This is declared beside the ID 1 entry even though its value is 70, so line order here says
     * nothing about the numbers.
     */
    int ABID_ATTOU = 70;

    int ABID_HOUSATSU = 2;
    int ABID_BAIYOU = 119;

    int ABID_KENSHIN = 3;

    int ABID_BOURYAKU = 5;
    int ABID_BOURYAKUNOKEN = 88;

    int ABID_DAITAI = 4;

    int ABID_ENGUN = 6;

    int ABID_KENKYUU = 7;

    int ABID_KEIRYAKU = 8;

    int ABID_KAISHUU_REIKON = 9;
    /**
     * Value 11 is declared before 10, so code must look IDs up by name rather than assume that
     * consecutive lines hold consecutive values.
     */
    int ABID_KAISHUU_SOUGU = 11;
    int ABID_KAISHUU_YOUMA = 10;

    int ABID_TENKEI = 13;
    int ABID_YOKEN = 12;

    int ABID_KAKURAN = 14;

    int ABID_TOUTEKI = 15;

    int ABID_TSUUGEKI = 16;
    int ABID_KANTSUUKOUGEKI = 78;

    int ABID_DORAIN = 17;

    int ABID_KAKON = 18;
    int ABID_BOUHATSU = 19;
    int ABID_SHUUCHUUHOUKA = 20;

    int ABID_CATAPULT = 21;
    int ABID_OVERDRIVE = 22;
    int ABID_ECTOPLASM = 23;
    int ABID_SAKUSHU = 24;
    int ABID_SAKUSHU_NERAI = 25;
    int ABID_EIKYUUTOUDO = 26;

    int ABID_GOUWAN = 27;

    int ABID_TEPPEKI = 28;
    int ABID_DOPING = 29;
    int ABID_HYOUI = 30;
    int ABID_MASOU = 31;

    int ABID_SHINKA = 32;
    int ABID_BOUSHOKU = 33;

    int ABID_FUNKI = 34;

    int ABID_CHINCHAKU = 35;

    int ABID_TENI = 36;

    /**
     * The six variants with this prefix use 37 to 42 here, and five more with the same prefix use
     * 200 to 204 further down, so a range check over 37..42 would not cover all of them.
     */
    int ABID_SHOUKANJUTSU_KI = 37;
    int ABID_SHOUKANJUTSU_UN = 38;
    int ABID_SHOUKANJUTSU_UTSUSHI = 39;
    int ABID_SHOUKANJUTSU_YOURYUU = 40;
    int ABID_SHOUKANJUTSU_JUUMA = 41;
    int ABID_SHOUKANJUTSU_REIKON = 42;

    int ABID_KEIBOU = 43;

    int ABID_BOUFUUSETSU = 44;

    int ABID_FUSSHOKU = 45;

    int ABID_WAIKYOKU = 46;

    int ABID_KANSEN = 47;

    int ABID_TOUKETSU = 48;

    int ABID_CHINATSU = 49;

    int ABID_JUSO = 50;

    int ABID_BAKUDANKA = 51;

    int ABID_JOUKA = 52;

    /**
     * The five colour variants take the consecutive values 53 to 57 in the order white, green,
     * red, blue, black. The group with the same colour suffixes further down uses 146 to 150 in
     * the same order.
     */
    int ABID_KAGO_WHITE = 53;
    int ABID_KAGO_GREEN = 54;
    int ABID_KAGO_RED = 55;
    int ABID_KAGO_BLUE = 56;
    int ABID_KAGO_BLACK = 57;

    /**
     * Here 59 is declared before 58, another place where line order and value order differ.
     */
    int ABID_OUDA = 59;
    int ABID_RAIGEKI = 58;

    int ABID_ONIBI = 60;
    int ABID_KAEN = 61;

    int ABID_DAKURYUU = 62;
    int ABID_SHUNKANTOUKETSU = 63;

    int ABID_BOUGYAKU = 64;

    int ABID_CHIKAKUHENDOU = 65;
    int ABID_FUNSAI = 66;
    int ABID_MAISOU = 67;

    int ABID_MICHIZURE = 68;
    int ABID_TENPUKU = 69;

    int ABID_JIGENASSHUKU = 71;
    int ABID_RESET = 73;

    int ABID_SOKOU = 72;
    int ABID_TEKKYO = 74;

    int ABID_TOUSHI = 75;
    int ABID_TETTSUI = 76;
    int ABID_NIKAIKOUGEKI = 77;
    int ABID_CHOKUSETSUKOUGEKI = 79;

    int ABID_KYUUSONOKIBA = 80;
    int ABID_SENMETSUNOKIBA = 81;
    int ABID_MUHONNOKIBA = 82;
    int ABID_HOBAKUNOKIBA = 83;
    int ABID_KYUUKETSUNOKIBA = 84;
    int ABID_TSUIGEKINOKIBA = 85;
    int ABID_HOUSATSUNOKEN = 86;
    int ABID_ONKEINOKEN = 87;

    /**
     * This block holds 89 and 91 to 97 in mixed order, and 90 follows separately below it.
     */
    int ABID_SUIJAKUNOHARI = 89;
    int ABID_SUIJAKUNOTOGE = 95;
    int ABID_HANGEKINOTOGE = 96;
    int ABID_BUTSURISHOUHEKI = 97;
    int ABID_SOKOUNOYOROI = 94;
    int ABID_MOUDOKUNOYOROI = 91;
    int ABID_TOUKETSUNOYOROI = 92;
    int ABID_CHINMOKUNOYOROI = 93;

    int ABID_WAHEINOTATE = 90;

    int ABID_FRAZIER = 98;
    int ABID_MAHOUSHOUHEKI = 99;
    int ABID_TSUUKON = 100;
    int ABID_FUKUSHUU = 101;
    int ABID_GENEI = 102;
    int ABID_SETSUNA = 103;
    int ABID_BURAI = 104;
    int ABID_MENEKI = 105;
    int ABID_KIKOTSU = 106;
    int ABID_SENSOU = 107;
    int ABID_JUUNAN = 108;
    int ABID_SHOUKEI = 109;
    /**
     * 111 is declared before 110.
     */
    int ABID_KUKKYOU = 111;
    int ABID_HONROU = 110;

    int ABID_SHUKUTAI = 112;
    int ABID_TENKA = 113;
    int ABID_TERRITORY = 114;
    int ABID_PROTECT = 115;
    int ABID_HIGO = 116;

    int ABID_RENSA = 117;
    int ABID_KISHUU = 120;
    int ABID_SCRAMBLE = 118;
    int ABID_CHIEN = 121;
    int ABID_KYOUBOUKA = 122;
    int ABID_SUIBI = 123;
    int ABID_OIUCHI = 124;
    int ABID_TSUMITATE = 125;
    int ABID_SHUUYAKU = 128;
    int ABID_SHIKI = 127;
    int ABID_SOKKOU = 126;
    int ABID_TOUSOTSU_JUUSHI = 129;
    int ABID_TOUSOTSU_HIYOKU = 130;
    int ABID_TOUSOTSU_TANGAN = 131;
    int ABID_KOBU = 132;
    int ABID_SOROU = 133;
    int ABID_FUYOKU = 134;
    int ABID_SANPU = 135;
    int ABID_FUSATSU = 136;
    int ABID_GUNZEI = 137;
    int ABID_JOUSAI = 138;
    int ABID_DANKETSU = 139;
    int ABID_INGA = 140;
    int ABID_SUUSOU = 141;
    int ABID_GAKAI = 142;
    int ABID_KYOUKA = 143;
    int ABID_SHUGO = 144;
    int ABID_YOUSEI = 145;
    /**
     * These five colour variants use 146 to 150, in the same colour order as 53 to 57 above.
     */
    int ABID_TENMEI_WHITE = 146;
    int ABID_TENMEI_GREEN = 147;
    int ABID_TENMEI_RED = 148;
    int ABID_TENMEI_BLUE = 149;
    int ABID_TENMEI_BLACK = 150;
    int ABID_DAI_HOUSATSU = 151;
    int ABID_DAI_SANJI = 152;
    int ABID_KUNRIN = 153;
    int ABID_KOKOU = 154;
    int ABID_JUUTEN = 155;
    int ABID_FUKUTSU = 156;
    int ABID_CHIYU = 157;
    int ABID_RELOAD = 158;
    int ABID_NOGUARD = 159;
    int ABID_TIMELIMIT = 160;
    int ABID_SHOUKA = 161;
    int ABID_RINNE = 162;
    int ABID_ONNEN = 163;
    int ABID_KOUSA = 164;
    int ABID_CHOUETSU = 165;
    int ABID_GENMETSU = 166;
    int ABID_CHISHI = 167;
    int ABID_KAIGAN = 168;
    int ABID_SOKODIKARA = 169;
    int ABID_NUMA = 170;
    int ABID_KASE = 171;
    int ABID_IBARA = 172;
    int ABID_ORI = 173;
    int ABID_DOKU = 174;
    int ABID_IZANAI = 175;
    int ABID_NISE = 176;
    int ABID_SHIGENKA = 177;
    int ABID_SABOTENKA = 178;
    int ABID_DONJUU = 179;
    /**
     * 181 is declared before 180.
     */
    int ABID_OTOSHI = 181;
    int ABID_RUIKA = 180;
    int ABID_SEYO = 182;
    int ABID_KIRI = 183;
    int ABID_TATE = 184;
    int ABID_KENROUKA = 185;
    int ABID_JUUJINKA = 186;
    int ABID_LEVELUP = 187;
    int ABID_SPEEDSTAR = 188;
    int ABID_BREAKTHROUGH = 189;
    int ABID_HELLFIRE = 190;
    int ABID_FRONTIER = 191;
    int ABID_BLACKJACK = 192;
    int ABID_ECONOMIZE = 193;
    int ABID_JIJUU_HOKO = 194;
    int ABID_JIJUU_TATE = 195;
    int ABID_JIJUU_YOROI = 196;
    int ABID_JIJUU_ASHI = 197;
    int ABID_JUUJI_SAKU = 198;
    int ABID_MACHIBUSE = 199;
    /**
     * This is the second block sharing the prefix used by 37 to 42; its values 200 to 204 are
     * consecutive.
     */
    int ABID_SHOUKANJUTSU_MIWAKU = 200;
    int ABID_SHOUKANJUTSU_GOKURAKU = 201;
    int ABID_SHOUKANJUTSU_KUMO = 202;
    int ABID_SHOUKANJUTSU_YOUNEKO = 203;
    int ABID_SHOUKANJUTSU_DOKURO = 204;
    int ABID_TOKIWATARI = 205;
    int ABID_COST_CUT = 206;
    int ABID_UP_CYCLE = 207;
    int ABID_NIE = 208;
    int ABID_KEKKAI = 209;
    int ABID_JUSOKA = 210;
    int ABID_BAKUDANSEISEI = 211;
    int ABID_LEVELUP_PLUS = 212;
    int ABID_TORIKOME = 213;
    int ABID_DANATSU = 214;
    int ABID_RUISETSU = 215;
    int ABID_TOZETSU = 216;
    int ABID_MAKINAOSHI = 217;
    int ABID_KAIKI = 218;
    int ABID_SANCTUARY = 219;
    int ABID_OUTRAGE = 220;
    int ABID_BRUTALITY = 221;
    int ABID_ABSOLUTE_ZERO = 222;
    int ABID_BLOODNESS = 223;
    int ABID_KYOURO = 224;
    int ABID_IKON = 225;
    int ABID_HULK_OUT = 226;
    int ABID_KOUEKI = 227;
    int ABID_SEKINETSU_KA = 228;
    int ABID_KOUTAI_HANNOU = 229;
    int ABID_HOUSATSU_TSUNE = 230;
    int ABID_SANPU_TSUNE = 231;
    int ABID_YUUIN = 232;
    int ABID_GACHI_MUCHI_GUARD = 233;
    /**
     * 234 is the highest value declared. A new ID must not reuse any value above, because nothing
     * here detects a duplicate and two names with one value would be indistinguishable at runtime.
     */
    int ABID_HANKOTSU = 234;

}
